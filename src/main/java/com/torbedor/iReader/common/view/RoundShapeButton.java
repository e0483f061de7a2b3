/*
 * Draws a button-like label: a rounded, stroked background drawable with the text centered inside
 * it. init sets up the paint, a 10sp text size, a 10dp radius, a 1-pixel stroke and a 54dp minimum
 * width. onMeasure sizes the view to the text, onLayout fixes the drawable bounds and the text
 * baseline, and onDraw paints both. The stroke shares the text color, and setPressed swaps in a
 * new background with a pressed fill.
 */
package com.torbedor.iReader.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.util.DrawableUtil;
import com.torbedor.iReader.common.util.CommonUtil;

public class RoundShapeButton extends View {

    private Paint mPaint;
    private String mString;
    private Paint.FontMetricsInt mFontMetricsInt;
    /**
     * Cached pixel width of mString, kept in step by setText and setTextSize for horizontal
     * centering.
     */
    private int mTextWidth;
    private int mStartY;
    private Drawable mDrawable;
    private PaintFlagsDrawFilter mPfd;
    private int mTextColor;
    private int mStrokeWidth;
    private int mRadius;
    private int mMinWidth;

    public RoundShapeButton(Context context) {
        super(context);
        init(context);
    }

    public RoundShapeButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
        // A missing text is null, which setText ignores.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, com.vellelor.iReaderFree.mine.R.styleable.attrIdsFour);
        setText((String) typedArray.getText(com.vellelor.iReaderFree.mine.R.styleable.attrIdsFour_text));
        // Red is used when the attribute is absent.
        setTextColor(typedArray.getColor(com.vellelor.iReaderFree.mine.R.styleable.attrIdsFour_textColor, Color.parseColor("#ff0000")));
        typedArray.recycle();
    }

    public RoundShapeButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextColor = Color.parseColor("#ff0000");
        mPaint.setColor(mTextColor);
        mPaint.setTextSize(CommonUtil.spToPixel2(context, 10));
        mRadius = CommonUtil.dipToPixel2(context, 10);
        mStrokeWidth = 1;
        mFontMetricsInt = mPaint.getFontMetricsInt();
        mDrawable = DrawableUtil.getShapeRoundBg(mStrokeWidth, mTextColor, mRadius, 0);
        // Adds anti-aliasing and bitmap filtering to every draw in onDraw.
        mPfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        setMinimumWidth(CommonUtil.dipToPixel(context, 54));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.setDrawFilter(mPfd);
        mDrawable.draw(canvas);
        if (mString != null) {
            // Centers horizontally: a width of 100 with text 40 wide starts at x 30.
            canvas.drawText(mString, 0, mString.length(), getMeasuredWidth() / 2 - mTextWidth / 2, mStartY, mPaint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        mDrawable.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
        // Centers the text box vertically: a height of 40 with ascent -26 and descent 7 gives 20 -
        // 7 + 16 = 29, so the text spans 3 to 36.
        mStartY = (getMeasuredHeight() / 2) - (mFontMetricsInt.descent) + (mFontMetricsInt.descent - mFontMetricsInt.ascent) / 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int widthType = MeasureSpec.getMode(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int heightType = MeasureSpec.getMode(heightMeasureSpec);
        // Sizes to the text only when the text is non-empty and the mode is not EXACTLY; otherwise
        // the spec sizes are used as given.
        if (!TextUtils.isEmpty(mString)) {
            if(widthType != MeasureSpec.EXACTLY) {
                int pw = (int) mPaint.measureText(mString);
                int w = getPaddingLeft() + pw + getPaddingRight();
                // Example: 8 pixels of padding on each side and 30-pixel text give 46, which is
                // raised to mMinWidth if that is larger.
                width = Math.max(w, mMinWidth);
            }
            if(heightType != MeasureSpec.EXACTLY){
                float textHeight = mPaint.descent() - mPaint.ascent();
                height = (int) (getPaddingTop() + textHeight + getPaddingBottom());
            }
        }
        setMeasuredDimension(width, height);
    }

    public void setText(String s) {
        // null is ignored, and an equal string changes nothing.
        if (s == null)
            return;
        if (!s.equals(mString)) {
            mString = s;
            mTextWidth = (int) mPaint.measureText(mString);
            // The size may change with the text.
            requestLayout();
            invalidate();
        }
    }

    /**
     * The radius is only read when setPressed rebuilds the background.
     */
    public void setRadio(int radius) {
        mRadius = radius;
    }

    public void setTextColor(int textColor) {
        if (mTextColor == textColor)
            return;
        mTextColor = textColor;
        mPaint.setColor(mTextColor);
        ((GradientDrawable) mDrawable).setStroke(mStrokeWidth, mTextColor);
        invalidate();
    }

    /**
     * Overloads View's float setAlpha; this version takes 0–255 and fades only the background and
     * the text paint.
     */
    public void setAlpha(int alpha) {
        mDrawable.setAlpha(alpha);
        mPaint.setAlpha(alpha);
        invalidate();
    }

    public void setEnable(boolean enable) {
        setEnabled(enable);
        if (enable) {
            setAlpha(255);
        } else {
            // 89 of 255 is about 35% opacity for the disabled look.
            setAlpha(89);
        }
    }

    public void setTextSize(float size) {
        mPaint.setTextSize(size);
        // The cached metrics and width follow the new size.
        mFontMetricsInt = mPaint.getFontMetricsInt();
        if (mString != null) {
            mTextWidth = (int) mPaint.measureText(mString);
        }
        // The new layout reruns onLayout, which recomputes the baseline from the new metrics.
        requestLayout();
        invalidate();
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        if (pressed) {
            // A new background is built on every call, with R.color.button_press as the fill while
            // pressed and 0 otherwise. It is then given the current size directly, since it would
            // otherwise have no bounds until the next layout.
            mDrawable = DrawableUtil.getShapeRoundBg(mStrokeWidth, mTextColor, mRadius, getResources().getColor(R.color.button_press));
        } else {
            mDrawable = DrawableUtil.getShapeRoundBg(mStrokeWidth, mTextColor, mRadius, 0);
        }
        mDrawable.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
        invalidate();
    }

    @Override
    public void setMinimumWidth(int minWidth) {
        // mMinWidth is kept here for onMeasure; the superclass is told only on API 16 and up.
        mMinWidth = minWidth;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            super.setMinimumWidth(mMinWidth);
        }
    }
}
