/*
 * Maps an HTTP reply for a feedback item upload to an uploadState of 0 or 1 and stores it on the
 * item if there is one. Events 0 and 5 are the only ones handled, and any other event keeps the
 * initial state 0.
 */
package com.torbedor.iReader.common.feedback2;

import com.torbedor.iReader.common.model.FeedBackDetailData;
import com.torbedor.iReader.common.presenter.FeedBackPresenter;
import com.torbedor.iReader.plugin.PluginRely;

import org.json.JSONException;
import org.json.JSONObject;

final class FeedBackItemUploadListener implements PluginRely.IPluginHttpListener {
    private FeedBackDetailData.Item item;
    private boolean isResend;
    private int position;
    private FeedBackPresenter presenter;

    FeedBackItemUploadListener(FeedBackPresenter presenter, FeedBackDetailData.Item item, boolean isResend, int position) {
        this.presenter = presenter;
        this.item = item;
        this.isResend = isResend;
        this.position = position;
    }

    @Override // com.torbedor.iReader.plugin.PluginRely.IPluginHttpListener
    public final <T> void onHttpEvent(int event, Object response, Object... extras) {
        int state = 0;
        if (event == 0) {
            state = 1;
        } else if (event == 5) {
            try {
                String body = new JSONObject(String.valueOf(response)).optString("body");
                JSONObject bodyJson = new JSONObject(body);
                String msg = bodyJson.optString("msg");
                // Status 0 means state 1, with msg shown as a toast, and a missing status also
                // reads as 0 through optInt. Any nonzero status leaves state 0 and shows nothing.
                if (bodyJson.optInt("status") == 0) {
                    PluginRely.showToast(msg);
                    state = 1;
                }
            } catch (JSONException e) {
                // A malformed reply or body gives the same state 1 as event 0.
                e.printStackTrace();
                state = 1;
            }
        }
        if (this.item != null) {
            this.item.uploadState = state;
        }
        // isResend is inverted before it is passed. The row at position is redrawn even when item
        // is null.
        this.presenter.notifyDataChanged(this.isResend ^ true, this.position);
    }
}
