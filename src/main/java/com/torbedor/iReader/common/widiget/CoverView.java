/*
 * An ImageView base for cover images that carries an arbitrary tag object and a ZyImageTargetView.
 * The target's bitmap callback is forwarded to the two-argument setImageBitmap, with a non-default
 * image flagged as a cover. The hook methods are empty here. Even the single-argument
 * setImageBitmap only routes to the empty two-argument form, so how a bitmap is shown is left to
 * subclasses.
 */
package com.torbedor.iReader.common.widiget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.torbedor.iReader.cache.glide.request.target.ZyImageTargetView;

public class CoverView extends ImageView {
    protected Object mObject;
    /**
     * Typed as Object and handed out by getZyTargetView. It is created in init during
     * construction, so it is non-null after any constructor.
     */
    public Object mZyTargetView;

    public CoverView(Context context) {
        this(context, null);
    }

    public CoverView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoverView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mZyTargetView = new ZyImageTargetView(context) {
            @Override
            public void setImageBitmap(Bitmap bitmap, String source, boolean isDefImage) {
                // Default images pass isCoverBook as false; loaded images pass true.
                CoverView.this.setImageBitmap(bitmap, !isDefImage);
            }
        };
    }

    public Object getZyTag() {
        return mObject;
    }

    public Object getZyTargetView() {
        return mZyTargetView;
    }

    public void resetCover() {
    }

    public void setCoverDefault() {}

    public void setImageDefault(Bitmap defBitmap) {}

    public void setImageDefault(BitmapDrawable drawable) {}

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        setImageBitmap(bitmap, false);
    }

    public void setImageBitmap(Bitmap bitmap, boolean isCoverBook) {

    }

    /**
     * This tag is held in its own field, apart from View's setTag storage.
     */
    public void setZyTag(Object zyTag) {
        this.mObject = zyTag;
    }
}
