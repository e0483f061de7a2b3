/*
 * Handles taps inside one feedback message row, using the holder, layout, data, item and position
 * captured when the row was bound. Which view was tapped decides the action. A failed image goes
 * back to loading and the holder's data-changed listener is called, while a loaded image opens a
 * preview over the data's image list. The pleased and unpleased buttons send a rating through
 * FeedBackPresenter.comment. A retry icon in its error state switches to loading, then schedules a
 * SendMessageTask.
 */
package com.torbedor.iReader.common.adapter.viewholder;

import android.view.View;

import com.torbedor.iReader.common.model.FeedBackDetailData;
import com.torbedor.iReader.common.presenter.FeedBackPresenter;
import com.torbedor.iReader.common.util.CommonUtil;
import com.torbedor.iReader.common.view.FeedBackDetailLayout;
import com.torbedor.iReader.common.view.LoadingImageView;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

class FeedBackClickListener implements FeedBackDetailLayout.OnViewClickListener {

    final FeedBackDetailHolder holder;
    final FeedBackDetailLayout layout;
    final FeedBackDetailData data;
    final FeedBackDetailData.Item item;
    /**
     * The adapter position, passed on to comment and to the resend task.
     */
    final int position;

    FeedBackClickListener(FeedBackDetailHolder holder, FeedBackDetailLayout layout, FeedBackDetailData data,
                          FeedBackDetailData.Item item, int position) {
        this.holder = holder;
        this.layout = layout;
        this.data = data;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (v == layout.getIvPic()) {
            // Tapping an image that failed to load retries instead of previewing, and the holder's
            // data-changed listener is told if one is set.
            if (layout.getIvPic().getState() == LoadingImageView.ERROR) {
                layout.getIvPic().bindState(LoadingImageView.LOADING);
                if (holder.dataChangedListener != null) {
                    holder.dataChangedListener.onDataChanged();
                }
            } else {
                if (holder.presenter instanceof FeedBackPresenter) {
                    // A preview needs a non-empty image list; the start image is the one
                    // getIndexOfImgList finds for this item.
                    if(data == null || data.getImgList() == null || data.getImgList().isEmpty()){
                        return;
                    }
                    int index = data.getIndexOfImgList(item);
                    // The presenter's view is cast to BaseFragment to reach the activity that
                    // hosts the preview.
                    CommonUtil.jumpPreview(((BaseFragment) holder.presenter.getView()).getActivity(), data.getImgList().get(index),
                            data.getImgList(), v, 0);
                }
            }
        } else if (v == layout.getTvContent().getTvPleased()) {
            if (holder.presenter instanceof FeedBackPresenter) {
                // On page type 10, pleased sends rating 1 and unpleased sends 2; on any other
                // page, pleased sends 5 and unpleased 1. For example, on page type 3 an unpleased
                // tap sends 1.
                int type = ((FeedBackPresenter)holder.presenter).getPageType()!= 10?5:1;
                ((FeedBackPresenter)holder.presenter).comment(item, type, position);

            }
        } else if (v == layout.getTvContent().getTvUnPleased()) {
            if (holder.presenter instanceof FeedBackPresenter) {
                int type = ((FeedBackPresenter)holder.presenter).getPageType()!= 10?1:2;
                ((FeedBackPresenter)holder.presenter).comment(item, type, position);
            }
        } else if (v == layout.getIvRetry()) {
            // Only the error state acts, so taps while loading or normal do not queue extra
            // resends.
            if (layout.getIvRetry().getState() == FeedBackDetailLayout.RetryView.STATE_ERROR) {
                layout.getIvRetry().bindState(FeedBackDetailLayout.RetryView.STATE_LOADING);
                // The resend runs 500 ms later on the UI thread through the layout's message
                // queue.
                layout.postDelayed(new SendMessageTask(this), 500);
            }
        }
    }
}
