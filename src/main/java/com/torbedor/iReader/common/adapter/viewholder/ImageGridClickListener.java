package com.torbedor.iReader.common.adapter.viewholder;

import android.view.View;
import android.widget.AdapterView;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.adapter.ImageGridAdapter;
import com.torbedor.iReader.common.feedback.FeedBackPresenter;
import com.torbedor.iReader.common.model.UserFeedBackData;
import com.torbedor.iReader.common.view.FeedBackLayout;

/**
 * Handles taps on the feedback image grid: the clear button, the placeholder, a failed upload, or
 * preview.
 */
final class ImageGridClickListener
    implements android.widget.AdapterView.OnItemClickListener
{

    private FeedBackHolder holder;
    private UserFeedBackData data;
    private FeedBackLayout layout;

    ImageGridClickListener(FeedBackHolder feedbackholder, UserFeedBackData userfeedbackdata, FeedBackLayout feedbacklayout)
    {
        holder = feedbackholder;
        data = userfeedbackdata;
        layout = feedbacklayout;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterview, View view, int i, long l)
    {
        ImageGridAdapter.ImageItem imageitem = (ImageGridAdapter.ImageItem)data.getImgList().get(i);
        // A tap on the clear button inside the i-th grid child removes that image and refreshes
        // the grid. This path needs no FeedBackPresenter.
        if(view == layout.mImgGrid.getChildAt(i).findViewById(R.id.id_iv_clear))
        {
            data.getImgList().remove(imageitem);
            holder.imageAdapter.notifyDataSetChanged();
            return;
        }
        if(holder.presenter instanceof FeedBackPresenter)
        {
            // The placeholder cell opens the picker, passing the paths already chosen.
            if(imageitem.placeholder)
            {
                ((FeedBackPresenter)holder.presenter).choosePic(data.getImgListPath());
                return;
            }
            // State 3 retries the upload of this image's url. Any other state opens the detail
            // view at index i.
            if(imageitem.state == 3)
            {
                ((FeedBackPresenter)holder.presenter).uploadImg(imageitem.url, true);
                return;
            }
            ((FeedBackPresenter)holder.presenter).jumpToDetail(data.getImgListPath(), i);
        }
    }
}
