/*
 * Click handler for one feedback record row. When the holder's presenter is a FeedBackPresenter,
 * it opens the item's URL and then logs a "feedback" click with the item's id and content. With
 * any other presenter, the click does nothing.
 */
package com.torbedor.iReader.common.adapter.viewholder;

import android.view.View;

import com.torbedor.iReader.common.model.FeedBackRecordData;
import com.torbedor.iReader.common.presenter.FeedBackPresenter;

final class FeedBackItemListener implements View.OnClickListener {

    private FeedBackRecordViewHolder holder;

    private FeedBackRecordData.Item feedBackItem;

    FeedBackItemListener(FeedBackRecordViewHolder holder, FeedBackRecordData.Item feedBackItem) {
        this.holder = holder;
        this.feedBackItem = feedBackItem;
    }

    @Override
    public final void onClick(View v) {
        if (holder.presenter instanceof FeedBackPresenter) {
            ((FeedBackPresenter)holder.presenter).loadUrl(feedBackItem.getUrl());
            ((FeedBackPresenter)holder.presenter).clickEvent("feedback",feedBackItem.id,feedBackItem.content,null);
        }
    }
}
