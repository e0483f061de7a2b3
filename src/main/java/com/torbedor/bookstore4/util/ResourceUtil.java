/*
 * Builds drawing objects for views: drawables and colors are read from the app resources reached
 * through PluginRely.getAppContext(). It also makes paints copied from one shared base Paint, a
 * pressed-state item background and a rounded rectangle shape.
 */
package com.torbedor.bookstore4.util;

import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.plugin.PluginRely;

public class ResourceUtil {

    /**
     * This is a template for getPaint. It is only copied and never returned, so callers cannot
     * change it.
     */
    private final static Paint basePaint = new Paint();

    public static Drawable getDrawable(int id) {
        return PluginRely.getAppContext().getResources().getDrawable(id);
    }

    public static Paint getPaint() {
        return getPaint(0);
    }

    /**
     * 基于 basePaint 创建新画笔，并在给定标志上加上防抖动标志
     *
     * @param style
     * @return
     */
    public static Paint getPaint(int style) {
        Paint paint = new Paint(basePaint);
        // setFlags replaces every flag copied from basePaint with DITHER_FLAG plus style. For
        // example, style Paint.ANTI_ALIAS_FLAG gives a paint that both dithers and anti-aliases.
        paint.setFlags(Paint.DITHER_FLAG | style);
        return paint;
    }

    public static Drawable getItemBackground() {
        StateListDrawable stateListDrawable = new StateListDrawable();

        // The pressed entry must be added first, because StateListDrawable uses the first entry
        // that matches and the empty state set below matches every state.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(PluginRely.getAppContext().getResources().getColor(R.color.item_pressed_color)));
        stateListDrawable.addState(new int[]{}, new ColorDrawable(PluginRely.getAppContext().getResources().getColor(R.color.color_fcfcfc)));
        return stateListDrawable;
    }

    public static Drawable getShapeRoundBg(int stroke, int strokeColor, float solidRadius, int solidColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(solidRadius);//设置圆角
        drawable.setColor(solidColor);//设置背景色
        drawable.setStroke(stroke, strokeColor);
        return drawable;
    }
}
