package com.torbedor.iReader.common.feedback2;

import com.torbedor.iReader.common.model.FeedBackDetailData;
import com.torbedor.iReader.common.presenter.FeedBackPresenter;
import com.torbedor.iReader.plugin.PluginRely;

import org.json.JSONException;
import org.json.JSONObject;

final class FeedBackItemUploadListener implements PluginRely.IPluginHttpListener {
    private FeedBackDetailData.Item item;
    private boolean loadMore;
    private int position;
    private FeedBackPresenter presenter;

    FeedBackItemUploadListener(FeedBackPresenter feedBack, FeedBackDetailData.Item item2, boolean z, int i) {
        this.presenter = feedBack;
        this.item = item2;
        this.loadMore = z;
        this.position = i;
    }

    @Override // com.torbedor.iReader.plugin.PluginRely.IPluginHttpListener
    public final <T> void onHttpEvent(int i, Object obj, Object... objArr) {
        // The item's uploadState ends as 1 after event 0, a JSON error, or a body status of 0. Any
        // other case leaves it at 0.
        int state = 0;
        if (i == 0) {
            state = 1;
        } else if (i == 5) {
            try {
                // The reply nests a second JSON document as a string under "body". A missing body
                // gives "", which fails the second parse and sets state 1.
                String optString = new JSONObject(String.valueOf(obj)).optString("body");
                JSONObject jSONObject = new JSONObject(optString);
                String optString2 = jSONObject.optString("msg");
                if (jSONObject.optInt("status") == 0) {
                    PluginRely.showToast(optString2);
                    state = 1;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                state = 1;
            }
        }
        if (this.item != null) {
            this.item.uploadState = state;
        }
        // loadMore is inverted before it is passed. The row at position is redrawn even when item
        // is null.
        this.presenter.notifyDataChanged(this.loadMore ^ true, this.position);
    }
}
