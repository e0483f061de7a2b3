/*
 * Shows a number with a smaller unit beside it, built from two TextView children that this
 * ViewGroup measures and places itself. onMeasure sizes the view as both children side by side
 * plus mDivider pixels between them, with the taller child setting the height. onLayout pins the
 * number to the top left and drops the unit near the bottom right. The setters for size and
 * divider call requestLayout, because both values feed that measure pass.
 */
package com.torbedor.iReader.common.view;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.util.CommonUtil;

public class CornerMarkTextView extends ViewGroup {

    private TextView mTvText;
    private TextView mTvUnit;

    private int mDivider;

    public CornerMarkTextView(Context context) {
        this(context, null);
    }

    public CornerMarkTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CornerMarkTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mTvText = new TextView(context);
        mTvUnit = new TextView(context);
        // Font padding is turned off for the number only, so its measured height hugs the glyphs;
        // that height sets the unit's offset in onLayout.
        mTvText.setIncludeFontPadding(false);

        addView(mTvText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(mTvUnit, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // default value
        setTextColor(getResources().getColor(R.color.account_gold_color));
        // Sizes are in dip, 30 for the number and 11 for the unit, because setTextSize applies
        // COMPLEX_UNIT_DIP. The divider is converted from 4dp to pixels, since mDivider is used
        // raw in measure and layout.
        setTextSize(30, 11);
        setTextDivider(CommonUtil.dipToPixel(context, 4));
    }

    public Paint getTextPaint() {
        // Returns the child's own Paint, so changes made to it alter how the number draws.
        return mTvText.getPaint();
    }

    public Paint getUnitPaint() {
        return mTvUnit.getPaint();
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int tempBottom = 0;
        mTvText.layout(0, tempBottom, mTvText.getMeasuredWidth(), tempBottom + mTvText.getMeasuredHeight());
        // 视觉上看上去，单位居于底部
        tempBottom = getMeasuredHeight() - (mTvText.getMeasuredHeight() - mTvUnit
               .getMeasuredHeight()) / 4;
        // The unit's bottom sits a quarter of the height difference above the view's bottom. With
        // a 40px number and a 16px unit it is 40 - 24/4 = 34, so the unit spans 18 to 34 at the
        // right edge, which leaves mDivider between the two.
        mTvUnit.layout(getMeasuredWidth() - mTvUnit.getMeasuredWidth(), tempBottom - mTvUnit.getMeasuredHeight(), getMeasuredWidth(), tempBottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int parentHeight = MeasureSpec.getSize(heightMeasureSpec);
        mTvText.measure(MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.AT_MOST), heightMeasureSpec);
        mTvUnit.measure(MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.AT_MOST), heightMeasureSpec);
        // Each child may use up to the full parent width and gets the parent's height spec
        // unchanged. The reported width is both widths plus mDivider, and the height is the taller
        // child.
        setMeasuredDimension(mTvText.getMeasuredWidth() +
                        mTvUnit.getMeasuredWidth() + mDivider,
                Math.max(mTvText.getMeasuredHeight(), mTvUnit.getMeasuredHeight()));
    }

    public void setColorFilter(ColorFilter colorFilter) {
        mTvText.getPaint().setColorFilter(colorFilter);
        mTvUnit.getPaint().setColorFilter(colorFilter);
    }

    public void setText(String num, String unit) {
        mTvText.setText(num);
        mTvUnit.setText(unit);
    }

    public void setTextColor(int color) {
        setTextColor(color, color);
    }

    public void setTextColor(int textColor, int unitColor) {
        mTvText.setTextColor(textColor);
        mTvUnit.setTextColor(unitColor);
    }

    /**
     * 数字与单位文字之间的间距（像素）
     */
    public void setTextDivider(int divider) {
        // requestLayout re-runs onMeasure, so the new gap reaches the measured width and the
        // unit's x position.
        this.mDivider = divider;
        requestLayout();
    }

    public void setTextSize(float size, float unitSize) {
        mTvText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        mTvUnit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, unitSize);
        requestLayout();
    }
}
