/*
 * A helper, not a View, that a host view calls from its own drawing to paint a check-box bitmap.
 * draw picks the checked or unchecked bitmap, scales it into mRect, and can overlay a tinted copy
 * as a mark. Call setDefultMark before the first showBitmapMark(true), because the mark paint
 * takes its colour only when it is created. Setting a bitmap resets mRect and the public size
 * fields to that bitmap's size.
 */
package com.torbedor.iReader.common.widiget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;

import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.common.R;
import com.torbedor.iReader.plugin.PluginRely;

public class SelectBitmap {
	/** 默认未勾选背景图片 */
	private Bitmap mSelectDefaultBp;
	/** 已勾选背景图片 */
	private Bitmap mSelectedBp;
	/** 绘图矩形 */
	private Rect mRect;
	private Paint mBitmapPaint;
	/** 蒙层颜色 */
	private int mMarkColor;
	/** 蒙层画笔，只染图片不透明的部分 */
	private Paint mMarkPaint;
	private boolean mShowMark;
	/**
	 * These hold the size of the most recent non-null bitmap passed through initParams.
	 */
	public int mWidth;
	public int mHeight;

	public SelectBitmap() {
		init();
	}

	private void initParams(Bitmap bp) {
		if (bp != null) {
			// Creates a new Rect, so a rect given earlier through setRect is dropped whenever a
			// bitmap setter runs.
			mRect = new Rect(0, 0, bp.getWidth(), bp.getHeight());
			mWidth = bp.getWidth();
			mHeight = bp.getHeight();
		}
	}

	public void draw(Canvas canvas, boolean isSelected) {
		Bitmap bp;
		if (isSelected) {
			bp = mSelectedBp;
		} else {
			bp = mSelectDefaultBp;
		}
		if (bp != null) {
			// A null source rect draws the whole bitmap scaled into mRect.
			canvas.drawBitmap(bp, null, mRect, mBitmapPaint);
			if (mShowMark) {
				// SRC_ATOP colours only the opaque pixels of the second draw, tinting the icon
				// shape without filling its transparent corners.
				canvas.drawBitmap(bp, null, mRect, mMarkPaint);
			}
		}
	}

	public void setDefultMark(int markColor) {
		mMarkColor = markColor;
	}

	public void showBitmapMark(boolean show) {
		// The paint is built once. Later setDefultMark calls do not change its colour.
		if (show && mMarkPaint == null) {
			mMarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
			mMarkPaint.setColorFilter(new PorterDuffColorFilter(mMarkColor, PorterDuff.Mode.SRC_ATOP));
		}
		mShowMark = show;
	}

	public Rect getRect() {
		// Returns the live object, so a caller that edits it moves the drawing.
		return mRect;
	}

	public void init() {
		mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
		mSelectDefaultBp = VolleyLoader.getInstance().get(PluginRely.getAppContext(), R.drawable.preview_check_off);
		mSelectedBp = VolleyLoader.getInstance().get(PluginRely.getAppContext(), R.drawable.preview_check_on);
		// The initial size comes from the unchecked bitmap.
		initParams(mSelectDefaultBp);
	}

	public void setRect(Rect rect) {
		mRect = rect;
	}

	public void setSelectDefaultBp(Bitmap selectDefaultBp) {
		mSelectDefaultBp = selectDefaultBp;
		initParams(mSelectDefaultBp);
	}

	public void setSelectedBp(Bitmap selectedBp) {
		mSelectedBp = selectedBp;
		// The checked bitmap's size now replaces the rect and size fields.
		initParams(mSelectedBp);
	}

}
