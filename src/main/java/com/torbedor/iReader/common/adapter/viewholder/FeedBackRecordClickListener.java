/*
 * Handles a tap on one feedback-record row. If the holder's presenter is a FeedBackPresenter, it
 * loads the item's URL and then logs a "feedback" click with the item id and content. With any
 * other presenter the tap does nothing.
 */
package com.torbedor.iReader.common.adapter.viewholder;

import android.view.View;

import com.torbedor.iReader.common.presenter.FeedBackPresenter;
import com.torbedor.iReader.common.model.FeedBackRecordData;

final class FeedBackRecordClickListener implements View.OnClickListener {
    private FeedBackRecordHolder holder;
    private FeedBackRecordData.Item item;

    FeedBackRecordClickListener(FeedBackRecordHolder holder,
            FeedBackRecordData.Item item) {
        this.holder = holder;
        this.item   = item;
    }

    @Override
    public final void onClick(View v) {
        if (holder.presenter instanceof FeedBackPresenter) {
            ((FeedBackPresenter)holder.presenter).loadUrl(item.getUrl());
            ((FeedBackPresenter) holder.presenter).clickEvent(
                    "feedback",
                    item.id,
                    item.content,
                    null);
        }
    }

}
