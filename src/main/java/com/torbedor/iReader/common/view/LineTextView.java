/*
 * Draws a single line of text led by a rounded vertical accent bar. The bar sits at the left edge
 * and spans the measured height. The text starts 8dp to its right, with the baseline placed so the
 * font's descent just fits above the bottom edge. Text goes through one drawText call with no
 * wrapping, and measuring is left to View.onMeasure, so the size comes from the parent and layout
 * params. setTextSize and setTextColor update the paint that onDraw reads, and setTextSize also
 * refreshes the stored font metrics.
 */
package com.torbedor.iReader.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.torbedor.iReader.common.util.CommonUtil;

public class LineTextView extends View {
    private RectF mRectF;
    private Rect mBounds;

    private Paint mLinePaint;
    private Paint mTextPaint;

    private Paint.FontMetricsInt mFontMetricsInt;

    private String mText;
    private int mColor;
    private int mTextSize;
    private int mCornerRadius;

    private int mStartY;

    public LineTextView(Context context) {
        super(context);
        init(context);
    }

    public LineTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LineTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        initPaint(context);
        mBounds = new Rect();
        mCornerRadius = CommonUtil.dipToPixel2(context, 3);
    }

    private void initPaint(Context context) {
        mLinePaint = new Paint();
        mTextPaint = new Paint();

        mTextPaint.setAntiAlias(true);
        // Metrics are read here at the paint's default size. setTextSize reads them again
        // after changing the size, and onDraw places the baseline with these values.
        mFontMetricsInt = mTextPaint.getFontMetricsInt();
        mLinePaint.setAntiAlias(true);
        mLinePaint.setColor(Color.parseColor("#47B3D8"));
        mTextPaint.setColor(Color.parseColor("#A6222222"));

        // The bar is 2dp wide and starts 0.5 px from the top. Its 12dp bottom is only an initial
        // value; onMeasure replaces it with the measured height.
        mRectF = new RectF(0, 0.5f, CommonUtil.dipToPixel(context, 2), CommonUtil.dipToPixel2(context, 12));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Both corner radii are 3dp, converted to pixels in init.
        canvas.drawRoundRect(mRectF, mCornerRadius, mCornerRadius, mLinePaint);
        canvas.translate(CommonUtil.dipToPixel(getContext(), 8), 0);
        // The baseline is the height minus the descent. For example, a height of 40 px and a
        // descent of 5 put the baseline at 35.
        if (mText != null) canvas.drawText(mText, 0, getHeight() - mFontMetricsInt.descent, mTextPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Stretches the bar to the full measured height before the next draw.
        mRectF.bottom = getMeasuredHeight();
    }

    public void setText(String text) {
        mText = text;
    }

    public void setTextColor(int color) {
        // Compares with the last colour passed to this method, which starts as 0, not with the
        // paint's current colour set in initPaint.
        if (mColor != color) {
            mColor = color;
            mTextPaint.setColor(mColor);
            invalidate();
        }
    }

    public void setTextSize(int textSize) {
        mTextSize = textSize;
        // The size is taken in dp and converted to pixels. The metrics are read again so the
        // baseline in onDraw matches the new size.
        mTextPaint.setTextSize(CommonUtil.dipToPixel2(getContext(), textSize));
        mFontMetricsInt = mTextPaint.getFontMetricsInt();
    }
}
