/*
 * Handles the result of loading one pager page's image. On success it checks that the view still
 * shows the same URL and fits the bitmap inside a box, which is the frame size or the original
 * rectangle for mFromType 1. It centres the image and saves that size and offset as the view's
 * default state. It then either plays an enter animation through the frame layout or applies the
 * state directly with a fade-in. Success and error both report the item state back to the adapter.
 */
package com.torbedor.iReader.common.view;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.util.ImageUtil;

class LoadImageCallback implements ImageUtil.ImageCallback {
    final ImageDetailFrameLayout.ImagePagerAdapter adapter;
    final ImageView imageView;
    final int pos;
    final boolean isPlayEnterAnimation;

    LoadImageCallback(ImageDetailFrameLayout.ImagePagerAdapter adapter, ImageView imageView, int pos,
                      boolean isPlayEnterAnimation) {
        this.adapter = adapter;
        this.imageView = imageView;
        this.pos = pos;
        this.isPlayEnterAnimation = isPlayEnterAnimation;
    }

    @Override
    public void onSuccess(Bitmap bitmap, String url, boolean isGifFromCache) {
        Object tag = imageView.getTag();
        // The view's tag must still equal this URL; if the view was rebound to another URL in the
        // meantime, the late result is ignored.
        if (tag != null && tag instanceof String && url.equals(tag)) {
            if (ImageUtil.isRecycle(bitmap)) {
                return;
            }
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            final float w;
            final float h;
            int boxWidth = adapter.frameLayout.mWidth;
            int boxHeight = adapter.frameLayout.mHeight;
            // For mFromType 1 the fit box is the original rectangle instead of the frame's full
            // size.
            if (adapter.frameLayout.mFromType == 1) {
                boxWidth = adapter.frameLayout.mOriginalRect.width();
                boxHeight = adapter.frameLayout.mOriginalRect.height();
            }
            // In this branch the image is only shrunk, never enlarged: 500x400 in a 1080x1920 box
            // passes neither check and stays 500x400.
            if (adapter.frameLayout.mNeedShowOriginSize) {
                // 如果图片宽高比大于屏幕宽高比且宽度超出，需要按照ImageView的宽度适配图片尺寸
                if ((float) width / (float) height > (float) boxWidth / (float) boxHeight && width > boxWidth) {
                    w = boxWidth;
                    h = (int) (w / (float) width * height);
                } else if ((float) height / (float) width > (float) boxHeight / (float) boxWidth && height > boxHeight) {
                    // 需要按照ImageView的高度适配图片尺寸
                    h = boxHeight;
                    w = (int) (h / (float) height * width);
                } else {
                    w = width;
                    h = height;
                }
            } else {
                // 如果图片宽高比大于屏幕宽高比
                if ((float) width / (float) height > (float) boxWidth / (float) boxHeight) {
                    // 需要按照ImageView的宽度适配图片尺寸
                    w = boxWidth;
                    // Fit-to-box example: 2000x1000 in 1080x1920 has a ratio of 2, above 0.5625,
                    // so w=1080 and h=540.
                    h = (int) (w / (float) width * height);
                } else {
                    // 需要按照ImageView的高度适配图片尺寸
                    h = boxHeight;
                    w = (int) (h / (float) height * width);
                }
            }
            final float tx;
            final float ty;
            // Centres the fitted size in the box, offset by the rectangle's top-left corner for
            // mFromType 1; 1080x540 centred in 1080x1920 gives tx 0 and ty 690.
            if (adapter.frameLayout.mFromType == 1) {
                tx = (adapter.frameLayout.mOriginalRect.width() - w) / 2.0f
                        + adapter.frameLayout.mOriginalRect.left;
                ty = (adapter.frameLayout.mOriginalRect.height() - h) / 2.0f
                        + adapter.frameLayout.mOriginalRect.top;
            } else {
                tx = (adapter.frameLayout.mWidth - w) / 2.0f;
                ty = (adapter.frameLayout.mHeight - h) / 2.0f;
            }
            imageView.setImageBitmap(bitmap);
            // Reports the item as loaded without error; onError passes true as the last flag.
            adapter.notifyItemChangedState(pos, false, false);
            // Records the fitted size, the centring offsets and a top-left pivot under the
            // default-state tag, which the restore call and the animations below read.
            ImageDetailFrameLayout.ViewState vs = ImageDetailFrameLayout.ViewState.write(imageView,
                    R.id.id_state_default).width((int) w).height((int) h).translationX(tx).translationY(ty)
                    .pivotX(0f).pivotY(0f);
            if (isPlayEnterAnimation) {
                if (adapter.frameLayout.mFromType == 1) {
                    adapter.frameLayout.handleScreenshotStartAnim(imageView, vs, (int) w, (int) h, width, height, boxWidth, boxHeight);
                } else {
                    adapter.frameLayout.doAnim(imageView, vs);
                }
            } else {
                // Without an enter animation the view jumps to the default state at once and fades
                // in from transparent.
                ImageDetailFrameLayout.ViewState.restore(imageView, vs.mTag);
                imageView.setAlpha(0f);
                imageView.animate().alpha(1).start();
            }
        }
    }

    @Override
    public void onError(Exception e, String url, Drawable errorDrawable) {
        // Marks the item as failed by passing true as the last flag.
        adapter.notifyItemChangedState(pos, false, true);
    }
}
