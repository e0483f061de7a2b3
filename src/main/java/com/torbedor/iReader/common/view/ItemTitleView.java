/*
 * Builds a section header in code: a full-width 8dp background-coloured bar with a 16dp top
 * margin, then a single-line title label. The label is inset on both sides by the item_padding_lr
 * dimension. Callers can hide the bar on its own and replace the label text. Both of those methods
 * work on the views that init creates.
 */
package com.torbedor.iReader.common.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.util.CommonUtil;

public class ItemTitleView extends LinearLayout {
    private TextView mTv;
    private View mDividerBar;

    public ItemTitleView(Context context) {
        this(context, null);
    }

    public ItemTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        mDividerBar = new View(getContext());
        mDividerBar.setBackgroundColor(getResources().getColor(R.color.second_bg));
        // The width follows the parent, while the height is a fixed pixel value converted from
        // 8dp.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                CommonUtil.dipToPixel(getContext(), 8)
        );
        params.topMargin = CommonUtil.dipToPixel(getContext(), 16);
        addView(mDividerBar, params);
        mTv = new TextView(getContext());
        mTv.setText("可使用优惠券");
        mTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        mTv.setTextColor(getResources().getColor(R.color.item_h2_text_color));
        mTv.setPadding(0, CommonUtil.dipToPixel(getContext(), 4), 0, CommonUtil.dipToPixel(getContext(), 4));
        // Single-line mode keeps the header one row tall. setText adds end truncation, so an
        // overlong title ends in an ellipsis instead of being cut off.
        mTv.setSingleLine();
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The left and right margins are the same dimension resource, so the title lines up with
        // item content that uses the same padding.
        titleParams.setMargins(getResources().getDimensionPixelSize(R.dimen.item_padding_lr), CommonUtil.dipToPixel(getContext(), 8),
                getResources().getDimensionPixelSize(R.dimen.item_padding_lr), 0);
        addView(mTv, titleParams);
    }

    /**
     * Accepts View.VISIBLE, INVISIBLE or GONE. With GONE, LinearLayout also drops the bar's height
     * and its 16dp top margin, which moves the title up.
     */
    public void setDividerLineVisibility(int visibility) {
        if (mDividerBar != null) {
            mDividerBar.setVisibility(visibility);
        }
    }

    public void setText(CharSequence text) {
        if (mTv != null) {
            mTv.setText(text);
            mTv.setEllipsize(TextUtils.TruncateAt.END);
        }
    }
}
