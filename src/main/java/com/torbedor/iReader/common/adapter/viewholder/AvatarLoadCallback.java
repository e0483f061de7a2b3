package com.torbedor.iReader.common.adapter.viewholder;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.torbedor.iReader.common.util.ImageUtil;
import com.torbedor.iReader.uploadicon.AvatartFrameView;

/**
 * Result of the avatar load. While the row still shows the same record, it leaves the view
 * showing either the loaded bitmap or the holder's frame cover.
 */
final class AvatarLoadCallback implements ImageUtil.ImageCallback {
    private View avatarView;
    private TopicCollectHolder holder;

     AvatarLoadCallback(TopicCollectHolder holder, View avatarView) {
        this.holder = holder;
        this.avatarView = avatarView;
    }

     @Override
    public final void onSuccess(Bitmap bm, String source, boolean fromCache) {
        // A late load for the row's previous record is dropped.
        if (!TextUtils.equals(source, (String) avatarView.getTag())) return;
        if (bm == null) {
            // A successful load with no bitmap is shown the same way as an error.
            bm = holder.frameCover.getBitmap();
        }
        ((AvatartFrameView)avatarView).setImageBitmap(bm);

    }

     @Override
    public final void onError(Exception e, String source, Drawable errorDrawable) {
        if (!TextUtils.equals(source, (String) avatarView.getTag())) return;
        ((AvatartFrameView)avatarView).setImageDrawable(holder.frameCover);
    }

}
