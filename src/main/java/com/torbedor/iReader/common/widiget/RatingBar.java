/*
 * Draws a row of mNumStars star bitmaps, showing the first mRating lit and the rest grey, with
 * mStepSize pixels between stars. The rating is cut down to a whole number, so no partial star is
 * drawn. Each setter ignores invalid values without error. Count and step changes trigger a new
 * layout because the width depends on them, while rating changes only trigger a redraw.
 */
package com.torbedor.iReader.common.widiget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.util.CommonUtil;

public class RatingBar extends View {

	private Bitmap mBpEmptyStar;
	private Bitmap mBpLightStar;
	private int mNumStars = 5;
	/**
	 * Holds whole stars only; setRating drops the fraction.
	 */
	private int mRating;
	/**
	 * The gap in pixels between stars. It starts at 0 and setStepSize only accepts positive
	 * values.
	 */
	private float mStepSize;
	private Rect mRect;
	/** 星星图标的尺寸 */
	private int mIconWidth;

	public RatingBar(Context context) {
		this(context, null);
	}

	public RatingBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RatingBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void drawStar(Canvas canvas) {
		for (int i = 0; i < mNumStars; i++) {
			// Star i starts after i icons and i gaps. For example, with padding 0, icon width 40
			// and step 6, star 2 starts at 92.
			int left = (int) (getPaddingLeft() + i * (mIconWidth + mStepSize));
			int top = getPaddingTop();
			// Stars stretch to the view's full height minus padding, while their width stays fixed
			// at mIconWidth.
			int bottom = getHeight() - getPaddingBottom();
			int right = left + mIconWidth;
			mRect.set(left, top, right, bottom);
			// A rating at or above the star count draws every star lit.
			if (i < mRating) {
				canvas.drawBitmap(mBpLightStar, null, mRect, null);
			} else {
				canvas.drawBitmap(mBpEmptyStar, null, mRect, null);
			}
		}
	}

	private void init(Context context) {
		// The lit bitmap's height also sets the view height in onMeasure.
		mBpLightStar = VolleyLoader.getInstance().get(context, R.drawable.mine_rating_light);
		mBpEmptyStar = VolleyLoader.getInstance().get(context, R.drawable.mine_rating_gray);
		mRect = new Rect();
		mIconWidth = CommonUtil.dipToPixel(context, 14);
	}

	/**
	 * Returns the stored whole number as a float, so 3.7 set earlier reads back as 3.0.
	 */
	public float getRating() {
		return mRating;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawStar(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Size comes from mIconWidth, the lit bitmap's height and the padding, and ignores the specs.
		// For example, 5 stars 40px wide with a step of 6 give 5*40 + 6*4 = 224 plus the padding.
		setMeasuredDimension((int) (getPaddingLeft() + getPaddingRight() + mIconWidth * mNumStars
				+ mStepSize * (mNumStars - 1)),
				mBpLightStar.getHeight() + getPaddingTop() + getPaddingBottom());
	}

	/**
	 * 外部设置星星总数必须大于0，正数
	 * 
	 * @param numStars
	 */
	public void setNumStars(int numStars) {
		if (numStars <= 0) {
			return;
		}

		mNumStars = numStars;
		// Needs a new layout because the measured width grows with the star count.
		requestLayout();
	}

	/**
	 * 外部设置等级必须为非负数
	 * 
	 * @param rating
	 */
	public void setRating(float rating) {
		if (rating < 0) {
			return;
		}

		// The cast truncates, so 3.7 gives three lit stars.
		mRating = (int) rating;
		invalidate();
	}

	/**
	 * 外部设置星星间步距必须为正数
	 */
	public void setStepSize(float stepSize) {
		if (stepSize <= 0) {
			return;
		}

		mStepSize = stepSize;
		requestLayout();
	}
}
