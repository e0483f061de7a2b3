/*
 * Builds, in code, a white header row 52.67dp tall. It holds a left label reading "不使用优惠券" (do not
 * use a coupon) and a check icon on the right that starts unchecked. Both children are public
 * fields, so code outside can change the label or swap the icon.
 */
package com.torbedor.bookstore4.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbedor.bookstore4.util.Util;
import com.torbedor.iReader.common.R;

public class CouponHeaderLayout extends RelativeLayout {
    public Context mContext;
    public TextView mTvUseCoupon;
    public ImageView mIvIsChecked;

    public CouponHeaderLayout(Context context) {
        this(context, null);
    }

    public CouponHeaderLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CouponHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Sets its own params to MATCH_PARENT width by 52.67dp converted to pixels. A parent that
        // adds this view with other params replaces them.
        setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,Util.dipToPixel(context,52.67f)));
        setBackgroundColor(Color.WHITE);
        mTvUseCoupon = new TextView(mContext);
        addView(mTvUseCoupon);
        // Drops the font's extra top and bottom padding so vertical centering follows the glyphs.
        mTvUseCoupon.setIncludeFontPadding(false);
        mTvUseCoupon.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
        mTvUseCoupon.setTextColor(getResources().getColor(R.color.item_h1_text_color));
        mTvUseCoupon.setText("不使用优惠券");
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The label is centered vertically and sits 20dp in from the left edge.
        params.addRule(CENTER_VERTICAL);
        params.leftMargin = Util.dipToPixel(mContext,20);
        mTvUseCoupon.setLayoutParams(params);

        mIvIsChecked = new ImageView(mContext);
        addView(mIvIsChecked);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The icon is pinned to the right edge, centered vertically, 10dp in from the edge.
        params2.addRule(ALIGN_PARENT_RIGHT);
        params2.addRule(CENTER_VERTICAL);
        params2.rightMargin = Util.dipToPixel(mContext,10);
        mIvIsChecked.setLayoutParams(params2);
        mIvIsChecked.setImageResource(R.drawable.icon_uncheck);
    }
}
