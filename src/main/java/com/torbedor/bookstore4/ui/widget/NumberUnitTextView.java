/*
 * Shows a vertical, centred stack of two single-line texts: an auto-fitting number on top and a
 * unit below it that ends in an ellipsis when too long. The constructor builds both children and
 * gives them sizes from dimension resources. The setters pass text, colour, size and colour filter
 * on to the two children. The gap between the lines is the unit's top margin, which textDivider
 * holds.
 */
package com.torbedor.bookstore4.ui.widget;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.common.R;

public class NumberUnitTextView extends LinearLayout {
    /**
     * Pixels above the unit line; it stays 0 until setTextDivider runs, so the margin set in the
     * constructor starts at 0.
     */
    private int textDivider;
    private AutoFitTextView numberView;
    private TextView unitView;

    public Paint getTextPaint() {
        return this.numberView.getPaint();
    }

    public Paint getUnitPaint() {
        return this.unitView.getPaint();
    }

    public void setColorFilter(ColorFilter filter) {
        this.numberView.getPaint().setColorFilter(filter);
        this.unitView.getPaint().setColorFilter(filter);
        // Setting a paint's filter does not redraw the view, so both views are invalidated.
        this.numberView.invalidate();
        this.unitView.invalidate();
    }

    public void setText(String number, String unit) {
        this.numberView.setTextAndAutoComputeSize(number);
        this.unitView.setText(unit);
    }

    public void setTextColor(int color) {
        setTextColor(color, color);
    }

    public void setTextColor(int textColor, int unitColor) {
        this.numberView.setTextColor(textColor);
        this.unitView.setTextColor(unitColor);
    }

    /**
     * Edits the existing params in place, which does not trigger a layout by itself, hence the
     * requestLayout.
     */
    public void setTextDivider(int textDivider) {
        this.textDivider = textDivider;
        ((LayoutParams) this.unitView.getLayoutParams()).topMargin = textDivider;
        requestLayout();
    }

    /**
     * Both sizes are raw pixels.
     */
    public void setTextSize(float textSize, float unitSize) {
        this.numberView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        this.unitView.setTextSize(TypedValue.COMPLEX_UNIT_PX, unitSize);
    }

    public NumberUnitTextView(Context context) {
        this(context, null);
    }

    public NumberUnitTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberUnitTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Only the left and right padding come from the dimension; top and bottom keep whatever
        // the view already had.
        int padding = (int) getResources().getDimension(R.dimen.number_unit_text_padding);
        setPadding(padding, getPaddingTop(), padding, getPaddingBottom());
        this.numberView = new AutoFitTextView(context);
        // Without font padding, the gap between number and unit comes from the divider margin
        // alone.
        this.numberView.setIncludeFontPadding(false);
        this.numberView.setGravity(Gravity.CENTER_HORIZONTAL);
        this.numberView.setSingleLine();
        this.unitView = new TextView(context);
        this.unitView.setSingleLine();
        this.unitView.setEllipsize(TextUtils.TruncateAt.END);
        this.unitView.setIncludeFontPadding(false);
        // getDimension returns pixels, which matches the pixel unit that setTextSize uses.
        setTextSize(getResources().getDimension(R.dimen.number_unit_text_number_size), getResources().getDimension(R.dimen.number_unit_text_unit_size));
        // The number line spans the full width while the unit wraps its text.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(0, this.textDivider, 0, 0);
        addView(this.numberView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(this.unitView, params);
    }
}
