/*
 * A TextView that measures itself normally and then removes the extra line spacing that the layout
 * leaves below the last line, so the view ends at the last line's text. getLastLineSpace works out
 * that amount from the last line's bottom and baseline and the paint's font metrics. onMeasure
 * then shrinks only the measured height. Below JELLY_BEAN the spacing getters return the defaults,
 * multiplier 1 and extra 0, so nothing is trimmed there.
 */
package com.torbedor.iReader.common.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

public class LineSpacingTextView extends TextView {
    public LineSpacingTextView(Context context) {
        super(context);
    }

    public LineSpacingTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LineSpacingTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    //获取文本的额外高度,为了不影响整体文本高度,需要去掉该部分高度
    private int getLastLineSpace() {
        // 1.获取TextView中文本的行数
        if (getLineCount() > 0) {
            int lastLineBottom = getLayout().getLineBottom(getLineCount() - 1);
            int lastLineBaseline = getLayout().getLineBaseline(getLineCount() - 1);
            //计算一下行高
            float descent = getPaint().getFontMetrics().descent;
            float ascent = getPaint().getFontMetrics().ascent;
            float fontHeight = descent - ascent;
            // Trims only when the space below the last line's baseline is at least half the font height.
            if (lastLineBottom - lastLineBaseline >= (int) (fontHeight / 2)) {
                // With default spacing nothing extra was added below the last line, so nothing is
                // removed.
                if (getLineSpacingMultiplier() != 1 || getLineSpacingExtra() != 0) {
                    //要去掉的高度 = 字体高度 × (行距倍数 - 1) + 额外的行高
                    float fontFixedHeight = (fontHeight * (getLineSpacingMultiplier() - 1f));
                    // For example, a font height of 40, multiplier 1.5 and extra 4 give 40 × 0.5 +
                    // 4 = 24 px removed.
                    return (int) (fontFixedHeight + getLineSpacingExtra());
                }
            }
        }
        return 0;
    }

    @Override
    public float getLineSpacingExtra() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return super.getLineSpacingExtra();
        } else {
            return 0f;

        }
    }

    @Override
    public float getLineSpacingMultiplier() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return super.getLineSpacingMultiplier();
        } else {
            return 1.0f;
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int lastLineSpace = getLastLineSpace();
        // Only a positive amount is subtracted. Zero, or a negative result from a multiplier below
        // 1, keeps super's measured height.
        if (lastLineSpace > 0) {
            setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight() - lastLineSpace);
        }
    }
}
