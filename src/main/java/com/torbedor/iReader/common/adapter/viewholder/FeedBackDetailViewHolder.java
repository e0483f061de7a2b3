/*
 * Binds one message of a feedback conversation into a FeedBackDetailLayout. groupPosition picks a
 * Message from data.body, and itemPosition picks an Item from that message's dataList. The item's
 * from field sets the side and whether a retry indicator shows, and showType chooses between
 * picture and text. For text, commentState chooses between the rating buttons and a fixed
 * rating-result line.
 */
package com.torbedor.iReader.common.adapter.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.torbedor.iReader.common.model.FeedBackDetailData;
import com.torbedor.iReader.common.util.CommonUtil;
import com.torbedor.iReader.common.view.FeedBackDetailLayout;
import com.torbedor.iReader.common.view.LoadingImageView;
import com.torbedor.iReader.ui.presenter.BasePresenter;

public final class FeedBackDetailViewHolder extends BaseViewHolder {

    public FeedBackDetailViewHolder(Context context, BasePresenter presenter) {
        super(new FeedBackDetailLayout(context), presenter);
    }

    @Override
    protected final void initView(View view) {
        super.initView(view);
    }

    /**
     * Binds item itemPosition of message group groupPosition. position is only passed on to the click listener.
     */
    public final void bindHolder(FeedBackDetailData data, int groupPosition, int itemPosition, int position) {
        // Missing data or an empty group hides the whole row and returns; a later valid bind shows
        // the row again just below.
        if (data == null || data.isEmpty() || data.body == null || data.body.get(groupPosition) == null
                || data.body.get(groupPosition).dataList == null || data.body.get(groupPosition).dataList.size() == 0) {
            CommonUtil.hideView(itemView);
            return;
        }
        CommonUtil.showViews(itemView);

        FeedBackDetailData.Message message = data.body.get(groupPosition);
        final FeedBackDetailData.Item item = message.dataList.get(itemPosition);
        FeedBackDetailLayout layout = (FeedBackDetailLayout) itemView;
        // A from value of 1 marks a reply and is passed to reLayout; only from 0 shows the retry
        // indicator.
        layout.reLayout(item.from == 1);
        //加载日期, 只有第一条需要加载
        if (itemPosition == 0 && !TextUtils.isEmpty(message.getDate())) {
            CommonUtil.showViews(layout.getTvDate());
            layout.getTvDate().setText(message.getDate());
        } else {
            CommonUtil.hideView(layout.getTvDate());
        }
        //加载失败按钮
        if (item.from == 0) {
            CommonUtil.showViews(layout.getIvRetry());
            layout.getIvRetry().bindState(item.getUpLoadState());
        } else {
            CommonUtil.hideView(layout.getIvRetry());
        }
        //加载图片OR文字
        if (item.showType == 1) {
            CommonUtil.showViews(layout.getIvPic());
            CommonUtil.hideView(layout.getTvContent());
            // A remote pic takes precedence over localPath. A remote load starts in LOADING and
            // FeedBackDetailCallback switches it to ERROR if it fails, while a local file is shown
            // as NORMAL at once.
            if (!TextUtils.isEmpty(item.pic)) {
                layout.getIvPic().bindState(LoadingImageView.LOADING);
                CommonUtil.setCover(layout.getIvPic().getIvPic(), item.pic, new FeedBackDetailCallback(this, layout));
            } else if (!TextUtils.isEmpty(item.localPath)) {
                layout.getIvPic().bindState(LoadingImageView.NORMAL);
                CommonUtil.setCover(item.localPath, layout.getIvPic().getIvPic(), 0, 0);
            } else {
                // With neither source, the layout itself is hidden and the method returns before
                // setting a click listener, so any listener from an earlier bind stays.
                CommonUtil.hideView(layout, layout.getIvPic(), layout.getIvPic().getIvPic());
                return;
            }
        } else {
            CommonUtil.hideView(layout.getIvPic());
            //加载 content
            CommonUtil.showViews(layout.getTvContent());
            layout.getTvContent().setContent(item.content);
            //---------------------评价-----------------------//
            if (item.commentState == 0) {
                CommonUtil.hideView(layout.getTvContent().getTvComment());
                //是回复时显示评价
                if (item.from == 1 && !"0".equals(item.id)) {
                    CommonUtil.showViews(layout.getTvContent().getLayoutEvalute());
                } else {
                    CommonUtil.hideView(layout.getTvContent().getLayoutEvalute());
                }
            } else if (item.commentState == 1 ||
                    item.commentState == 5) {
                CommonUtil.hideView(layout.getTvContent().getLayoutEvalute());
                if (item.from == 1) {
                    CommonUtil.showViews(layout.getTvContent().getTvComment());
                    layout.getTvContent().setComment("本条回复评价结果：" + (item.commentState == 1 ? "不满意" : "满意"));
                } else {
                    CommonUtil.hideView(layout.getTvContent().getTvComment());
                }
            }
        }
        //点击事件
        layout.setOnViewClickListener(new FeedBackDetailClickListener(this, layout, data, item, position));
    }
}
