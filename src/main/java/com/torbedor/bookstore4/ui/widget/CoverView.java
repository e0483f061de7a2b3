/*
 * A plain View that carries an arbitrary tag and, when Util.isVersionAbove790() is true, a
 * ZyImageTargetView image-load target created at construction. The target's setImageBitmap
 * callback is routed back to this view's two-argument setImageBitmap. getZyTargetView hands the
 * target out as an Object.
 */
package com.torbedor.bookstore4.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.torbedor.bookstore4.util.Util;
import com.torbedor.iReader.cache.glide.request.target.ZyImageTargetView;

public class CoverView extends View {
    /**
     * Held as Object; it stays null unless the constructor's version check passed.
     */
    private Object targetView;
    protected Object zyTag;
    public CoverView(Context context) {
        this(context, null);
    }

    public Object getZyTag() {
        return zyTag;
    }

    public Object getZyTargetView() {
        return targetView;
    }


    public void setImageDefault(Bitmap bitmap) {

    }

    public void setImageBitmap(Bitmap bitmap) {
        // The one-argument form always passes isScale false.
        setImageBitmap(bitmap, false);
    }

    public void setImageBitmap(Bitmap bitmap, boolean isScale) {

    }

    public void setImageDefault(BitmapDrawable drawable) {

    }

    public void setCoverDefault() {

    }

    public void resetCover() {

    }

    public void setZyTag(Object zyTag) {
        this.zyTag = zyTag;
    }

    public CoverView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoverView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (Util.isVersionAbove790()) {
            targetView = new ZyImageTargetView(context) {

                @Override
                protected void onLoadError(Exception e, String loadUrl, Drawable errorDrawable) {
                    super.onLoadError(e, loadUrl, errorDrawable);
                }


                @Override
                protected void onStartLoading(Drawable placeHolderDrawable) {
                    super.onStartLoading(placeHolderDrawable);
                }


                public void setImageBitmap(Bitmap bitmap, String loadUrl, boolean isFromeDisk) {
                    // Scaling is requested only for bitmaps that did not come from disk:
                    // isFromeDisk true gives isScale false.
                    CoverView.this.setImageBitmap(bitmap,!isFromeDisk);
                }
            };

        }

    }
}
