package com.torbedor.iReader.common.adapter.viewholder;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.torbedor.iReader.common.util.ImageUtil;
import com.torbedor.iReader.common.view.FeedBackDetailLayout;

/**
 * Callback for the remote picture load. Only the layout is kept.
 */
final class ImageLoadListener implements ImageUtil.ImageCallback
{

    private FeedBackDetailLayout layout;

    ImageLoadListener(FeedBackDetailHolder feedbackdetailholder, FeedBackDetailLayout feedbackdetaillayout)
    {
        layout = feedbackdetaillayout;
    }

    @Override
    public final void onError(Exception exception, String s, Drawable drawable)
    {
        // State 2 marks a failed load. Tapping the picture in this state resets it and requests a
        // refresh.
        layout.getIvPic().bindState(2);
    }

    @Override
    public final void onSuccess(Bitmap bitmap, String s, boolean flag)
    {
        // The flag is passed inverted as the second argument.
        layout.getIvPic().getIvPic().setImageBitmap(bitmap, !flag);
    }
}
