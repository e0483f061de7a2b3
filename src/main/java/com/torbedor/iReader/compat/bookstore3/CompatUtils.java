/*
 * Static helpers that adapt resource lookups and title-bar behaviour to the host build the app
 * runs in. isRunningInOppo decides this from the app version code and package-name prefixes. When
 * it matches, colour, drawable, dimension and identifier lookups go to the ThemeManager singleton
 * instead of the context's Resources, and the TitleBar divider methods are invoked. The divider
 * helpers reach TitleBar through findMethod, which, like getField, walks the class hierarchy by
 * reflection. The host check is repeated on every call and its result is not cached.
 */
package com.torbedor.iReader.compat.bookstore3;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import androidx.annotation.AnyRes;
import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.torbedor.iReader.common.util.CommonUtil;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.view.widget.titlebar.TitleBar;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class CompatUtils {

    /**
     * 沿继承链查找方法并设为可访问
     */
    private static Method findMethod(Class<?> clazz, String name, Class<?>... parameterTypes) {
        Method method = null;
        // Searches the given class first and then each superclass, so the nearest declaration
        // wins. getDeclaredMethod throws rather than returning null when the method is absent, and
        // the empty catch turns that into a step up the chain. Returns null when no class declares
        // a match.
        while (method == null && clazz != null) {
            try {
                method = clazz.getDeclaredMethod(name, parameterTypes);
                if (method != null) {
                    method.setAccessible(true);
                }
            } catch (Exception e) {
            }
            if (method == null) {
                clazz = clazz.getSuperclass();
            }
        }
        return method;
    }

    /**
     * dip转像素Pixel
     */
    @Deprecated
    public static final int dipToPixel(Context context, int dip) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, dm);
        // Adds one before truncating. Example: density 2.0 and 3 dip give 6.0 px, returned as 7.
        // Density 1.5 and 3 dip give 4.5, returned as 5.
        return (int) (px + 1);
    }

    public static final String getPackageName(Context context) {
        // A null context yields an empty name rather than an exception.
        if (context == null) {
            return "";
        }
        return context.getPackageName();
    }

    /**
     * 判断应用是否在oppo
     */
    public static boolean isRunningInOppo() {
        // App版本大于等于730
        if (CommonUtil.getVersionCode() >= 730) {
            String packageName = PluginRely.getPackageName();
            if (!TextUtils.isEmpty(packageName)) {
                // These are prefix matches, so any package name that begins with one of these
                // strings also qualifies. An empty package name, or a version code below the
                // threshold, gives false.
                if (packageName.startsWith("com.oppo.reader") || packageName.startsWith("com.vellelor.xincao.reader") || packageName.startsWith("com.heytap.reader")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 隐藏标题分割线，仅限oppo调用
     */
    public static void hideTitleDivider(TitleBar titleBar) {
        if (isRunningInOppo() && titleBar != null) {
            // Looked up with no parameter types. If neither TitleBar nor its superclasses declare
            // the method, the call does nothing. Exceptions thrown inside the invoked method are
            // printed, not rethrown.
            Method hideDivider = findMethod(TitleBar.class, "hideDivider");
            if (hideDivider != null) {
                try {
                    hideDivider.invoke(titleBar);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 显示标题分割线，仅限oppo调用
     */
    public static void showTitleDivider(TitleBar titleBar) {
        if (isRunningInOppo() && titleBar != null) {
            // Uses the same lookup and error handling as hideTitleDivider.
            Method showDivider = findMethod(TitleBar.class, "showDivider");
            if (showDivider != null) {
                try {
                    showDivider.invoke(titleBar);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * 获取颜色资源
     */
    public static int getColor(@NonNull Context context, @ColorRes int id) {
        if (isRunningInOppo()) {
            // Under the matched build the theme manager resolves the id, so its values replace the
            // ones from the context's resources.
            return ThemeManager.getInstance().getColor(id);
        }
        return context.getResources().getColor(id);
    }

    /**
     * 获取Drawable资源
     */
    public static Drawable getDrawable(@NonNull Context context, @DrawableRes int resId) {
        if (isRunningInOppo()) {
            return ThemeManager.getInstance().getDrawable(resId);
        }
        return context.getResources().getDrawable(resId);
    }

    /**
     * 获取资源id，oppo下优先取主题中的同名资源
     */
    public static int getIdentifier(@NonNull Context context, @AnyRes int resId) {
        if (isRunningInOppo()) {
            // The id is mapped to its type and entry name through the app's resources, then looked
            // up by name in the theme. getResourceTypeName throws if resId is not a valid
            // resource.
            String type = context.getResources().getResourceTypeName(resId); //获取Type
            String name = context.getResources().getResourceEntryName(resId); //获取entry名
            int id = ThemeManager.getInstance().getIdentifier(name, type);
            // A result of 0 means the theme has no resource with that name and type, so the
            // original id is returned unchanged.
            if (id != 0) {
                return id;
            }
        }
        return resId;
    }

    public static int getDimenPixel(@NonNull Context context, @DimenRes int resId) {
        if (isRunningInOppo()) {
            // Follows the same routing rule as getColor and returns a pixel size.
            return ThemeManager.getInstance().getDimensionPixelSize(resId);
        }
        return context.getResources().getDimensionPixelSize(resId);
    }

    /**
     * 沿继承链查找字段并设为可访问
     */
    public static Field getField(Object obj, String name) {
        if (obj == null) {
            return null;
        }
        Field field = null;
        Class<?> clazz = obj.getClass();
        // Starts at the runtime class of obj and walks up, so a subclass field shadows a
        // same-named superclass field. Returns null for a null obj or when no class in the chain
        // declares the name.
        while (field == null && clazz != null) {
            try {
                field = clazz.getDeclaredField(name);
                if (field != null) {
                    field.setAccessible(true);
                }
            } catch (Exception e) {
            }
            if (field == null) {
                clazz = clazz.getSuperclass();
            }
        }
        return field;
    }

    /**
     * 获取apk version code
     */
    public static final int getApkVersionCode(Context context) {
        String packageName = getPackageName(context);
        int versionCode = -1;
        PackageInfo info = null;
        try {
            // Flags 0 requests no extra package data. A missing package is logged and -1 is
            // returned.
            info = context.getPackageManager().getPackageInfo(packageName, 0);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            LOG.e(e);
        }
        return versionCode;
    }
}
