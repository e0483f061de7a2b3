/*
 * Tints a text view's text and background with a pressed color while it is pressed. Each
 * setPressed call builds a SRC_ATOP filter from R.color.item_pressed_color and applies it to the
 * paint and background, or clears both on release.
 */
package com.torbedor.iReader.common.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.torbedor.iReader.common.R;

public class PressTextView extends TextView {
    public PressTextView(Context context) {
        super(context);
    }

    public PressTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PressTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);

        PorterDuffColorFilter pdcf = new PorterDuffColorFilter(getResources().getColor(R.color.item_pressed_color), PorterDuff.Mode.SRC_ATOP);
        if(pressed){
            getPaint().setColorFilter(pdcf);
            if(getBackground() != null){
                getBackground().setColorFilter(pdcf);
            }
        }else{
            // Clearing sets null, so any other filter on the paint or background is also dropped
            // when the press ends.
            getPaint().setColorFilter(null);
            if(getBackground() != null){
                getBackground().setColorFilter(null);
            }
        }
    }
}
