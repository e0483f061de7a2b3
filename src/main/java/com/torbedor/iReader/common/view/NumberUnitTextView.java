/*
 * Stacks a number above its unit in a vertical, centered LinearLayout. init builds both child text
 * views, applies default sizes from dimension resources and adds them with the number first. The
 * public setters then forward text, colors, sizes, a shared color filter and the gap between the
 * two to the children. The number goes into an AutoFitTextView through setTextAndAutoComputeSize,
 * while the unit is a plain single-line TextView ellipsized at the end.
 */
package com.torbedor.iReader.common.view;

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

    private TextView           mUnitText;
    private AutoFitTextView mNumText;
    /**
     * Gap in pixels above the unit text; it is 0 until setTextDivider is called.
     */
    private int                mDivider;

    public NumberUnitTextView(Context context) {
        this(context, null);
    }

    public NumberUnitTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberUnitTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context c) {

        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int padding = ((int) getResources().getDimension(R.dimen.number_unit_text_padding));
        // Only the horizontal padding comes from the resource; top and bottom keep whatever
        // padding the view already had.
        setPadding(padding, getPaddingTop(), padding, getPaddingBottom());

        mNumText = new AutoFitTextView(c);
        mNumText.setIncludeFontPadding(false);
        mNumText.setGravity(Gravity.CENTER_HORIZONTAL);
        mNumText.setSingleLine();

        mUnitText = new TextView(c);
        mUnitText.setSingleLine();
        mUnitText.setEllipsize(TextUtils.TruncateAt.END);
        mUnitText.setIncludeFontPadding(false);

        // getDimension returns pixels, which setTextSize applies with COMPLEX_UNIT_PX, so no
        // second density scaling happens.
        setTextSize(getResources().getDimension(R.dimen.number_unit_text_number_size),
                getResources().getDimension(R.dimen.number_unit_text_unit_size));

        LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // mDivider is still 0 here, so the unit starts flush under the number.
        layoutParams.setMargins(0, mDivider, 0, 0);

        addView(mNumText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mUnitText, layoutParams);
    }

    public Paint getTextPaint(){
        return mNumText.getPaint();
    }

    public Paint getUnitPaint(){
        return mUnitText.getPaint();
    }

    /**
     * Filters both paints and invalidates each child so the change shows on the next draw.
     */
    public void setColorFilter(ColorFilter colorFilter){
        mNumText.getPaint().setColorFilter(colorFilter);
        mUnitText.getPaint().setColorFilter(colorFilter);
        mNumText.invalidate();
        mUnitText.invalidate();
    }

    /**
     * @param number 数字
     * @param unit   单位
     */
    public void setText(String number, String unit) {
        mNumText.setTextAndAutoComputeSize(number);
        mUnitText.setText(unit);
    }

    /**
     * @param numberColor 数字的颜色
     * @param unitColor   单位的颜色
     */
    public void setTextColor(int numberColor, int unitColor) {
        mNumText.setTextColor(numberColor);
        mUnitText.setTextColor(unitColor);
    }
    public void setTextColor(int color) {
        setTextColor(color, color);
    }


    public void setTextDivider(int divider) {
        mDivider = divider;
        // the unit text's top margin holds the divider
        LinearLayout.LayoutParams unitParams = (LinearLayout.LayoutParams) mUnitText.getLayoutParams();
        // The cast holds because init added the unit with LinearLayout.LayoutParams; requestLayout
        // then applies the new margin.
        unitParams.topMargin = mDivider;
        requestLayout();
    }

    public void setTextSize(float numberSize, float unitSize) {
        mNumText.setTextSize(TypedValue.COMPLEX_UNIT_PX, numberSize);
        mUnitText.setTextSize(TypedValue.COMPLEX_UNIT_PX, unitSize);
    }
}
