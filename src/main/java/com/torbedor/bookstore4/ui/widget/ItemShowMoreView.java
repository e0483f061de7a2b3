/*
 * A vertical, horizontally centred row holding a single TextView with a fixed default label at 13
 * dp and an icon 8 dp to its right. Click listeners and text go to that TextView, so only the
 * label is tappable.
 */
package com.torbedor.bookstore4.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.torbedor.bookstore4.util.Util;
import com.torbedor.iReader.common.R;

public class ItemShowMoreView extends LinearLayout {

    private TextView textView;

    public ItemShowMoreView(Context context) {
        this(context, null);
    }

    public ItemShowMoreView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemShowMoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        textView = new TextView(getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        textView.setTextColor(getResources().getColor(R.color.item_h2_text_color));
        textView.setGravity(Gravity.CENTER);
        textView.setText("查看更多");
        Drawable drawable = getResources().getDrawable(R.drawable.icon_more);
        // setCompoundDrawables draws with the drawable's existing bounds, so they are set to the
        // intrinsic size first; without this the icon would not appear.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        textView.setCompoundDrawables(null, null, drawable, null);
        textView.setCompoundDrawablePadding(Util.dipToPixel(getContext(), 8));
        // WRAP_CONTENT keeps the label, and so the tappable area, no larger than its text and
        // icon.
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void setOnClickListener(@Nullable View.OnClickListener l) {
        // Goes to the label instead of this layout, so taps on the space around it are not
        // delivered.
        textView.setOnClickListener(l);
    }

    public final void setText(CharSequence text) {
        if (textView != null) {
            textView.setText(text);
        }
    }
}
