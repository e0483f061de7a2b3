/*
 * Draws a dashed line between two filled circles centered on the left and right edges, so only the
 * inner half of each circle falls inside the view. Both the circle radius and the line's vertical
 * position come from the height. setColor colors only the line and gives the circles a fixed light
 * grey.
 */
package com.torbedor.iReader.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CircleDotView extends View {
	private Paint mCirclePaint;
	private Paint mDotPaint;

	public CircleDotView(Context context) {
		this(context, null);
	}

	public CircleDotView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleDotView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		mCirclePaint.setStyle(Paint.Style.FILL);
		mCirclePaint.setAlpha(127);

		mDotPaint.setStyle(Paint.Style.STROKE);
		mDotPaint.setStrokeWidth(1f);

		mDotPaint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));
		setLayerType(LAYER_TYPE_SOFTWARE, null);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Integer halving applies here. A height of 21 gives a radius of 10 and a center line at
		// y=10, and the line runs from x=10 to the width minus 10, meeting each circle's inner
		// edge.
		canvas.drawCircle(0, getHeight() / 2, getHeight() /2, mCirclePaint);
		canvas.drawLine(getHeight()/2, getHeight()/2, getWidth()-getHeight()/2, getHeight()/2, mDotPaint);
		canvas.drawCircle(getWidth(), getHeight() / 2, getHeight() /2, mCirclePaint);
	}

	public void setColor(int color) {
		mCirclePaint.setColor(Color.parseColor("#f5f5f5"));

		mDotPaint.setColor(color);
	}

	/**
	 * The filter affects only the dashed line; the circles keep their paint.
	 */
	public void setColorFilter(ColorFilter filter) {
		mDotPaint.setColorFilter(filter);
	}
}
