/*
 * Handles the HTTP reply to a claim request made for owner's presenter. Event 0 shows a
 * network-error toast. Event 5 parses the reply's code while the view is attached: 0 posts a
 * ClaimSuccessRunnable and toasts, 50000 calls CardActionHost.access$2600, and any other code
 * toasts the server msg.
 */
package com.torbedor.iReader.common.feedback2;

import com.torbedor.iReader.plugin.PluginRely;

import org.json.JSONException;
import org.json.JSONObject;

final class ClaimHttpListener implements PluginRely.IPluginHttpListener {
    final FeedBackOwner owner;

    ClaimHttpListener(FeedBackOwner feedBackOwner) {
        this.owner = feedBackOwner;
    }

    @Override // com.torbedor.iReader.plugin.PluginRely.IPluginHttpListener
    public final <T> void onHttpEvent(int event, Object response, Object... extras) {
        if (event == 0) {
            PluginRely.showToast("网络错误");
        } else if (event == 5) {
            // A detached view ends the call here, and this is the only case in which access$2700
            // below is skipped.
            if (!this.owner.presenter.isViewAttached()) {
                return;
            }
            try {
                JSONObject json = new JSONObject(String.valueOf(response));
                int code = json.getInt("code");
                if (code == 0) {
                    PluginRely.runOnUiThread(new ClaimSuccessRunnable(this));
                    PluginRely.showToast("领取成功");
                } else if (code == 50000) {
                    CardActionHost.access$2600(this.owner.presenter);
                } else {
                    PluginRely.showToast(json.getString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Reached after every other outcome, including events other than 0 and 5, JSON failures
        // and codes not listed above.
        CardActionHost.access$2700(this.owner.presenter);
    }
}
