/*
 * Handles the reply to an HTTP request on behalf of the feedback presenter. Event 0 shows the
 * passed object as a toast. Event 5 parses it as JSON: code 0 hands body.command to doJsAction,
 * and any other code shows msg.
 */
package com.torbedor.iReader.common.feedback;

import com.torbedor.iReader.common.presenter.FeedBackPresenter;
import com.torbedor.iReader.plugin.PluginRely;

import org.json.JSONObject;

final class CommandHttpListener implements PluginRely.IPluginHttpListener {
    private FeedBackPresenter feedBackPresenter;

    CommandHttpListener(FeedBackPresenter feedBackPresenter) {
        this.feedBackPresenter = feedBackPresenter;
    }

    @Override
    public final void onHttpEvent(int event, Object object, Object... objects) {
        // Event values other than 0 and 5 fall through the switch with no action.
        switch (event) {
            case 0:
                PluginRely.showToast(String.valueOf(object));
                break;
            case 5:
                try {
                    JSONObject json = new JSONObject(String.valueOf(object));
                    int code = json.optInt("code");
                    String msg = json.optString("msg");
                    if (code == 0) {
                        // optJSONObject returns null for a missing body; the resulting
                        // NullPointerException is caught below and only a stack trace is printed.
                        String command = json.optJSONObject("body").optString("command");
                        feedBackPresenter.doJsAction(command);
                    } else {
                        PluginRely.showToast(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
