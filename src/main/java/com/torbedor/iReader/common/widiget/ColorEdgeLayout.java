/*
 * Draws a vertical colour strip down the left side of a RelativeLayout, with rounded corners on
 * its left side only. onMeasure sizes two rectangles from the measured height and, once a
 * background has been set, from that drawable's padding. onDraw clips to the narrower rectangle
 * and paints the wider rounded one in the edge colour. setBackgroundDrawable and setEdgeWidth
 * widen the left padding by the strip width, so children are laid out beside the strip.
 */
package com.torbedor.iReader.common.widiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 左侧带颜色描边的布局
 */
public class ColorEdgeLayout extends RelativeLayout {
	/**
	 * Rounded rectangle twice the strip width wide. Only its left half survives the clip, so the
	 * strip's right side has square corners.
	 */
	RectF mRoundEdge;
	RectF mClipRect;
	private Paint mPaint;
	private int mEdgeColor;
	private float mEdgeWidth;//描边宽度
	private Rect mBackgroundDrawablePadding;
	private int mEdgeOffset;//当前已加到左内边距上的描边宽度
	public static final int RADIUS = 12;
    public ColorEdgeLayout(Context context) {
        this(context, null);
    }

	public ColorEdgeLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

    public ColorEdgeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
		// ViewGroups skip onDraw by default, so without this line the strip would never be
		// painted.
		setWillNotDraw(false);
	    mEdgeColor = getResources().getColor(android.R.color.transparent);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mRoundEdge = new RectF();
		mClipRect = new RectF();
		mEdgeWidth = RADIUS;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mPaint.setColor(mEdgeColor);
		canvas.save();
		canvas.clipRect(mClipRect);
		canvas.drawRoundRect(mRoundEdge, RADIUS, RADIUS, mPaint);
		canvas.restore();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mBackgroundDrawablePadding != null) {
			mRoundEdge.left = mBackgroundDrawablePadding.left;
			// Example: a drawable padding left of 8 and a width of 12 give a rounded rect from 8
			// to 32 and a clip from 8 to 20. Only the left 12 pixels, with their rounded corners,
			// appear.
			mRoundEdge.right = mBackgroundDrawablePadding.left + mEdgeWidth * 2;
			mRoundEdge.top = mBackgroundDrawablePadding.top;
			mRoundEdge.bottom = getMeasuredHeight() - mBackgroundDrawablePadding.bottom;

			mClipRect.left = mBackgroundDrawablePadding.left;
			mClipRect.right = mBackgroundDrawablePadding.left + mEdgeWidth;
			mClipRect.top = mBackgroundDrawablePadding.top ;
			mClipRect.bottom = getMeasuredHeight() - mBackgroundDrawablePadding.bottom;
		} else {
			mRoundEdge.left = 0;
			mRoundEdge.right = mEdgeWidth * 2;
			mRoundEdge.top = 0;
			mRoundEdge.bottom = getMeasuredHeight();

			mClipRect.left = 0;
			mClipRect.right = mEdgeWidth;
			mClipRect.top = 0;
			mClipRect.bottom = getMeasuredHeight();
		}

	}
	
	@Override
	@SuppressWarnings("deprecation")
	public void setBackgroundDrawable(Drawable background) {
		super.setBackgroundDrawable(background);
		if(mBackgroundDrawablePadding == null)
		{
			mBackgroundDrawablePadding = new Rect();
		}
		// Left padding is widened only when the drawable reports padding. mEdgeOffset records the
		// amount so that setEdgeWidth can take it back out.
		if(background != null && background.getPadding(mBackgroundDrawablePadding))
		{
			mEdgeOffset = (int) mEdgeWidth;
			setPadding(getPaddingLeft() + mEdgeOffset, getPaddingTop(), getPaddingRight(), getPaddingBottom());
		}
	}

	public void setEdgeColor(int color) {
		mEdgeColor = color;
		invalidate();
	}

	public void setEdgeWidth(float width) {
		mEdgeWidth = width;
		// Removes the width added earlier before adding the new one, so repeated calls do not pile
		// up. Example: padding 20 with offset 12 and a new width of 6 gives 20 - 12 + 6 = 14.
		int left = getPaddingLeft() - mEdgeOffset;
		mEdgeOffset = (int) mEdgeWidth;
		setPadding(left + mEdgeOffset, getPaddingTop(), getPaddingRight(), getPaddingBottom());
		invalidate();
	}

}
