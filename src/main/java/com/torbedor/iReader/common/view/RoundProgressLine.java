/*
 * Draws a horizontal progress bar as two rounded rectangles: a translucent track filling the view
 * and a colored bar whose width is the progress fraction of the track. onMeasure sizes the track
 * from the measure spec, and onDraw derives the bar from the track on each draw.
 */
package com.torbedor.iReader.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.torbedor.iReader.common.util.CommonUtil;

public class RoundProgressLine extends View {

    private Paint mBackgroundPaint;
    private int mWidth;
    private int mHeight;
    private int mCornerRadius;
    private RectF mRectFBackground;
    private RectF mRectFProgress;
    private Paint mProgressPaint;
    /**
     * Fraction of the width that is filled; it starts at half.
     */
    private float mProgress = 0.5f;

    public RoundProgressLine(Context context) {
        super(context);
        init(context);
    }

    public RoundProgressLine(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RoundProgressLine(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        mBackgroundPaint = new Paint();
        mBackgroundPaint.setColor(Color.parseColor("#1A222222"));
        mBackgroundPaint.setAntiAlias(true);

        mProgressPaint = new Paint();
        mProgressPaint.setColor(Color.parseColor("#FF47B3D8"));
        mProgressPaint.setAntiAlias(true);

        mCornerRadius = CommonUtil.dipToPixel2(context, 5);

        // mWidth and mHeight are still 0 here, so both rectangles start empty until onMeasure sets
        // the track.
        mRectFProgress = new RectF(0,0,mWidth,mHeight);
        mRectFBackground = new RectF(0,0,0,mHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawRoundRect(mRectFBackground, mCornerRadius, mCornerRadius, mBackgroundPaint);

        mRectFProgress.set(mRectFBackground);
        // Left is 0, so scaling right gives the width times the progress: 200 pixels at 0.5 gives
        // a bar 100 wide. Values are not clamped to 0–1.
        mRectFProgress.right *= mProgress;

        canvas.drawRoundRect(mRectFProgress, mCornerRadius, mCornerRadius, mProgressPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Uses the spec sizes rather than the final measured size.
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        mHeight = MeasureSpec.getSize(heightMeasureSpec);

        mRectFBackground.right = mWidth;
        mRectFBackground.bottom = mHeight;

    }

    public void setProgress(float percent){
        // Redraws only when the value changes.
        if(percent != mProgress){
            mProgress = percent;
            invalidate();
        }
    }
}
