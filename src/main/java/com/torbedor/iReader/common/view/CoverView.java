/*
 * Defines a View for a book cover whose image methods take a Bitmap with an animate flag. When
 * CommonUtil.isVersionAbove790() returns true, init builds an anonymous ZyImageTargetView tied to
 * this view. Its setImageBitmap forwards each delivered bitmap to this view's two-argument
 * setImageBitmap, and getZyImageTargetView hands the target out.
 */
package com.torbedor.iReader.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.torbedor.iReader.cache.glide.request.target.ZyImageTargetView;
import com.torbedor.iReader.common.util.CommonUtil;

public class CoverView extends View
{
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
	
	/**
	 * Typed as Object and left null when the version check fails, so callers of
	 * getZyImageTargetView must check for null and cast before use.
	 */
	private Object mZyImageTargetView;

	private void init(Context context) {
	    if (CommonUtil.isVersionAbove790())
	    {
	        mZyImageTargetView = new ZyImageTargetView(context) {
                @Override
                protected void onLoadError(Exception e, String url, Drawable errorDrawable) {
                    super.onLoadError(e, url, errorDrawable);
                }
                @Override
                protected void onStartLoading(Drawable placeholderDrawable) {
                    super.onStartLoading(placeholderDrawable);
                }
                // Bitmaps from the target are forwarded here. A cached result arrives with
                // animate false, any other with true.
                public void setImageBitmap(Bitmap bitmap, String url, boolean isFromCache) {
                    CoverView.this.setImageBitmap(bitmap, !isFromCache);
                }
            };
	    }
    }
	
	public int getWH() {
		return 0;
	}
	
	public void setCoverDefault() {

	}

	public void setImageBitmap(Bitmap bitmap) {
		// The one-argument form always passes animate false.
		setImageBitmap(bitmap, false);
	}

	public void setImageBitmap(Bitmap bitmap, boolean animate) {

	}

	public void setImageDefault(Bitmap bm) {

	}
	
	public void setImageDefault(BitmapDrawable drawable) {

	}
	
	public void resetCover() {
		
	}
	
	public Bitmap getBitmap() {
		return null;
	}
	
	public Object getZyImageTargetView() {
      return mZyImageTargetView;
  }
}
