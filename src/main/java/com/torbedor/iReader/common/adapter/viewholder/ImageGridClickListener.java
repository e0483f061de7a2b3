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

    ImageGridClickListener(FeedBackHolder holder, UserFeedBackData data, FeedBackLayout layout)
    {
        this.holder = holder;
        this.data = data;
        this.layout = layout;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        ImageGridAdapter.ImageItem item = data.getImgList().get(position);
        // A tap on the clear button inside the grid child at position removes that image and refreshes
        // the grid. This path needs no FeedBackPresenter.
        if(view == layout.mImgGrid.getChildAt(position).findViewById(R.id.id_iv_clear))
        {
            data.getImgList().remove(item);
            holder.imageAdapter.notifyDataSetChanged();
            return;
        }
        if(holder.presenter instanceof FeedBackPresenter)
        {
            // The placeholder cell opens the picker, passing the paths already chosen.
            if(item.placeholder)
            {
                ((FeedBackPresenter)holder.presenter).choosePic(data.getImgListPath());
                return;
            }
            // State 3 retries the upload of this image's url. Any other state opens the detail
            // view at index position.
            if(item.state == 3)
            {
                ((FeedBackPresenter)holder.presenter).uploadImg(item.url, true);
                return;
            }
            ((FeedBackPresenter)holder.presenter).jumpToDetail(data.getImgListPath(), position);
        }
    }
}
