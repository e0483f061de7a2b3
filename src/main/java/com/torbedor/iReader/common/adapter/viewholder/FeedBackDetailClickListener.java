/*
 * Routes taps inside one feedback detail row to their actions: reloading a failed image, opening
 * an image preview, rating a reply, or scheduling a resend. The holder, layout, data, item and
 * list position are captured when the listener is built. RetryRunnable later reads holder, item
 * and position back from it. Every action that goes through the presenter runs only when the
 * holder's presenter is a CardActionHost.
 */
package com.torbedor.iReader.common.adapter.viewholder;

import android.view.View;

import com.torbedor.iReader.common.feedback2.CardActionHost;
import com.torbedor.iReader.common.model.FeedBackDetailData;
import com.torbedor.iReader.common.util.CommonUtil;
import com.torbedor.iReader.common.view.FeedBackDetailLayout;
import com.torbedor.iReader.common.view.LoadingImageView;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

final class FeedBackDetailClickListener implements FeedBackDetailLayout.OnViewClickListener {
    final FeedBackDetailViewHolder holder;

    private FeedBackDetailLayout layout;
    private FeedBackDetailData data;
    final FeedBackDetailData.Item item;
    final int position;

    FeedBackDetailClickListener(FeedBackDetailViewHolder holder, FeedBackDetailLayout layout,
                                FeedBackDetailData data, FeedBackDetailData.Item item, int position) {
        this.holder = holder;
        this.layout = layout;
        this.data = data;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (v == layout.getIvPic()) {// 图片
            // A failed image is put back into the loading state and dataChangedListener is told,
            // so the owner can rebind the row; any other state opens the preview instead.
            if (layout.getIvPic().getState() == LoadingImageView.ERROR) {
                layout.getIvPic().bindState(LoadingImageView.LOADING);

                if (holder.dataChangedListener != null) {
                    holder.dataChangedListener.onDataChanged();
                }
            } else {
                if (!(holder.presenter instanceof CardActionHost)) return;
                if (data != null && data.getImgList() != null && !data.getImgList().isEmpty()) {
                    int index = data.getIndexOfImgList(item);
                    // Assumes the presenter's view is a BaseFragment, because the preview needs
                    // its activity.
                    BaseFragment fragment = (BaseFragment) holder.presenter.getView();
                    CommonUtil.jumpPreview(fragment.getActivity(), data.getImgList().get(index), data.getImgList(), v, 0);
                }
            }
        } else if (v == layout.getTvContent().getTvPleased()) {    // 反馈结果：满意
            // Satisfied sends a score of 5 and unsatisfied sends 1, both tagged with this row's
            // position.
            if (!(holder.presenter instanceof CardActionHost)) return;
            ((CardActionHost) holder.presenter).comment(item, 5, position);
        } else if (v == layout.getTvContent().getTvUnPleased()) {// 反馈结果：不满意
            if (!(holder.presenter instanceof CardActionHost)) return;
            ((CardActionHost) holder.presenter).comment(item, 1, position);
        } else if (v == layout.getIvRetry()) {// 重试
            // Only a retry view in the error state reacts. Switching it to loading means repeated
            // taps are ignored until it fails again. The resend then runs 500 ms later on the
            // layout's queue.
            if (layout.getIvRetry().getState() == FeedBackDetailLayout.RetryView.STATE_ERROR) {
                layout.getIvRetry().bindState(FeedBackDetailLayout.RetryView.STATE_LOADING);
                layout.postDelayed(new RetryRunnable(this), 500);
            }
        }
    }
}
