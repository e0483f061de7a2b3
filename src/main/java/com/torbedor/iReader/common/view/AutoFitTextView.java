/*
 * Shrinks the text size one pixel at a time until the whole string fits the measured width minus
 * the padding and a 3px margin. The check runs after every measure and after
 * setTextAndAutoComputeSize. The size only ever shrinks; nothing here enlarges it again.
 */
package com.torbedor.iReader.common.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * 自动调节字体大小，使字符串全部显示
 */
public class AutoFitTextView extends TextView {
    Paint textPaint = new Paint();
    Rect boundsRect = new Rect();

    public AutoFitTextView(Context context) {
        this(context, null);
    }

    public AutoFitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * 逐步缩小字号，直到文字能在可用宽度内完整显示
     */
    private void autoComputeSize(String targetText) {
        // Null or empty text returns early.
        if (TextUtils.isEmpty(targetText)) {
            return;
        }

        // The extra 3px leaves a little slack so the glyphs are not flush with the padding.
        int availableWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - 3;
        // Trial sizes are applied to a copy of the paint, so the view's own size changes only
        // once, after the loop.
        textPaint.set(getPaint());
        int textWidth = (int) textPaint.measureText(targetText);

        //文字宽度超出可用宽度时,需要动态调整字体
        if (availableWidth > 0 && textWidth > availableWidth) {
            float maxTextSize = getTextSize();
            // Example: at 40px the text measures 300 but 270 is available, so the size steps down
            // to 39, 38 and so on until the measured width is 270 or less.
            while (textWidth > availableWidth) {
                maxTextSize--;
                textPaint.setTextSize(maxTextSize);
                textWidth = (int) textPaint.measureText(targetText);
            }
            if (maxTextSize != this.getTextSize()) {
                // Changing the text size triggers a new layout. onMeasure then checks again and
                // stops changing the size once the text fits.
                this.setTextSize(TypedValue.COMPLEX_UNIT_PX, maxTextSize);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        autoComputeSize(getText().toString());
    }

    /**
     * 动态改变textView,改变后需要执行autoComputeSize()调整字体大小
     */
    public void setTextAndAutoComputeSize(String text) {
        setText(text);
        // The check uses the current measured width, which may be stale until the next measure
        // runs.
        autoComputeSize(getText().toString());
    }
}
