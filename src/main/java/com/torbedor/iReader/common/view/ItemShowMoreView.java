/*
 * Builds a vertically stacked, horizontally centred container that holds one label, with an icon
 * drawn to the right of the label's text. All three constructors lead into init, which creates the
 * label in code, so no layout resource is inflated. Click listeners and text changes go to that
 * inner label rather than to the container.
 */
package com.torbedor.iReader.common.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.util.CommonUtil;

public class ItemShowMoreView extends LinearLayout {
    private TextView mTv;

    public ItemShowMoreView(Context context) {
        this(context, null);
    }

    public ItemShowMoreView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemShowMoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        mTv = new TextView(getContext());
        mTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        mTv.setTextColor(getResources().getColor(R.color.item_h2_text_color));
        mTv.setGravity(Gravity.CENTER);
        mTv.setText("查看更多");
        Drawable drawable = getResources().getDrawable(R.drawable.icon_more);
        // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set
        // to the icon's intrinsic size first.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()); // 调整图标尺寸
        mTv.setCompoundDrawables(null, null, drawable, null); // 设置右侧图标
        // The gap is given in dp and converted to pixels, so the spacing between text and icon
        // looks the same on every screen density.
        mTv.setCompoundDrawablePadding(CommonUtil.dipToPixel(getContext(), 8)); // 设置文本和图标间距
        addView(mTv, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        ));
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        mTv.setOnClickListener(l);
    }

    public final void setText(CharSequence text) {
        if (mTv != null) {
            mTv.setText(text);
        }
    }
}
