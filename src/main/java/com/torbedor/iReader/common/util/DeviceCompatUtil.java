/*
 * Helpers whose behaviour switches on isRunningInOppo, which checks the host's version code and
 * package name. When that check passes, colors, drawables and dimensions come from the
 * ThemeManager singleton instead of the passed Context, and title bar navigation padding is set.
 * Two PluginRely methods are found and called through reflection, so if a method is missing the
 * call just yields its default result. The reflection helpers walk up the class hierarchy to find
 * declared methods or fields of any visibility. Other helpers convert dp to px and set a view's
 * left margin.
 */
package com.torbedor.iReader.common.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.ui.view.widget.titlebar.TitleBar;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 设备兼容工具类
 */

public class DeviceCompatUtil
{
    //判断是否在oppo客户端
    public static boolean isRunningInOppo()
    {
        // Hosts below version code 730 are never treated as this host, whatever their package
        // name.
        if (CommonUtil.getVersionCode() < 730)
        {
            return false;
        }
        String packageName = PluginRely.getPackageName();
        // A null or empty package name counts as not running in the host; otherwise a prefix match
        // is enough.
        return !TextUtils.isEmpty(packageName) && packageName.startsWith("com.oppo.reader");
    }

    //dp转px
    @Deprecated
    public static final int dipToPixel(final Context context, final int dip)
    {
        // The +1 is added before the int cast truncates. For 10dp at density 1.5 this gives 15 + 1
        // = 16, and at density 1.33 it gives 13.3 + 1 = 14.3, which becomes 14.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources()
                .getDisplayMetrics()) + 1);
    }

    //沿继承链查找方法
    private static Method findMethodInHierarchy(Class<?> cls, String methodName, Class<?>... parameterTypes)
    {
        // Tries cls, then each superclass in turn, until a method is found or the chain runs out,
        // and returns null if none matches. getDeclaredMethod throws instead of returning null, so
        // the exception is swallowed and the loop moves up.
        Method method = null;
        while ((null == method) && (cls != null))
        {
            try
            {
                method = cls.getDeclaredMethod(methodName, parameterTypes);
                if (null != method)
                {
                    // Lets a private or protected match be invoked from here.
                    method.setAccessible(true);
                }
            } catch (Exception e)
            {
            }

            if (null == method)
            {
                cls = cls.getSuperclass();
            }
        }
        return method;
    }

    //oppo需屏蔽的PluginRely方法
    public static boolean noNecessaryPermissionNeedShowAlert(Runnable showAlert, Runnable nextAction)
    {
        if (isRunningInOppo())
        {
            // The method is looked up on PluginRely.class and invoked with a null receiver, so
            // this works only if the found method is static.
            Method m = findMethodInHierarchy(PluginRely.class, "noNecessaryPermissionNeedShowAlert", Runnable.class,
                    Runnable.class);

            if (null != m)
            {
                try
                {
                    // A failing call, or a null or non-boolean result that breaks the cast inside
                    // the try, yields false, just as a missing method does.
                    return (boolean) m.invoke(null, showAlert, nextAction);
                } catch (Throwable e)
                {
                    return false;
                }
            }
        }
        return false;
    }

    //oppo需屏蔽的PluginRely方法
    public static void setNeedShowSecondSelPreference(boolean salvo, boolean needShow)
    {
        if (isRunningInOppo())
        {
            Method m = findMethodInHierarchy(PluginRely.class, "setNeedShowSecondSelPreference", boolean.class,
                    boolean.class);

            if (null != m)
            {
                try
                {
                    // Failures are ignored; outside the host, or when the method is absent, the
                    // whole call does nothing.
                    m.invoke(null, salvo, needShow);
                } catch (Throwable e)
                {

                }
            }
        }
    }

    /**
     * Starts from the object's runtime class and walks up through its superclasses. It returns the
     * first declared field with that name, made accessible, and returns the Field itself, not its
     * value. The result is null for a null object or when no class in the chain declares the
     * field.
     */
    public static Field getField(Object object, String fieldName)
    {
        if (object == null)
            return null;
        Field declaredField = null;

        Class<?> cls = object.getClass();
        while ((null == declaredField) && (cls != null))
        {
            try
            {
                declaredField = cls.getDeclaredField(fieldName);
                if (null != declaredField)
                {
                    declaredField.setAccessible(true);
                }
            } catch (Exception e)
            {

            }

            if (null == declaredField)
            {
                cls = cls.getSuperclass();
            }
        }
        return declaredField;
    }

    //获取oppo主题色
    public static int getColor(@NonNull Context context, @ColorRes int resColorId)
    {
        // Inside the host the id is resolved by ThemeManager, and the context is not used at all;
        // elsewhere it is resolved by the context's resources.
        if (isRunningInOppo())
        {
            return ThemeManager.getInstance().getColor(resColorId);
        } else
        {
            return context.getResources().getColor(resColorId);
        }
    }

    //获取oppo主题图
    public static Drawable getDrawable(@NonNull Context context, @DrawableRes int resDrawableId)
    {
        if (isRunningInOppo())
        {
            return ThemeManager.getInstance().getDrawable(resDrawableId);
        } else
        {
            return context.getResources().getDrawable(resDrawableId);
        }
    }

    //获取Dimen
    public static int getDimenPixel(@NonNull Context context, @DimenRes int resId)
    {
        if (isRunningInOppo())
        {
            return ThemeManager.getInstance().getDimensionPixelSize(resId);
        } else
        {
            return context.getResources().getDimensionPixelSize(resId);
        }
    }

    //oppo导航图标水平内边距适配
    public static void setNavigationIconDefaultHorizontalPaddingForOppo(@NonNull Context context,
                                                                        @NonNull TitleBar titleBar)
    {
        if (DeviceCompatUtil.isRunningInOppo())
        {
            // 16dp left and 21dp right, each converted with dipToPixel's +1 rounding. The inner
            // method repeats the host check, so calling it directly is also a no-op outside the
            // host.
            DeviceCompatUtil.setNavigationIconHorizontalPaddingForOppo(titleBar, DeviceCompatUtil.dipToPixel(context, 16), DeviceCompatUtil.dipToPixel(context, 21));
        }
    }

    //oppo导航图标水平内边距适配
    public static void setNavigationIconHorizontalPaddingForOppo(@NonNull TitleBar titleBar, int leftPadding, int rightPadding)
    {
        if (DeviceCompatUtil.isRunningInOppo())
        {
            titleBar.setNavHorizontalPadding(leftPadding, rightPadding);
        }
    }

    //设置左外边距
    public static void setMarginLeft(@NonNull View view, int leftMargin)
    {
        // Views with no layout params (null fails instanceof) or with params that are not
        // MarginLayoutParams are left unchanged. setLayoutParams is called again so the view picks
        // up the new margin.
        if(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)
        {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
            params.leftMargin = leftMargin;
            view.setLayoutParams(params);
        }
    }
}
