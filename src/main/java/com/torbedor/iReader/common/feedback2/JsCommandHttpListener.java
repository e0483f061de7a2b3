package com.torbedor.iReader.common.feedback2;

import com.torbedor.iReader.common.presenter.FeedBackPresenter;
import com.torbedor.iReader.plugin.PluginRely;

import org.json.JSONObject;

/**
 * 获取命令
 */
final class JsCommandHttpListener implements PluginRely.IPluginHttpListener {
    private FeedBackPresenter host;

    JsCommandHttpListener(FeedBackPresenter host) {
        this.host = host;
    }

    @Override
    public void onHttpEvent(int event, Object Msg, Object... error) {
        switch (event) {
            case 0:
                // On network failure Msg itself is shown as the toast text.
                PluginRely.showToast(String.valueOf(Msg));
                break;
            case 5:
                try {
                    JSONObject j = new JSONObject(String.valueOf(Msg));
                    // optInt returns 0 when "code" is missing, so such a response is handled as
                    // success.
                    int code = j.optInt("code");
                    String message = j.optString("msg");

                    if (code != 0) {
                        PluginRely.showToast(message);
                        return;
                    }

                    JSONObject body = j.optJSONObject("body");
                    // A missing command gives an empty string, which is still passed on. Unlike
                    // the other listeners, this one never clears the wait state.
                    String command = body.optString("command");
                    host.doJsAction(command);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
        }
    }
}
