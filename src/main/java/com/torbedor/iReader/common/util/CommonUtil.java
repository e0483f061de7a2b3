/*
 * Static helpers shared by the code base: analytics click and show events, URL and image-preview
 * navigation, unit and date conversion, reflective access to methods and fields, drawable and
 * paint building, and a blocking multipart image upload. Many helpers branch on getVersionCode(),
 * which resolves the host version once, caches it in a static field, and then picks newer
 * PluginRely calls or older fallbacks such as flat string maps, direct Looper handling or
 * reflection. The only shared mutable state is static: the cached version code, the last-click
 * timestamp read by inQuickClick, and the lazily loaded number typeface. uploadFile reports
 * through an UploadEventListener, with code 1 for a server reply and code 3 for any failure.
 */
package com.torbedor.iReader.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;

import androidx.collection.ArrayMap;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.repair.EventConfig;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.interfaces.UploadEventListener;
import com.torbedor.iReader.common.model.EventMapData;
import com.torbedor.iReader.compat.bookstore3.CompatUtils;
import com.torbedor.iReader.online.JavascriptAction;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Holds only static members; the shown code never creates an instance.
 */
public class CommonUtil {

    /**
     * Time in milliseconds of the latest inQuickClick call, shared by every caller in the process;
     * the start value -1 makes the first check come out false.
     */
    private static long lastClickTime = -1;

    /**
     * Cached result of getVersionCode; 0 means not resolved yet, so the lookup runs again on the
     * next call.
     */
    private static int versionCode;


    /**
     * Template that getPaint copies, so each returned Paint starts from default settings and
     * callers can change their own copy freely.
     */
    private static final Paint basePaint = new Paint();

    /**
     * Loaded on first use by getNumberTypeFace and reused afterwards.
     */
    private static Typeface numberTypeface;


    /**
     * @param mapData 数据拼接
     */
    public static void clickEvent(EventMapData mapData) {
        // Reports for real by default.
        clickEvent(mapData, true);
    }


    /**
     * @param mapData   数据拼接
     * @param isRealUrl 是否真实上报
     */
    public static void clickEvent(EventMapData mapData, boolean isRealUrl) {
        if (mapData == null) {
            return;
        }
        // fastjson turns the bean into a JSONObject of its properties; only the newer branch below
        // uses this object.
        com.alibaba.fastjson.JSONObject paramObject = (com.alibaba.fastjson.JSONObject) com.alibaba.fastjson.JSON.toJSON(mapData);
        // Hosts at version 680 or above take the whole JSON object as param data; older hosts get
        // a flat map of string fields sent with the "A1" log adapter.
        if (getVersionCode() >= 680) {
            PluginRely.clickEvent(null, isRealUrl, new EventConfig.Builder().setParamData(paramObject).build());
        } else {
            Map<String, String> map = new ArrayMap<>();
            map.put("biz_type", mapData.biz_type);
            map.put("page_type", mapData.page_type);
            map.put("page_key", mapData.page_key);
            map.put("page_name", mapData.page_name);
            map.put("block_type", mapData.block_type);
            map.put("block_id", mapData.block_id);
            map.put("block_name", mapData.block_name);
            map.put("block_pos", mapData.block_pos);
            map.put("cli_res_type", mapData.cli_res_type);
            map.put("cli_res_id", mapData.cli_res_id);
            map.put("cli_res_name", mapData.cli_res_name);
            map.put("cli_res_pos", mapData.cli_res_pos);
            map.put("resource_type", mapData.resource_type);
            map.put("viewpath", mapData.viewpath);
            // ext is forwarded only when it is a Map, and then as its toString() text, because the
            // map holds String values; the instanceof test alone already excludes null.
            if (mapData.ext != null && (mapData.ext instanceof Map)) {
                map.put("ext", mapData.ext.toString());
            }
            PluginRely.clickEvent(map, isRealUrl, new EventConfig.Builder().setLogAdapter("A1").build());
        }

    }


    /**
     * @param mapData 数据拼接
     */
    public static void showEvent(EventMapData mapData) {
        showEvent(mapData, true);
    }


    /**
     * @param mapData   数据拼接
     * @param isRealUrl 是否真实上报
     */
    public static void showEvent(EventMapData mapData, boolean isRealUrl) {
        if (mapData == null) {
            return;
        }
        com.alibaba.fastjson.JSONObject paramObject = (com.alibaba.fastjson.JSONObject) com.alibaba.fastjson.JSON.toJSON(mapData);
        // Same conversion and version split as clickEvent, sent through PluginRely.showEvent
        // instead.
        if (getVersionCode() >= 680) {
            PluginRely.showEvent(null, isRealUrl, new EventConfig.Builder().setParamData(paramObject).build());
        } else {
            Map<String, String> map = new ArrayMap<>();
            map.put("biz_type", mapData.biz_type);
            map.put("page_type", mapData.page_type);
            map.put("page_key", mapData.page_key);
            map.put("page_name", mapData.page_name);
            map.put("block_type", mapData.block_type);
            map.put("block_id", mapData.block_id);
            map.put("block_name", mapData.block_name);
            map.put("block_pos", mapData.block_pos);
            map.put("cli_res_type", mapData.cli_res_type);
            map.put("cli_res_id", mapData.cli_res_id);
            map.put("cli_res_name", mapData.cli_res_name);
            map.put("cli_res_pos", mapData.cli_res_pos);
            map.put("resource_type", mapData.resource_type);
            map.put("viewpath", mapData.viewpath);
            if (mapData.ext != null && (mapData.ext instanceof Map)) {
                map.put("ext", mapData.ext.toString());
            }
            PluginRely.showEvent(map, isRealUrl, new EventConfig.Builder().setLogAdapter("A1").build());
        }
    }

    public static boolean inQuickClick() {
        // Uses a 500 ms window.
        return inQuickClick(500);
    }

    public static boolean inQuickClick(long msCount) {
        boolean inClick = false;
        // True only when the previous call was strictly between 0 and msCount ms ago; a negative
        // or zero gap, as after a clock change, counts as not quick.
        if (System.currentTimeMillis() - lastClickTime > 0 && System.currentTimeMillis() - lastClickTime < msCount) {
            inClick = true;
        }
        // Updated on every call, even a quick one, so with the 500 ms default, calls at 1000, 1300
        // and 1700 ms return false, true, true.
        lastClickTime = System.currentTimeMillis();
        return inClick;
    }


    /**
     * Null entries are skipped, so callers may pass views that are not inflated.
     */
    public static void hideView(View... views) {
        for (int i = 0; i < views.length; i++) {
            if (views[i] == null) continue;
            views[i].setVisibility(View.GONE);
        }
    }

    public static void showViews(View... views) {
        for (int i = 0; i < views.length; i++) {
            if (views[i] == null) continue;
            views[i].setVisibility(View.VISIBLE);
        }
    }


    /**
     * 打开 URL 对应的页面
     */
    public static void loadUrl(String TargetURL, BaseFragment mFragment) {
        if (TextUtils.isEmpty(TargetURL)) return;
        // Removes every space, not just leading or trailing ones, so "a b/c" becomes "ab/c" before
        // PluginRely.appendURLParam.
        TargetURL = TargetURL.replace(" ", "");
        // Does nothing when the fragment is detached and getActivity() returns null.
        if (mFragment != null && mFragment.getActivity() != null) {
            PluginRely.startActivityOrFragment(mFragment.getActivity(), PluginRely.appendURLParam(TargetURL), null);
        }


    }

    /**
     * Same checks and space removal as loadUrl, but opens the page through
     * startActivityOrFragmentSimple.
     */
    public static void loadUrlSimple(String TargetURL, BaseFragment mFragment) {
        if (TextUtils.isEmpty(TargetURL)) return;
        TargetURL = TargetURL.replace(" ", "");
        if (mFragment != null && mFragment.getActivity() != null) {
            PluginRely.startActivityOrFragmentSimple(mFragment.getActivity(), PluginRely.appendURLParam(TargetURL), null);
        }


    }

    /**
     * 图片预览使用方法。
     *
     * @param mActivity 具体activity
     * @param curPicUrl 当前选中的预览的图片
     * @param mImageView 非空，
     */
    public static void jumpPreview(Activity mActivity, String curPicUrl, View mImageView) {

        // Mode 0 is passed on unchanged to the preview page.
        jumpPreview(mActivity, curPicUrl, mImageView, 0);

    }

    /**
     * 图片预览使用方法。
     *
     * @param mActivity 具体activity
     * @param curPicUrl 当前选中的预览的图片
     * @param mImageView 非空，用于获取图片位置
     * @param mode 预览模式
     */
    public static void jumpPreview(Activity mActivity, String curPicUrl, View mImageView, int mode) {
        if (TextUtils.isEmpty(curPicUrl)) {
            return;
        }
        // A one-item list, so the preview holds just this picture at position 0.
        ArrayList<String> mImages = new ArrayList<>(1);
        mImages.add(curPicUrl);
        jumpPreview(mActivity, curPicUrl, mImages, mImageView, mode);
    }

    /**
     * 图片预览使用方法。
     *
     * @param mActivity 具体activity
     * @param curPicUrl 当前选中的预览的图片,非空
     * @param urls      图片的所有url数据。非空。长度 大于0
     * @param mImageView 非空，用于获取图片位置
     * @param mode 预览模式
     */
    public static void jumpPreview(Activity mActivity, String curPicUrl, ArrayList<String> urls, View mImageView, int mode) {
        // mImageView is not checked here; the javadoc requires it to be non-null.
        if (mActivity == null || TextUtils.isEmpty(curPicUrl) || urls == null || urls.isEmpty()) {
            return;
        }
        Rect mRect = new Rect();
        // Fills mRect with the visible part of the view in screen coordinates; the preview page
        // receives it under "rect".
        mImageView.getGlobalVisibleRect(mRect);
        Bundle mData = new Bundle();
        mData.putStringArrayList("imageInfo", urls);
        mData.putInt("mode", mode);
        mData.putParcelable("rect", mRect);
        mData.putString("picUrl", curPicUrl);
        // indexOf returns -1 when curPicUrl is not in urls.
        mData.putInt("currentPosition", urls.indexOf(curPicUrl));
        PluginRely.startActivityOrFragmentForResult(mActivity, "plugin://pluginwebdiff_bookstore3/ImageDetailFragment?enableGesture=false"
                , mData, 0, true);
        // Zero animations replace the default window transition right after the page starts.
        mActivity.overridePendingTransition(0, 0);
    }


    public static boolean isEmpty(String str) {
        // A string of only spaces counts as empty, for example "   ".
        return (str == null || str.trim().length() == 0);
    }

    public static boolean isEmptyNull(String str) {
        if (isEmpty(str))
            return true;
        else {
            // The literal text null in any case also counts as empty, so "NULL" returns true.
            return str.equalsIgnoreCase("null");
        }
    }


    /**
     * 获取当前版本版本号
     *
     * @return
     */
    public static int getVersionCode() {
        // Resolves once: the plugin API version through reflection first, then the package
        // versionCode.
        if (versionCode <= 0) {

            //先去找插件中版本号
            Method method = CommonUtil.getMethod(PluginRely.class, "getAPIVersion");
            if (method != null) {
                try {
                    // This branch returns before the clamp below, so large API versions such as
                    // 7100000 are kept; the isVersionAbove checks with seven-digit thresholds can
                    // only pass on this path.
                    versionCode = (Integer) method.invoke(null);
                    return versionCode;
                } catch (Throwable e) {
                }
            }
            if (versionCode <= 0) {
                Context context = PluginRely.getAppContext();
                try {
                    // Any failure leaves versionCode at 0, and the next call tries again.
                    versionCode = context
                            .getPackageManager()
                            .getPackageInfo(context.getPackageName(), 0)
                            .versionCode;
                } catch (Exception e) {
                }
            }
            // Only the package versionCode reaches this clamp; for example 7263000 becomes 730,
            // after which every check above 1000 is false.
            if (versionCode > 1000) {
                //特殊处理：版本号按730处理
                versionCode = 730;
            }
        }
        return versionCode;
    }

    public static String getWeixinId() {
        // Below 750 the id is read as WxAppId from the JSON text JavascriptAction.platform()
        // returns; any error prints the trace and yields an empty string.
        if (getVersionCode() < 750) {
            try {
                String platform = new JavascriptAction().platform();
                return new JSONObject(platform).optString("WxAppId");
            } catch (Throwable e) {
                e.printStackTrace();
                return "";
            }
        }
        return PluginRely.platformKey("weixin");
    }

    public static boolean isVersionAbove770() {
        return getVersionCode() >= 770;
    }

    public static boolean isVersionAbove790() {
        // The threshold here is 79000, not a seven-digit value like its neighbours.
        return getVersionCode() >= 79000;
    }

    public static boolean isVersionAbove7100000() {
        return getVersionCode() >= 7100000;
    }


    public static boolean isVersionAbove7180000() {
        return getVersionCode() >= 7180000;
    }

    public static boolean isVersionAbove7180003() {
        return getVersionCode() >= 7180003;
    }


    public static boolean isVersionAbove7400000() {
        return getVersionCode() >= 7400000;
    }

    public static boolean isVersionAbove8050300() {
        return getVersionCode() >= 8050300;
    }


    public static boolean isVersionAbove7263000() {
        return getVersionCode() >= 7263000;
    }

    public static boolean isVersionAbove7280000() {
        return getVersionCode() >= 7280000;
    }

    public static boolean isVersionAbove7500000() {
        return getVersionCode() >= 7500000;
    }

    public static boolean isVersionAbove7510000() {
        return getVersionCode() >= 7510000;
    }

    public static boolean isFiveMainTabVersion() {
        int code = getVersionCode();
        // True for exactly 79300, or for 7110000 and above; 80000 gives false.
        return code == 79300 || code >= 7110000;
    }


    /**
     * 是否是极速版
     *
     * @return
     */
    public static boolean isLite() {
        boolean isLite = false;
        try {
            if (CommonUtil.isVersionAbove7263000()) {
                // Modes 3 and 4 count as the lite build, and only on versions at or above 7263000;
                // any Throwable leaves the result false.
                if (PluginRely.getCurrentMode() == 3 || PluginRely.getCurrentMode() == 4) {
                    isLite = true;
                }
            }
        } catch (Throwable e) {

        }
        return isLite;
    }


    public static boolean navigationBarExist(Context context) {
        if (context == null) {
            return false;
        }
        // Guesses from hardware keys: a device with a permanent menu key or a back key is taken to
        // have no on-screen navigation bar.
        boolean hasMenuKey = ViewConfiguration.get(context)
                .hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap
                .deviceHasKey(KeyEvent.KEYCODE_BACK);

        if (hasMenuKey || hasBackKey) {
            // 有菜单键或者返回键 不需要navigationBar
            return false;
        } else {
            // 无菜单键和返回键 会存在navigationBar
            return true;
        }
    }

    /**
     * 获取导航栏高度
     */
    public static int getNavigationHeight(Context context) {
        if (context == null) {
            return 0;
        }

        if (navigationBarExist(context)) {
            // Reads the system dimen navigation_bar_height; if the platform lacks it,
            // getIdentifier returns 0 and getDimensionPixelSize throws
            // Resources.NotFoundException.
            return context.getResources().getDimensionPixelSize(context.getResources().getIdentifier("navigation_bar_height", "dimen", "android"));
        }

        return 0;
    }

    public static void runOnUiThread(Runnable r) {
        // From 650 on the host handles this; older hosts run r inline on the main thread or post
        // it to the main Looper otherwise.
        if (getVersionCode() >= 650) {
            PluginRely.runOnUiThread(r);
        } else {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                r.run();
            } else {
                new Handler(
                        Looper.getMainLooper()).post(r);
            }
        }
    }

    /**
     * 获取方法，沿父类向上查找
     */
    public static Method getMethod(Class toClass, String name,
                                   Class... params) {
        // Searches the class, then each superclass up past Object, where toClass becomes null and
        // the loop ends; interfaces are never searched.
        Method method = null;
        while (method == null) {
            if (toClass == null) {
                break;
            }
            try {
                // getDeclaredMethod matches only exact parameter types and throws when nothing
                // matches; the catch moves the search one class up.
                method = toClass.getDeclaredMethod(name, params);
                if (method != null) {
                    method.setAccessible(true);
                    break;
                }
            } catch (Exception e) {
            }
            if (method == null) {
                toClass = toClass.getSuperclass();
            }
        }
        return method;
    }

    /**
     * 获取字段值，沿父类向上查找
     */
    public static Object getField(Object entity, String field) {
        if (entity == null) {
            return null;
        }
        // Same superclass walk as getMethod, using field names; a name present in several classes
        // resolves to the lowest declaration.
        Class c = entity.getClass();
        Field f = null;
        while (f == null) {
            if (c == null) {
                break;
            }
            try {
                f = c.getDeclaredField(field);
                if (f != null) {
                    f.setAccessible(true);
                    break;
                }
            } catch (Exception e) {
            }
            if (f == null) {
                c = c.getSuperclass();
            }
        }

        Object value = null;
        if (f != null) {
            try {
                // Returns null when the field is missing, when entity is null, or when reading
                // fails; static fields read the same way.
                value = f.get(entity);
            } catch (IllegalArgumentException e1) {
                e1.printStackTrace();
            } catch (IllegalAccessException e1) {
                e1.printStackTrace();
            }
        }
        return value;
    }

    /**
     * 赋值，沿父类向上查找字段
     */
    public static void setField(Object entity, String fieldName, Object value) {
        if (entity == null) {
            return;
        }
        if (TextUtils.isEmpty(fieldName)) {
            return;
        }
        Field f = null;
        Class c = entity.getClass();
        while (f == null) {
            if (c == null) {
                break;
            }
            try {
                // Walks up the superclasses like getField; a value of the wrong type makes f.set
                // throw, which is printed and ignored.
                f = c.getDeclaredField(fieldName);
                if (f != null) {
                    f.setAccessible(true);
                    break;
                }
            } catch (Throwable e) {
            }
            if (f == null) {
                c = c.getSuperclass();
            }
        }

        if (f != null) {
            try {
                f.set(entity, value);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            // A missing field is printed to standard error, not thrown.
            System.err.print(fieldName + " is not found in "
                    + entity.getClass().getName());
        }
    }

    public static void setActionBarBackground(View view, Context context) {
        try {
            // Applies the theme's actionBarItemBackground only from host version 700 and Android
            // 5.0 on, and when the CompatUtils device check is false.
            if (getVersionCode() >= 700 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !CompatUtils.isRunningInOppo()) {
                TypedValue outValue = new TypedValue();
                if (context != null) {// 外部传入的context可能为空
                    Resources.Theme theme = context.getTheme();
                    if (theme != null) {
                        theme.resolveAttribute(
                                android.R.attr.actionBarItemBackground,
                                outValue, true);
                        view.setBackgroundResource(outValue.resourceId);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public static final int dipToPixel(final Context context, final int dip) {
        // Adds 1 before truncating, so the result is never rounded down: 10 dip at density 2.0
        // gives 20 + 1 = 21 px.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                context.getResources().getDisplayMetrics()) + 1);
    }

    public static final int dipToPixel(final Context context, final float dip) {
        // Float variant with the same +1: 10.5 dip at density 2.0 gives 21 + 1 = 22 px.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                context.getResources().getDisplayMetrics()) + 1.0f);
    }

    public static final int dipToPixel(final Resources resources, final int dip) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                resources.getDisplayMetrics()) + 1);
    }

    public static int spToPixel(int sp) {

        // Uses APP's context and SP units, which follow the user's font scale; the +1 bias matches
        // dipToPixel.
        return (int) ((TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, sp, APP.getAppContext()
                        .getResources().getDisplayMetrics()) + 1));
    }

    public static int dipToPixel2(final int dip) {
        // Rounds to nearest with +0.5 instead of +1: 10 dip at density 1.75 gives 17.5 + 0.5,
        // truncated to 18.
        return (int) (TypedValue
                .applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        dip,
                        PluginRely.getAppContext().getResources()
                                .getDisplayMetrics()) + 0.5f);
    }

    public static final int dipToPixel2(final Context context, final int dip) {
        // Scale stays 0 when resources or metrics are missing, so the result is then 0.
        float appScale = 0.0F;
        if (context.getResources() != null && context.getResources().getDisplayMetrics() != null) {
            appScale = context.getResources().getDisplayMetrics().density;
        }
        return (int) (dip * appScale + 0.5f);
    }

    public static final int spToPixel2(final Context context, final int sp) {
        float appScale = 0.0f;
        if (context.getResources() != null && context.getResources().getDisplayMetrics() != null) {
            // Uses scaledDensity, so the font scale counts: 14 sp at 2.0 gives 28.5, truncated to
            // 28.
            appScale = context.getResources().getDisplayMetrics().scaledDensity;
        }
        return (int) (sp * appScale + 0.5f);
    }

    /**
     * 过滤特殊字符　回车换行制表符
     *
     * @param s
     * @return
     */
    public static String filterSpecChar(String s) {
        String result = "";
        if (!TextUtils.isEmpty(s)) {
            // Trims the ends first, then removes every line feed, carriage return and tab; inner
            // spaces stay, and null or empty input gives an empty string.
            result = s.trim().replaceAll("\n", "").replaceAll("\r", "")
                    .replaceAll("\t", "");
        }
        return result;
    }

    public static String getName(String path) {
        String ret = "";
        try {
            // Text after the last '/'; with no slash lastIndexOf is -1, so the whole path is
            // returned, and null input ends in the catch with an empty string.
            ret = path.substring(path.lastIndexOf('/') + 1);
        } catch (Exception e) {
        }
        return ret;
    }

    public static final boolean isPhoneNumber(String str) {
        boolean isPhoneNumber = false;
        if (!TextUtils.isEmpty(str)) {
            // Pattern.matches needs the whole input to match, so this accepts '1' followed by ten
            // digits, or '+' followed by 8 to 19 digits.
            isPhoneNumber = Pattern.matches("^[1]\\d{10}|[+]\\d{8,19}$", str);
        }
        return isPhoneNumber;
    }


    public static int DisplayWidth(Context mContext) {
        return mContext.getResources().getDisplayMetrics().widthPixels;
    }

    public static int DisplayHeight(Context mContext) {
        return mContext.getResources().getDisplayMetrics().heightPixels;
    }


    /**
     * Keys with empty text are dropped, the rest sorted, and pairs with empty values skipped:
     * {b=2, a=1, c=""} gives "a=1&b=2". Values are not URL-encoded.
     */
    public static final String getSortedParamStr(Map<String, String> map) {
        StringBuilder paramStr = new StringBuilder();
        List<String> keyList = new ArrayList<String>();
        Set<String> keySet = map.keySet();
        for (String key : keySet) {
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            keyList.add(key);
        }
        Collections.sort(keyList);
        int size = keyList.size();
        // Despite its name, this flag turns true once a pair has been written, and from then on
        // each new pair is preceded by '&'.
        boolean isFirst = false;
        for (int i = 0; i < size; i++) {
            String key = keyList.get(i);
            String value = map.get(key);
            if (!TextUtils.isEmpty(value)) {
                if (!isFirst) {
                    isFirst = true;
                } else {
                    paramStr.append("&");
                }
                paramStr.append(key);
                paramStr.append("=");
                paramStr.append(value);
            }
        }

        return paramStr.toString();
    }

    public static String getDate(long value) {

        // 24小时制
        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");

        // value is in seconds, multiplied by 1000 for Date; the text uses the default time zone
        // and 24-hour clock.
        String date = formatter.format(new Date(value * 1000));

        return date;

    }

    /**
     * 拼接插件 URL
     *
     * @param urlPath
     * @return
     */
    public static String makePluginUrl(String urlPath) {
        return "plugin://" + urlPath;
    }


    /**
     * 把String转成时间
     */
    public static long getTime(String str) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Date fromDate = null;

        try {
            // Parses in the default time zone; bad text prints the trace and returns 0, and the
            // result is in milliseconds.
            fromDate = formatter.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
        return fromDate.getTime();
    }

    public static String formatDateTime(String strpublish) {
        Date date;
        if (strpublish == null || "".equals(strpublish)) {
            return null;
        }
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // Returns null for null, empty or unparsable input; valid input keeps only year and
            // month in the output pattern.
            date = formatter.parse(strpublish);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }

        SimpleDateFormat f = new SimpleDateFormat("yyyy年MM月", Locale.getDefault());
        return f.format(new Date(date.getTime()));
    }

    /**
     * 通过 FileProvider 获取文件 Uri
     *
     * @param file
     * @return
     */
    public static Uri get24MediaFileUri(File file) {
        // FileProvider requires this authority, the package name plus ".provider", to match a
        // declared provider whose paths cover the file, or it throws IllegalArgumentException.
        return FileProvider.getUriForFile(PluginRely.getAppContext(), PluginRely.getAppContext().getPackageName() + ".provider", file);
    }


    public static Uri getMediaFileUri(File file) {
        return Uri.fromFile(file);
    }


    /**
     * Multipart lines must end in CRLF.
     */
    private static final String LINE_END = "\r\n";
    private static final String TWO_HYPHENS = "--";
    // multipart 分隔符
    private static final String BOUNDARY = "72D4CD655314C423";

    /**
     * 上传图片
     *
     * @param path
     * @param to
     */
    public static void uploadFile(final String path, final String to, final UploadEventListener listener) {
        // Runs network I/O on the calling thread, so on Android it must not run on the main
        // thread. The image is decoded, saved as JPEG under the cache dir, then posted as part
        // "img".
        String name = getName(path);
        HttpURLConnection connection = null;
        DataOutputStream output = null;
        DataInputStream input = null;
        BufferedReader reader = null;
        Bitmap bm = null;
        try {
            // Both decode failure and a null bitmap report code 3 and stop before any network
            // work.
            bm = BitmapUtils.getUpLoadBitmapFromPath(path);
        } catch (Throwable e) {
            if (listener != null) {
                listener.onUploadEvent(3, "解析图片出错:" + e.toString());
            }
            return;
        }
        if (bm == null) {
            if (listener != null) {
                listener.onUploadEvent(3, "解析图片出错:" + "");
            }
            return;
        }
        // The copy keeps the source's file name, so two sources with the same name share this
        // cache file.
        String cachePath = PluginRely.getAppContext().getExternalCacheDir() + "/" + name;
        File f = new File(cachePath);
        try {
            // A fresh file is wanted: missing parent dirs are created, or an old copy is deleted
            // before rewriting.
            if (!f.exists()) {
                f.getParentFile().mkdirs();
            } else {
                f.delete();
            }
            FileOutputStream fos = new FileOutputStream(f);
            try {
                // Always JPEG at quality 100, whatever format the source had, which matches the
                // image/jpeg part header below.
                bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onUploadEvent(3, "写入图片出错:" + e.toString());
            }
            return;
        }

        // partStart is CRLF, "--", boundary, CRLF. It opens the image part, and the closing boundary with a
        // trailing "--" follows the bytes. BOUNDARY must match the boundary declared in Content-Type.
        String partStart = LINE_END + TWO_HYPHENS + BOUNDARY + LINE_END;
        try {
            URL url = new URL(to);
            connection = (HttpURLConnection) url.openConnection();
            // Connect timeout 5 s and read timeout 30 s.
            connection.setConnectTimeout(5000); // milliseconds
            connection.setReadTimeout(30000);
            connection.setDoOutput(true); // 这里一定要设置成true
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Accept", "*/*");
            connection.setRequestProperty("Connection", "keep-alive");
            // The boundary declared here is the one every part line and the closing line must
            // repeat.
            connection.setRequestProperty("Content-Type",
                    "multipart/form-data; boundary=" + BOUNDARY);
            output = new DataOutputStream(connection.getOutputStream());
            // Part header: boundary line, disposition with field name img and the file name,
            // content type, then a blank line before the raw bytes.
            output.write((new StringBuffer()).append(partStart)
                    .append("Content-Disposition: form-data; name=\"img\"; filename=\""
                            + name + "\"" + LINE_END)
                    .append("Content-Type: image/jpeg" + LINE_END).append(LINE_END)
                    .toString().getBytes());
            FileInputStream fInput = new FileInputStream(f);
            input = new DataInputStream(fInput);
            fInput.available();
            byte[] b = new byte[1024];
            int length = 0;
            // Copies the saved JPEG into the request 1 KB at a time.
            while ((length = input.read(b)) != -1) {
                output.write(b, 0, length);
            }
            input.close();
            // Closing delimiter: boundary followed by "--", ending the multipart body.
            output.write((LINE_END + TWO_HYPHENS + BOUNDARY + TWO_HYPHENS + LINE_END).getBytes());
            output.flush();// 释放缓存
            output.close();

            StringBuffer result = new StringBuffer();
            // reading response
            String inputLine;
            reader = new BufferedReader(new InputStreamReader(
                    connection.getInputStream()));
            // Reads the whole response, rejoining lines with "\n", and passes it to the listener
            // with code 1; an error status makes getInputStream throw, which reports code 3.
            while ((inputLine = reader.readLine()) != null) {
                result.append(inputLine);
                result.append("\n");
            }
            reader.close();
            if (listener != null) {
                listener.onUploadEvent(1, result.toString());
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onUploadEvent(3,
                        "上传图片出错:" + e.toString());
            }
        } finally {
            // Closes whatever is still open after any outcome; closing streams that are already
            // closed is harmless here since errors are swallowed.
            closeQuietly(reader);
            closeQuietly(output);
            closeQuietly(input);
            try {
                if (connection != null) {
                    connection.disconnect();
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Null-tolerant close that ignores any exception.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (Exception e) {
        }
    }

    public static Paint getPaint() {
        return getPaint(0);
    }

    public static Paint getPaint(int flag) {
        Paint paint = new Paint(basePaint);
        // setFlags replaces the copy's flags, so the result holds just flag plus dithering;
        // getPaint(Paint.ANTI_ALIAS_FLAG) gives anti-alias and dither.
        paint.setFlags(flag | Paint.DITHER_FLAG);
        return paint;
    }

    public static boolean isThisToday(long s) {
        Date d = new Date(s);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // s is in milliseconds, unlike getDate; compares calendar days as formatted in the default
        // time zone.
        if (sdf.format(d).equals(sdf.format(new Date()))) {
            return true;
        }
        return false;
    }

    public static boolean isThisYesterday(long s) {
        Calendar calendar = Calendar.getInstance();
        // Yesterday is today's date minus one calendar day, compared by formatted day.
        calendar.add(Calendar.DATE, -1);
        Date d = calendar.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        if (sdf.format(new Date(s)).equals(sdf.format(d))) {
            return true;
        }
        return false;
    }

    public static boolean isThisMonth(long s) {
        Date d = new Date(s);
        // Same month means same year and month text, so one month a year apart does not match.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        if (sdf.format(d).equals(sdf.format(new Date()))) {
            return true;
        }
        return false;
    }

    public static int calculateA2B(Point A, Point B) {
        int distanceX = A.x - B.x;
        int distanceY = A.y - B.y;
        // Euclidean distance truncated to int: (0,0) to (3,4) gives 5.
        return (int) Math.sqrt(distanceX * distanceX + distanceY * distanceY);
    }

    public static long getServerTime() {

        long serverTime = SPHelperTemp.getInstance().getLong("server_time", 0);
        long serverTimeElapse = SPHelperTemp.getInstance().getLong("server_time_elapsed", 0);
        // Server time plus the time elapsed since it was stored: stored server time 1,000,000 and
        // stored elapsed 5,000 with current elapsed 8,000 give 1,003,000.
        long now = SystemClock.elapsedRealtime() - serverTimeElapse + serverTime;
        // Any missing value, or a result below the stored server time, as when elapsedRealtime
        // restarts after a reboot, returns -1.
        if (serverTime > 0 && serverTimeElapse > 0 && now > 0 && now >= serverTime) {
            return now;
        } else {
            return -1;
        }

    }

    public static long getServerTimeOrPhoneTime() {
        long time = getServerTime();
        // Falls back to the device clock when no usable server time is stored.
        if (time == -1) {
            time = System.currentTimeMillis();
        }
        return time;
    }

    public static final String getUrledParamStr(Map<String, String> map, String nsName) {
        StringBuilder paramStr = new StringBuilder(10);
        paramStr.setLength(0);
        Set<Entry<String, String>> keySet = map.entrySet();
        for (Entry<String, String> entry : keySet) {
            if (entry == null) {
                continue;
            }

            String key = entry.getKey();
            String value = entry.getValue();

            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                continue;
            }
            // Entries with empty key or value, and the entry keyed nsName, are left out.
            if (key.equals(nsName)) {
                continue;
            }
            // Only values are URL-encoded, so a value "x y" becomes "x+y"; order follows the map's
            // iteration order.
            paramStr.append(entry.getKey() + "="
                    + URLEncoder.encode(entry.getValue()) + "&");
        }

        String newPostData = paramStr.toString();
        if (newPostData.length() < 1) {
            return "";
        }
        // Drops the trailing '&' that each pair leaves.
        newPostData = newPostData.substring(0, newPostData.length() - 1);
        return newPostData;
    }


    /**
     * @param param 增加签名
     */
    public static void addSignParam(Map<String, String> param) {
        // Above 720 the host signs directly; otherwise the static addSignParam(Map) of
        // AccountHandler is called through reflection, and failures are only printed.
        if (CommonUtil.getVersionCode() > 720) {
            PluginRely.addSignParam(param);
        } else {
            try {
                final Class<?> accountHandlerClass = Class.forName("com.torbedor.iReader.account.AccountHandler");
                final Method addSignParam = accountHandlerClass.getDeclaredMethod("addSignParam", Map.class);
                addSignParam.invoke(null, param);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public static Drawable getShapeRoundBg(int line_width, int line_color, float radius, int bg_color) {
        // Rectangle with rounded corners, solid fill and a stroke of the given width and color.
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        background.setCornerRadius(radius);
        background.setColor(bg_color);
        background.setStroke(line_width, line_color);
        return background;
    }

    public static Drawable getDrawable(int resId) {
        return PluginRely.getAppContext().getResources().getDrawable(resId);
    }


    /**
     * 获取 ItemViewBackground
     *
     * @return
     */
    public static Drawable getItemBackground() {
        StateListDrawable background = new StateListDrawable();
        // Pressed state must come first: a StateListDrawable picks the first match, and the empty
        // state set matches every state.
        background.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(PluginRely.getAppContext().getResources().getColor(R.color.item_pressed_color)));
        background.addState(new int[]{}, new ColorDrawable(PluginRely.getAppContext().getResources().getColor(R.color.transparent)));
        return background;
    }

    public static Typeface getNumberTypeFace() {
        if (numberTypeface == null) {
            // Loaded once from assets and cached; a missing font file makes createFromAsset throw.
            numberTypeface = Typeface.createFromAsset(PluginRely.getAppContext().getAssets(), "fonts/mine_detail_number.ttf");
        }
        return numberTypeface;
    }


    /**
     * 清空 LayoutInflater 中缓存的 View 构造方法
     */
    public static void clearViewConstructorCache() {
        try {
            // Clears LayoutInflater's static cache of view constructors, so later inflations look
            // them up again; any reflection failure is printed.
            Field sConstructorMap = LayoutInflater.class.getDeclaredField("sConstructorMap");
            sConstructorMap.setAccessible(true);
            Map map = (Map) sConstructorMap.get(null);
            map.clear();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void setFragmentManagerViewModel(FragmentManager fragmentManager) {
        if (fragmentManager != null) {
            try {
                // Builds a FragmentManagerViewModel with false through its hidden constructor and
                // stores it in mNonConfig.
                Class<?> aClass = Class.forName("androidx.fragment.app.FragmentManagerViewModel");
                Constructor<?> constructor = aClass.getDeclaredConstructor(boolean.class);
                constructor.setAccessible(true);
                Object object = constructor.newInstance(false);
                // The field is looked up on the direct superclass of the manager's class, so this
                // only works when that class declares mNonConfig; failures are logged.
                Field mNonConfig = fragmentManager.getClass().getSuperclass().getDeclaredField("mNonConfig");
                mNonConfig.setAccessible(true);
                mNonConfig.set(fragmentManager, object);
            } catch (Exception e) {
                LOG.e(e);
            }
        }
    }


    public static void setPauseOnScrollListener(final RecyclerView view, RecyclerView.OnScrollListener scrollListener) {
        if (view == null) {
            throw new IllegalArgumentException("view 不能为空");
        }
        PauseOnScrollListener listener = null;
        // Memory levels 3, 2 and 1 choose flag pairs (false,false), (false,true) and (true,true)
        // for PauseOnScrollListener.
        int levle = MemoryLevelHelper.getAppMemeryLevel(PluginRely.getAppContext());

        if (levle == 3) {
            listener = new PauseOnScrollListener(false, false, scrollListener);
        } else if (levle == 2) {
            listener = new PauseOnScrollListener(false, true, scrollListener);
        } else if (levle == 1) {
            listener = new PauseOnScrollListener(true, true, scrollListener);
        }
        view.addOnScrollListener(listener);
    }

    public static int getAlphaColor(int colorInt, float alpha) {
        // Scales only the alpha channel: alpha 255 with 0.5 gives 127 after truncation, and RGB
        // stay unchanged.
        int alpahColor = (int) (Color.alpha(colorInt) * alpha);
        return Color.argb(alpahColor, Color.red(colorInt), Color.green(colorInt), Color.blue(colorInt));
    }

    public static int getColor(int resId) {
        return PluginRely.getAppContext().getResources().getColor(resId);
    }

    /** True while the system shows its night theme. */
    public static boolean isDarkMode() {
        // The mask keeps only the night bits of uiMode, ignoring the UI-type bits.
        int mode = PluginRely.getAppContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }

    /** A picture that, fitted to the screen's width, is taller than the screen. */
    public static boolean isLongPic(Context context, int width, int height) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Compares height/width with screen height/width by cross-multiplying in long, avoiding
        // division and int overflow; 1080x3000 on a 1080x2340 screen is long.
        return width > 0 && (long) height * metrics.widthPixels > (long) width * metrics.heightPixels;
    }

    public static boolean getSDCardState() {
        // True only when external storage is mounted read-write.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static BitmapDrawable drawableToBitmapDrawable(Drawable drawable, int width, int height) {
        // width and height must be positive or createBitmap throws; setBounds leaves the drawable
        // with these bounds afterwards.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        return new BitmapDrawable(PluginRely.getAppContext().getResources(), bitmap);
    }

    public static void addWindowFlagSecure(Window window) {
        // FLAG_SECURE blocks screenshots and display on non-secure screens while the window shows.
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    public static void clearWindowFlagSecure(Window window) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    /**
     * Callback for bitmap loads; isFromCache tells whether the bitmap came from a cache.
     */
    public interface ImageLoadCallback {
        void onSuccess(Bitmap bitmap, boolean isFromCache);

        void onError();
    }

}
