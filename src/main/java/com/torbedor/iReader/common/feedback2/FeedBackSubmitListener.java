/*
 * Handles the reply to a feedback submission for a CardActionHost. A code of 0 posts a
 * SubmitSuccessRunnable, which reads the package-visible presenter field. Any other code toasts
 * the server msg.
 */
package com.torbedor.iReader.common.feedback2;

import com.torbedor.iReader.common.util.CommonUtil;
import com.torbedor.iReader.plugin.PluginRely;

import org.json.JSONException;
import org.json.JSONObject;

final class FeedBackSubmitListener implements PluginRely.IPluginHttpListener {
    final CardActionHost presenter;

    FeedBackSubmitListener(CardActionHost presenter) {
        this.presenter = presenter;
    }

    @Override // com.torbedor.iReader.plugin.PluginRely.IPluginHttpListener
    public final <T> void onHttpEvent(int event, Object response, Object... extras) {
        if (event == 0) {
            PluginRely.showToast("请检查网络连接");
        } else if (event == 5) {
            try {
                JSONObject json = new JSONObject(String.valueOf(response));
                // getInt throws when code is missing or not numeric, which skips to the catch.
                int code = json.getInt("code");
                String msg = json.optString("msg");
                if (code != 0) {
                    PluginRely.showToast(msg);
                } else {
                    CommonUtil.runOnUiThread(new SubmitSuccessRunnable(this));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Runs for every event, success or failure: it passes false to access$2300 and then asks
        // the presenter to redraw.
        CardActionHost.access$2300(this.presenter, false);
        this.presenter.notifyDataChanged(true);
    }
}
