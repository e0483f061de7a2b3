/*
 * Logs a "feedback_go" click event whose ext map carries the item's go-feedback type, then has the
 * presenter load the item's jump URL. holder.presenter must be a FeedBackPresenter here, because
 * both calls cast it directly.
 */
package com.torbedor.iReader.common.adapter.viewholder;

import androidx.collection.ArrayMap;
import android.view.View;

import com.torbedor.iReader.common.presenter.FeedBackPresenter;
import com.torbedor.iReader.common.model.FeedBackDetailData;

final class GoFeedBackClickListener
    implements android.view.View.OnClickListener
{

    private FeedBackDetailHolder holder;
    private FeedBackDetailData.Item item;

    GoFeedBackClickListener(FeedBackDetailHolder holder, FeedBackDetailData.Item item)
    {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public final void onClick(View view)
    {
        ArrayMap ext = new ArrayMap();
        ext.put("type", item.getGoFeedBackType());
        ((FeedBackPresenter)holder.presenter).clickEvent("feedback_go", "", "", ext);
        ((FeedBackPresenter)holder.presenter).loadUrl(item.getJumpUrl());
    }
}
