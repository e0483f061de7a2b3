/*
 * Handles the reply to a command request for the feedback presenter: on code 0 it passes
 * body.command to the host's doJsAction, otherwise it toasts the message, and on event 0 it toasts
 * the response text itself.
 */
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
    public void onHttpEvent(int event, Object response, Object... extras) {
        switch (event) {
            case 0:
                // On network failure response itself is shown as the toast text.
                PluginRely.showToast(String.valueOf(response));
                break;
            case 5:
                try {
                    JSONObject json = new JSONObject(String.valueOf(response));
                    // optInt gives 0 when code is missing, so such a reply is taken as success.
                    int code = json.optInt("code");
                    String message = json.optString("msg");

                    // A non-zero code shows msg and returns without running any command.
                    if (code != 0) {
                        PluginRely.showToast(message);
                        return;
                    }

                    JSONObject body = json.optJSONObject("body");
                    // optString yields an empty string when command is absent, and that empty
                    // string is still passed on.
                    String command = body.optString("command");
                    host.doJsAction(command);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
        }
    }
}
