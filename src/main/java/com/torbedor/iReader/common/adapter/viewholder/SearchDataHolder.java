/*
 * Binds one search result from SearchData to a FeedBackRecordLayout row. It hides the tag and
 * reply views, and shows the item text in a translucent dark colour. A tap on the row opens the
 * item through SearchItemClickListener. When there is no data or no body, the whole row is hidden.
 */
package com.torbedor.iReader.common.adapter.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.torbedor.iReader.common.model.SearchData;
import com.torbedor.iReader.common.util.AppUtil;
import com.torbedor.iReader.common.view.FeedBackRecordLayout;
import com.torbedor.iReader.ui.presenter.BasePresenter;

public final class SearchDataHolder extends BaseHolder {
    public SearchDataHolder(Context context, BasePresenter presenter) {
        super(new FeedBackRecordLayout(context), presenter);
    }

    @Override
    protected final void initView(View view) {
        super.initView(view);
    }

    public final void bindHolder(SearchData data, int groupPos, int subPos) {
        if (data != null && data.body != null)  {
            // The row is shown again first, because a recycled row may have been hidden by an
            // earlier bind with no data.
            AppUtil.showViews(itemView);
            // subPos must be a valid index into data.body, since get is called without a range
            // check.
            SearchData.Item item = data.body.get(subPos);
            FeedBackRecordLayout layout = (FeedBackRecordLayout) itemView;

            AppUtil.hideView(layout.mTag);
            AppUtil.hideView(layout.mTvReply);

            // ARGB colour: alpha A6 over 101010 gives a partly transparent near-black.
            layout.mTvContent.setTextColor(Color.parseColor("#A6101010"));
            layout.mTvContent.setText(item.getItemStr());
            // A new listener is made on each bind, so a tap always uses the item bound last.
            itemView.setOnClickListener(new SearchItemClickListener(this, item));
        }
        else { // 无数据隐藏
            AppUtil.hideView(itemView);
        }
    }

}
