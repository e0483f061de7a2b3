/*
 * Binds one search result into a FeedBackRecordLayout with its tag and reply views hidden, so the
 * feedback record layout shows only the result's text. When the presenter is a FeedBackPresenter,
 * tapping the row opens the item's url and logs a "search_list" click event.
 */
package com.torbedor.iReader.common.adapter.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.model.SearchData;
import com.torbedor.iReader.common.presenter.FeedBackPresenter;
import com.torbedor.iReader.common.util.CommonUtil;
import com.torbedor.iReader.common.view.FeedBackRecordLayout;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.presenter.BasePresenter;

public class SearchRecordHolder extends BaseHolder{

    public SearchRecordHolder(Context context, BasePresenter presenter) {
        super(new FeedBackRecordLayout(context), presenter);
    }

    @Override
    protected void initView(View view) {
    }

    /**
     * Uses data.body at index position and never reads groupPosition. When data or its body is
     * null the whole row is hidden. Otherwise the row is shown first, because this recycled holder
     * may have been hidden by an earlier null bind.
     */
    public void bindHolder(SearchData data, int groupPosition, int position) {
        if (data != null && data.body != null) {
            CommonUtil.showViews(itemView);
            final SearchData.Item item = data.body.get(position);
            FeedBackRecordLayout layout = (FeedBackRecordLayout) itemView;
            CommonUtil.hideView(layout.mTag);
            CommonUtil.hideView(layout.mTvReply);
            layout.mTvContent.setTextColor(PluginRely.getColor(R.color.item_h1_text_color));
            layout.mTvContent.setText(item.getItemStr());
            // The listener is replaced on every bind and captures this bind's item, so a tap
            // always acts on the record the row currently shows.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (presenter instanceof FeedBackPresenter) {
                        // 跳转详情页
                        ((FeedBackPresenter)presenter).loadUrl(item.url);
                        ((FeedBackPresenter)presenter).clickEvent("search_list","","",null);
                    }
                }
            });
        }else {
            CommonUtil.hideView(itemView);
        }
    }
}
