/*
 * Routes a click inside a feedback detail item by checking which child view of the layout was
 * tapped: the picture, the pleased or unpleased button, or the retry icon. A picture in the error
 * state is set back to loading and the holder's data-changed listener is told. Any other picture
 * tap opens a preview of the data's image list. Pleased and unpleased send a comment type to
 * FeedBackPresenter. Retry posts a ResendRunnable, which reads this listener's package-visible
 * holder, item and position fields.
 */
package com.torbedor.iReader.common.adapter.viewholder;

import android.view.View;

import com.torbedor.iReader.common.presenter.FeedBackPresenter;
import com.torbedor.iReader.common.model.FeedBackDetailData;
import com.torbedor.iReader.common.util.AppUtil;
import com.torbedor.iReader.common.view.FeedBackDetailLayout;
import com.torbedor.iReader.common.view.LoadingImageView;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

final class FeedBackItemClickListener
    implements FeedBackDetailLayout.OnViewClickListener
{

    final FeedBackDetailHolder holder;
    private FeedBackDetailLayout layout;
    private FeedBackDetailData data;
    final FeedBackDetailData.Item item;
    final int position;

    FeedBackItemClickListener(FeedBackDetailHolder holder, FeedBackDetailLayout layout, FeedBackDetailData data, FeedBackDetailData.Item item, int position)
    {
        this.holder = holder;
        this.layout = layout;
        this.data = data;
        this.item = item;
        this.position = position;
    }

    @Override
    public final void onClick(View view)
    {
        // Set in each of the two comment branches just before it is sent to the presenter.
        int commentType;
        // Views are compared by identity against the layout's getters, so only those exact child
        // views match and other taps fall through with no action.
        if(view == layout.getIvPic())
        {
            // The ERROR state is the one ImageLoadListener sets on a failed load, so a tap after a
            // failure asks for a reload instead of a preview.
            if(layout.getIvPic().getState() == LoadingImageView.ERROR)
            {
                layout.getIvPic().bindState(LoadingImageView.LOADING);
                if(holder.dataChangedListener != null)
                {
                    holder.dataChangedListener.onDataChanged();
                }
            } else
            if((holder.presenter instanceof FeedBackPresenter) && data != null && data.getImgList() != null && !data.getImgList().isEmpty())
            {
                // The preview opens at this item's image within the whole list; the presenter's
                // view is cast to BaseFragment to reach its Activity.
                int index = data.getIndexOfImgList(item);
                AppUtil.jumpPreview(((BaseFragment)holder.presenter.getView()).getActivity(), data.getImgList().get(index), data.getImgList(), view, 0);
            }
        } else
        if(view == layout.getTvContent().getTvPleased())
        {
            if(holder.presenter instanceof FeedBackPresenter)
            {
                FeedBackPresenter feedBackPresenter = (FeedBackPresenter)holder.presenter;
                // Page type 10 sends 1 for pleased and 2 for unpleased. Any other page type sends
                // 5 for pleased and 1 for unpleased, so the value 1 stands for pleased on one page
                // type and unpleased on the rest.
                if(((FeedBackPresenter)holder.presenter).getPageType() != 10)
                {
                    commentType = 5;
                } else
                {
                    commentType = 1;
                }
                feedBackPresenter.comment(item, commentType, position);
            }
        } else
        if(view == layout.getTvContent().getTvUnPleased())
        {
            if(holder.presenter instanceof FeedBackPresenter)
            {
                FeedBackPresenter feedBackPresenter = (FeedBackPresenter)holder.presenter;
                if(((FeedBackPresenter)holder.presenter).getPageType() != 10)
                {
                    commentType = 1;
                } else
                {
                    commentType = 2;
                }
                feedBackPresenter.comment(item, commentType, position);
            }
        } else
        if(view == layout.getIvRetry() && layout.getIvRetry().getState() == FeedBackDetailLayout.RetryView.STATE_ERROR)
        {
            // The icon shows loading at once, and the resend runs 500 ms later on the layout's
            // message queue.
            layout.getIvRetry().bindState(FeedBackDetailLayout.RetryView.STATE_LOADING);
            layout.postDelayed(new ResendRunnable(this), 500L);
        }
    }

}
