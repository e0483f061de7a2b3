/*
 * Static helpers that read a dimension, colour, string or formatted string from the app context's
 * resources, plus a pass-through to CommonUtil for a rounded background.
 */
package com.torbedor.iReader.common.util;

import android.graphics.drawable.Drawable;

import com.torbedor.iReader.plugin.PluginRely;

/**
 * The plug-in's own resources, read through the app context.
 */
public class ResourceUtil2 {

    /**
     * getDimensionPixelSize rounds the dimension to whole pixels.
     */
    public static int getDimen(int resId) {
        return PluginRely.getAppContext().getResources().getDimensionPixelSize(resId);
    }

    public static int getColor(int resId) {
        return PluginRely.getAppContext().getResources().getColor(resId);
    }

    public static String getString(int resId) {
        return PluginRely.getAppContext().getString(resId);
    }

    /**
     * formatArgs fill the string's placeholders as String.format does.
     */
    public static String getString(int resId, Object... formatArgs) {
        return PluginRely.getAppContext().getString(resId, formatArgs);
    }

    /**
     * Passes every argument on unchanged; lineWidth and lineColor describe the outline and bgColor
     * the fill.
     */
    public static Drawable getShapeRoundBg(int lineWidth, int lineColor, float radius, int bgColor) {
        return CommonUtil.getShapeRoundBg(lineWidth, lineColor, radius, bgColor);
    }
}
