/*
 * Binds one row of a grouped feedback record list. Child 0 of each group is a date header showing
 * the group's date. Each later child shows one entry from that group's dataList: content text,
 * tags, reply mark and a click handler. Views are shown or hidden on every bind, because recycled
 * rows keep whatever the previous bind left visible.
 */
package com.torbedor.iReader.common.adapter.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.model.FeedBackRecordData;
import com.torbedor.iReader.common.util.CommonUtil;
import com.torbedor.iReader.common.view.FeedBackRecordLayout;
import com.torbedor.iReader.ui.presenter.BasePresenter;

public final class FeedBackRecordViewHolder extends BaseViewHolder {

    public FeedBackRecordViewHolder(Context context, BasePresenter presenter) {
        super(new FeedBackRecordLayout(context), presenter);
    }

    @Override
    protected void initView(View itemView) {
        super.initView(itemView);
    }

    public void bindHolder(FeedBackRecordData data, int group, int child) {
        // With no data or an empty body, the whole row is hidden and nothing else is touched.
        if (data == null || data.body == null || data.body.isEmpty()) {
            CommonUtil.hideView(itemView);
            return;
        }
        CommonUtil.showViews(itemView);
        FeedBackRecordData.Content content = data.body.get(group);

        // Child 0 is the header, so child n maps to dataList[n - 1]; for example, child 3 reads
        // index 2. The header also reads index 0, so a group's list must not be empty.
        FeedBackRecordData.Item item = content.dataList.get((child == 0 ? child : child - 1));
        FeedBackRecordLayout layout = (FeedBackRecordLayout) itemView;
        if (child == 0) {// 日期节点
            CommonUtil.showViews(layout.mTvDate);
            CommonUtil.hideView(layout.mTvContent);
            CommonUtil.hideView(layout.mTag);
            CommonUtil.hideView(layout.mTvReply);
            CommonUtil.hideView(layout.mIvArrow);

            layout.mTvDate.setText(content.date);
            // Headers drop the click listener and background that a recycled entry row may still
            // carry.
            itemView.setOnClickListener(null);
            itemView.setBackgroundDrawable(null);
        } else {// 其他节点

            itemView.setBackgroundDrawable(CommonUtil.getItemBackground());
            CommonUtil.hideView(layout.mTvDate);
            CommonUtil.showViews(layout.mIvArrow);

            if (!TextUtils.isEmpty(item.content)) {
                CommonUtil.showViews(layout.mTvContent);
                layout.mTvContent.setText(item.content);
            } else {
                CommonUtil.hideView(layout.mTvContent);
            }

            if (!TextUtils.isEmpty(item.tagList)) {
                CommonUtil.showViews(layout.mTag);
                layout.mTag.setTag(item.tagList);
            } else {
                CommonUtil.hideView(layout.mTag);
            }

            if (item.replyState == 1) {
                CommonUtil.showViews(layout.mTvReply);
                layout.mTvReply.setText(R.string.has_reply);
            } else {
                // INVISIBLE keeps the reply label's space in the layout, so rows with and without
                // a reply line up.
                layout.mTvReply.setVisibility(View.INVISIBLE);
            }

            // Tapping an entry is handled by FeedBackItemListener for this item.
            itemView.setOnClickListener(new FeedBackItemListener(this, item));
        }
    }
}
