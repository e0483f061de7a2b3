/*
 * Receives the result of loading a picture into a feedback detail layout. On error it puts the
 * LoadingImageView into ERROR, which makes FeedBackItemClickListener treat the next picture tap as
 * a reload. On success the bitmap is set on the inner image view.
 */
package com.torbedor.iReader.common.adapter.viewholder;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.torbedor.iReader.common.util.ImageUtil;
import com.torbedor.iReader.common.view.FeedBackDetailLayout;
import com.torbedor.iReader.common.view.LoadingImageView;

final class ImageLoadListener implements ImageUtil.ImageCallback
{

    private FeedBackDetailLayout layout;

    ImageLoadListener(FeedBackDetailHolder holder, FeedBackDetailLayout layout)
    {
        this.layout = layout;
    }

    @Override
    public final void onError(Exception exception, String picUrl, Drawable drawable)
    {
        layout.getIvPic().bindState(LoadingImageView.ERROR);
    }

    @Override
    public final void onSuccess(Bitmap bitmap, String picUrl, boolean fromCache)
    {
        // fromCache is passed inverted as the second argument.
        layout.getIvPic().getIvPic().setImageBitmap(bitmap, !fromCache);
    }
}
