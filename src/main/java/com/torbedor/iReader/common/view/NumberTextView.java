/*
 * Renders the view's numeric text as a row of digit images instead of glyphs. Once the view has a
 * size and non-empty text, onDraw rebuilds the drawable list from the text through resetNumber and
 * then paints it with drawNumber. The TextView's own text drawing does not run, because
 * super.onDraw is not called. The digit list is rebuilt on every draw, and the digits are tinted
 * with the color last passed to setTextColor(int).
 */
package com.torbedor.iReader.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.torbedor.iReader.common.R;

import java.util.ArrayList;

public class NumberTextView extends TextView {

    /**
     * Digit drawables in left-to-right order, refilled by resetNumber on each draw.
     */
    private ArrayList<Drawable> mDrawables;
    /**
     * Tint for the digits; it stays 0 until setTextColor(int) is called.
     */
    private int                 mTextColor;

    public NumberTextView(Context context) {
        super(context);
    }

    public NumberTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void drawNumber(Canvas canvas) {
        if (mDrawables != null && mDrawables.size() > 0) {
            canvas.save();
            // Shifts the row below the top padding; save/restore undoes the shift for any later
            // drawing.
            canvas.translate(0, getPaddingTop());
            for (int i = 0; i < mDrawables.size(); i++) {
                Drawable drawable = mDrawables.get(i);
                drawable.setColorFilter(mTextColor, PorterDuff.Mode.SRC_ATOP);
                // Each digit gets an equal slice of the full width, truncated to whole pixels: a
                // width of 90 with three digits gives slices 0–30, 30–60 and 60–90.
                int width = (int) (getWidth() * 1.0f / mDrawables.size());
                // The height is the font's ascent-to-descent span, so the images follow the
                // current text size.
                drawable.setBounds(width * i, 0, width * (i + 1),
                        ((int) (getPaint().getFontMetrics().descent - getPaint().getFontMetrics().ascent)));
                drawable.draw(canvas);
            }
            canvas.restore();
        }
    }

    /**
     * Maps a digit to its image; any value outside 0–9 falls back to the zero image.
     */
    private Drawable getDigitDrawable(int n) {
        int resId;
        switch (n) {
            case 0:
                resId = R.drawable.icon_number_0;
                break;
            case 1:
                resId = R.drawable.icon_number_1;
                break;
            case 2:
                resId = R.drawable.icon_number_2;
                break;
            case 3:
                resId = R.drawable.icon_number_3;
                break;
            case 4:
                resId = R.drawable.icon_number_4;
                break;
            case 5:
                resId = R.drawable.icon_number_5;
                break;
            case 6:
                resId = R.drawable.icon_number_6;
                break;
            case 7:
                resId = R.drawable.icon_number_7;
                break;
            case 8:
                resId = R.drawable.icon_number_8;
                break;
            case 9:
                resId = R.drawable.icon_number_9;
                break;
            default:
                resId = R.drawable.icon_number_0;
                break;
        }
        return getResources().getDrawable(resId);
    }

    private void resetNumber() {
        if (mDrawables == null) {
            mDrawables = new ArrayList<>();
        } else {
            mDrawables.clear();
        }
        try {
            // The length includes leading zeros, so "007" still yields three digits even though it
            // parses to 7.
            int length = getText().length();
            // Text that is not a whole number, such as "12a", makes parseLong throw
            // NumberFormatException, which propagates out of onDraw.
            long totalNum = Long.parseLong(getText().toString());
            for (int i = 0; i < length; i++) {
                // Peels digits from the most significant end: for "305", 305/100 gives 3 and
                // leaves 5, 5/10 gives 0, and 5/1 gives 5, producing images 3, 0 and 5.
                int n = (int) (totalNum / Math.pow(10, length - i - 1));
                totalNum = (long) (totalNum - n * Math.pow(10, length - i - 1));
                mDrawables.add(getDigitDrawable(n));
            }
        } catch (NumberFormatException e) {
            throw e;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getWidth() != 0 && getHeight() != 0) {
            CharSequence numText = getText();
            if (!TextUtils.isEmpty(numText)) {
                resetNumber();
                drawNumber(canvas);
            }
        }
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        mTextColor = color;
    }
}
