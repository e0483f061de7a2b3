/*
 * A TextView that lowers its text size one pixel at a time until the text's measured width fits
 * the view's width minus padding. Fitting runs after every measure pass and after text is set
 * through setTextAndAutoComputeSize, and it only ever lowers the size.
 */
package com.torbedor.bookstore4.ui.widget;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class AutoFitTextView extends TextView {

    Paint paint = new Paint();

    public AutoFitTextView(Context context) {
        this(context, null);
    }


    /**
     * 自适应字体计算，当文字宽度超过控件可用宽度时，逐步缩小字体使其在指定区域内显示。
     */
    private void fitTextSize(String content) {

        if (TextUtils.isEmpty(content)) {
            return;
        }

        int width = getMeasuredWidth();
        int padding = getPaddingLeft() + getPaddingRight();
        //避免字符显示不完全的补偿
        int actualWidth = width - padding - 3;

        // Trial sizes are applied to this copy, so the view's own paint changes only once, through
        // setTextSize, after the loop ends.
        paint.set(getPaint());

        int textWidth = (int) paint.measureText(content);

        // Before layout the measured width is 0, so actualWidth is negative and fitting is
        // skipped; with width 200 and padding 20, actualWidth is 177.
        if (actualWidth > 0 && textWidth > actualWidth) {
            float textSize = getTextSize();
            while (textWidth > actualWidth) {
                textSize = textSize - 1;
                paint.setTextSize(textSize);
                textWidth = (int) paint.measureText(content);
            }
            // The size is set in pixels because getTextSize returns pixels.
            if (textSize != getTextSize()) {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        fitTextSize(getText().toString());
    }

    /**
     * 设置文本内容并自动调整字体大小
     */
    public void setTextAndAutoComputeSize(String content) {
        setText(content);
        fitTextSize(getText().toString());
    }

    public AutoFitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        new Rect();
    }


}
