/*
 * Builds paints and backgrounds using the plugin's app context for resources. getPaint copies a
 * shared default Paint as a template before setting flags. The background helpers build either
 * pressed/default color state lists or a rounded rectangle with a stroke. Each paint and
 * background method returns a newly built object.
 */
package com.torbedor.iReader.common.util;

import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.plugin.PluginRely;

public final class DrawableHelper {
    /**
     * Only read here, as the copy source in getPaint, so every returned paint starts from default
     * settings.
     */
    private static final Paint defaultPaint = new Paint();

    public static Drawable getDrawable(int resId) {
        return PluginRely.getAppContext().getResources().getDrawable(resId);
    }

    public static Paint getPaint() {
        return getPaint(0);
    }

    public static Paint getPaint(int flags) {
        Paint paint = new Paint(defaultPaint);
        // Dithering is always on; for example, getPaint(1) gives
        // anti-aliasing plus dithering (flags 5). setFlags replaces the template's flags rather
        // than merging with them.
        paint.setFlags(flags | Paint.DITHER_FLAG);
        return paint;
    }

    public static Drawable getItemBackground() {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(PluginRely.getAppContext().getResources().getColor(R.color.item_pressed_color)));
        // The empty state set matches any state, so it must come after the pressed entry:
        // StateListDrawable uses the first entry that matches, and adding this one first would
        // hide the pressed color.
        drawable.addState(new int[0], new ColorDrawable(PluginRely.getAppContext().getResources().getColor(R.color.transparent)));
        return drawable;
    }

    /**
     * 重点提示用到的背景
     */
    public static Drawable getItemBackgroundTip() {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(PluginRely.getAppContext().getResources().getColor(R.color.second_bg_press)));
        drawable.addState(new int[0], new ColorDrawable(PluginRely.getAppContext().getResources().getColor(R.color.second_bg)));
        return drawable;
    }

    /**
     * 圆角带描边背景
     *
     * @param width  描边宽度
     * @param rgb    描边颜色
     * @param radius 圆角
     * @param color  背景颜色
     */
    public static Drawable getShapeRoundBg(int width, int rgb, float radius, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);

        // One radius applies to all four corners.
        drawable.setCornerRadius(radius);
        drawable.setColor(color);
        drawable.setStroke(width, rgb);
        return drawable;
    }
}
