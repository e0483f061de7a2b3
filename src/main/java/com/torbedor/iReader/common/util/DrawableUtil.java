/*
 * Builds paints and drawables from the plugin's application context. Each paint is a copy of one
 * shared template with the dither flag forced on. The item backgrounds are state lists showing a
 * pressed color, with a resting color for every other state. A further helper builds a stroked
 * rounded rectangle.
 */
package com.torbedor.iReader.common.util;

import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.plugin.PluginRely;

public class DrawableUtil
{

    /**
     * Used only as a copy source in getPaint and never returned, so callers cannot change each
     * other's defaults.
     */
    private static final Paint defaultPaint = new Paint();

    /**
     * 获取默认画笔,默认会有防抖动功能
     *
     * @return
     */
    public static Paint getPaint()
    {
        return getPaint(0);
    }

    /**
     * 获取特殊效果画笔
     *
     * @param flag 画笔效果标志 例如STROKE_AND_FILL_FLAG STRIKE_THROUGH_TEXT_FLAG
     * @return 默认画笔为基础 添加特殊效果画笔 默认会有防抖动功能
     * @see Paint#setFlags
     */
    public static Paint getPaint(int flag)
    {
        Paint paint = new Paint(defaultPaint);
        // setFlags replaces the copied flags, so the paint ends up with exactly flag plus
        // DITHER_FLAG. For example, getPaint(Paint.ANTI_ALIAS_FLAG) is anti-aliased and dithered,
        // while getPaint(0) is only dithered.
        paint.setFlags(flag | Paint.DITHER_FLAG);
        return paint;
    }

    public static Drawable getDrawable(int resId){
       return PluginRely.getAppContext().getResources().getDrawable(resId);
    }

    public static Drawable getItemBackground(){

        StateListDrawable bg = new StateListDrawable();
        Drawable pressed = new ColorDrawable(PluginRely.getAppContext().getResources().getColor(R.color.item_pressed_color));
        // State sets are matched in the order they were added, and the empty set matches every
        // state. The pressed entry must therefore come first, or the pressed color would never
        // show.
        bg.addState(new int[] { android.R.attr.state_pressed }, pressed);
        bg.addState(new int[] {  }, new ColorDrawable(PluginRely.getAppContext().getResources().getColor(R.color.transparent)));
        return bg;
    }

    public static Drawable getItemBackgroundTip(){

        StateListDrawable bg = new StateListDrawable();
        Drawable pressed = new ColorDrawable(PluginRely.getAppContext().getResources().getColor(R.color.second_bg_press));
        bg.addState(new int[] { android.R.attr.state_pressed }, pressed);
        bg.addState(new int[] {  }, new ColorDrawable(PluginRely.getAppContext().getResources().getColor(R.color.second_bg)));
        return bg;
    }

    /**
     * 根据传入的参数生成带边框的圆角矩形背景
     * @param borderW
     * @param boderC
     * @param round
     * @param color
     * @return
     */
    public static Drawable getShapeRoundBg(int borderW, int boderC, float round,
                                           int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(round);
        drawable.setColor(color);
        // Corner radius and stroke width are in pixels; the fill and border colors are ARGB ints.
        drawable.setStroke(borderW, boderC);
        return drawable;
    }
}
