/*
 * Material-style loading spinner: the constructor builds the circular drawable, sets it as the
 * image and gives the view a minimum size, and callers then choose colours and start or stop the
 * spin.
 */
package com.torbedor.iReader.common.view;

import android.content.Context;
import android.widget.ImageView;

import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.torbedor.iReader.common.util.CommonUtil;

/**
 * Material spinner: an ImageView showing a CircularProgressDrawable, 40dp across when wrapped.
 */
public class MaterialProgressBar extends ImageView {

    /**
     * In dp; the constructor converts it to pixels for the minimum width and height.
     */
    private static final int DEFAULT_CIRCLE_DIAMETER = 40;

    private CircularProgressDrawable mProgressDrawable;

    public MaterialProgressBar(Context context) {
        super(context);
        mProgressDrawable = new CircularProgressDrawable(context);
        mProgressDrawable.setStyle(CircularProgressDrawable.DEFAULT);
        setImageDrawable(mProgressDrawable);
        int diameter = CommonUtil.dipToPixel(context, DEFAULT_CIRCLE_DIAMETER);
        setMinimumWidth(diameter);
        setMinimumHeight(diameter);
    }

    public void setColorSchemeResources(int... colorResIds) {
        int[] colors = new int[colorResIds.length];
        for (int i = 0; i < colorResIds.length; i++) {
            // Each resource id is resolved to a colour, and the drawable cycles through the
            // colours in order.
            colors[i] = getResources().getColor(colorResIds[i]);
        }
        mProgressDrawable.setColorSchemeColors(colors);
    }

    public void startProgressAnim() {
        // The drawable stays still until it is started.
        mProgressDrawable.start();
    }

    public void stopProgressAnim() {
        mProgressDrawable.stop();
    }
}
