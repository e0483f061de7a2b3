/*
 * Turns an upload event into an uploadState on one feedback item and redraws that item's row. The
 * state defaults to 1 and event 2 gives 2. Event 1 parses the body field of the response to pick 0
 * or keep 1.
 */
package com.torbedor.iReader.common.feedback2;

import com.torbedor.iReader.common.model.FeedBackDetailData;
import com.torbedor.iReader.common.upload.UploadListener;
import com.torbedor.iReader.plugin.PluginRely;

import org.json.JSONException;
import org.json.JSONObject;

final class FeedBackItemUploadEventListener implements UploadListener {
    private FeedBackDetailData.Item item;
    private boolean isResend;
    private int position;
    private CardActionHost presenter;

    FeedBackItemUploadEventListener(CardActionHost presenter, FeedBackDetailData.Item item, boolean isResend, int position) {
        this.presenter = presenter;
        this.item = item;
        this.isResend = isResend;
        this.position = position;
    }

    @Override // com.torbedor.iReader.common.upload.UploadListener
    public final void onUploadEvent(int event, Object response) {
        int state = 1;
        // Events other than 1 and 2 leave state at 1, and so does a JSON parse failure on event 1.
        if (event != 1) {
            state = event != 2 ? 1 : 2;
        } else {
            try {
                String body = new JSONObject(String.valueOf(response)).optString("body");
                JSONObject bodyJson = new JSONObject(body);
                String msg = bodyJson.optString("msg");
                // Example: a body with status 3 gives state 0 and no toast, while status 0 keeps
                // state 1 and toasts msg.
                if (bodyJson.optInt("status") != 0) {
                    state = 0;
                } else {
                    PluginRely.showToast(msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (this.item != null) {
            this.item.uploadState = state;
        }
        this.presenter.notifyDataChanged(this.isResend ^ true, this.position);
    }
}
