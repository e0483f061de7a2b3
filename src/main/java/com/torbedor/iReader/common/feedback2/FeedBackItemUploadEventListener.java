package com.torbedor.iReader.common.feedback2;

import com.torbedor.iReader.common.model.FeedBackDetailData;
import com.torbedor.iReader.common.upload.UploadListener;
import com.torbedor.iReader.plugin.PluginRely;

import org.json.JSONException;
import org.json.JSONObject;

final class FeedBackItemUploadEventListener implements UploadListener {
    private FeedBackDetailData.Item item;
    private boolean loadMore;
    private int position;
    private CardActionHost presenter;

    FeedBackItemUploadEventListener(CardActionHost feedBack, FeedBackDetailData.Item item2, boolean z, int i) {
        this.presenter = feedBack;
        this.item = item2;
        this.loadMore = z;
        this.position = i;
    }

    @Override // com.torbedor.iReader.common.upload.UploadListener
    public final void onUploadEvent(int i, Object obj) {
        // The resulting uploadState is 2 for event 2. Event 1 gives 0 when the body status is
        // nonzero and 1 otherwise. Any other event, or a JSON error, gives 1.
        int i2 = 1;
        if (i != 1) {
            i2 = i != 2 ? 1 : 2;
        } else {
            try {
                // This uses the same nested layout as the HTTP upload reply: a JSON string under
                // "body" holding status and msg.
                String optString = new JSONObject(String.valueOf(obj)).optString("body");
                JSONObject jSONObject = new JSONObject(optString);
                String optString2 = jSONObject.optString("msg");
                if (jSONObject.optInt("status") != 0) {
                    i2 = 0;
                } else {
                    PluginRely.showToast(optString2);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (this.item != null) {
            this.item.uploadState = i2;
        }
        this.presenter.notifyDataChanged(this.loadMore ^ true, this.position);
    }
}
