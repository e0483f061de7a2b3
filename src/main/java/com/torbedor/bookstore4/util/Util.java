/*
 * Static helpers for converting dp and sp to pixels, finding fields and methods by reflection up
 * the superclass chain, building request parameter strings, showing and hiding views and the soft
 * keyboard, and sending click and show events. Many helpers branch on getVersionCode(), which is
 * read once and cached in a static field. At or above a version threshold they call PluginRely
 * directly; below it they fall back to reflection, JSON parsing or hand-built maps. The class
 * holds three pieces of static state: the cached version code, the last quick-click timestamp and
 * a base Paint. None of them is synchronized.
 */
package com.torbedor.bookstore4.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.common.model.EventMapData;
import com.torbedor.iReader.Platform.Collection.behavior.repair.EventConfig;
import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.util.MemoryLevelHelper;
import com.torbedor.iReader.online.JavascriptAction;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.theme.loader.ThemeManager;

import com.torbedor.iReader.compat.bookstore3.CompatUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.regex.Pattern;

@SuppressWarnings({"unchecked", "rawtypes"})
public class Util {

    // Thresholds compared against getVersionCode() by the isVersionAbove* checks; each check uses
    // >=, so a code equal to the constant counts as "above".
    public static final int VERSION_7580000 = 7580000;

    public static final int VERSION_7530000 = 7530000;

    public static final int VERSION_7500000 = 7500000;

    public static final int VERSION_7400000 = 7400000;

    public static final int VERSION_7100000 = 7100000;

    public static final int VERSION_790 = 79000;

    // getVersionCode() also uses this value as the replacement when a package-manager version code
    // is larger than 1000.
    public static final int VERSION_730 = 730;
    // Template Paint that getPaint copies. The shown code never changes it after the static
    // initializer, so every copy starts from default settings.
    private static final Paint basePaint;

    static {
        basePaint = new Paint();
    }

    // Zero means "not resolved yet". getVersionCode retries the lookup on each call until it
    // obtains a positive value.
    private static int cachedVersionCode;
    // -1 marks "no click recorded". The first inQuickClick call then sees a gap far larger than
    // any limit and reports false.
    private static long lastQuickClickTime = -1;
    public static final String PLUGIN_FIRST_INSTALL = "first_install";

    /**
     * @param dp             dp值
     * @return 像素值
     */
    public static final int dipToPixel(Context context, float dp) {
        // Adding 1 before truncating rounds up
        // differently from dipToPixel2. For example, 10 dp at density 1.5 gives 16 here but 15 in
        // dipToPixel2.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()) + 1);
    }

    // Same +1-before-truncation rounding as the float overload; a 10 dp value at density 1.5 gives
    // 16.
    public static final int dipToPixel(Context context, int dp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()) + 1);
    }

    // Takes Resources directly for callers that have no Context; the rounding matches the other
    // dipToPixel overloads.
    public static final int dipToPixel(Resources resources, int dp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics()) + 1);
    }

    // Rounds to nearest by adding 0.5 before truncating; 10 dp at density 1.5 gives 15. It relies
    // on the plugin app context rather than a caller-supplied one.
    public static int dipToPixel2(float dp) {
        Resources r = PluginRely.getAppContext().getResources();
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()) + 0.5f);
    }

    public static final int dipToPixel2(Context context, int dp) {
        // Stays 0 when resources or metrics are missing, so the method then returns 0 instead of
        // throwing.
        float density = 0;
        if (context.getResources() != null && context.getResources().getDisplayMetrics() != null) {
            density = context.getResources().getDisplayMetrics().density;
        }
        // Multiplies by density directly rather than calling TypedValue; 24 dp at density 2.0
        // gives (int)(48 + 0.5) = 48.
        return (int) (dp * density + 0.5f);
    }

    public static final int spToPixel2(Context context, int sp) {
        // Same fallback as dipToPixel2: without metrics the result is 0. Scaled density includes
        // the user's font size setting, so 14 sp at scaledDensity 2.0 gives 28.
        float scaledDensity = 0;
        if (context.getResources() != null && context.getResources().getDisplayMetrics() != null) {
            scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        }
        return (int) (sp * scaledDensity + 0.5f);
    }

    public static int spToPixel2(float sp) {
        Resources r = PluginRely.getAppContext().getResources();
        // Like spToPixel2(Context, int), but it resolves metrics from the plugin app context and
        // accepts fractional sp values.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, r.getDisplayMetrics()) + 0.5f);
    }

    public static int getAlphaColor(int color, float factor) {
        // Only alpha is scaled and the result is truncated. An opaque color (alpha 255) with
        // factor 0.5 keeps its RGB and gets alpha 127; factor 0 makes it fully transparent.
        return Color.argb((int) (Color.alpha(color) * factor), Color.red(color),
                Color.green(color), Color.blue(color));
    }

    /**
     * @return px
     */
    public static int DisplayHeight(Context context) {
        Resources r = context.getResources();
        DisplayMetrics dm = r.getDisplayMetrics();
        // Reports the size from the resources' DisplayMetrics, which can differ from the physical
        // screen, for example when system bars are excluded.
        return dm.heightPixels;
    }

    /**
     * @return px
     */
    public static int DisplayWidth(Context context) {
        Resources r = context.getResources();
        DisplayMetrics dm = r.getDisplayMetrics();
        return dm.widthPixels;
    }

    /**
     * 两点之间的距离
     */
    public static int calculateA2B(Point pointA, Point pointB) {
        // Integer Euclidean distance. For (0,0) and (3,4) this gives sqrt(25) = 5. For (0,0) and
        // (1,1) it gives sqrt(2) ≈ 1.41, truncated to 1.
        int dx = pointA.x - pointB.x;
        int dy = pointA.y - pointB.y;
        return (int) Math.sqrt(dy * dy + dx * dx);
    }

    public static void runOnUiThread(Runnable runnable) {
        // Hosts at API 650 or later do the dispatch themselves. Older hosts get the local check:
        // run inline if already on the main looper, otherwise post to a main-thread Handler.
        if (getVersionCode() >= 650) {
            PluginRely.runOnUiThread(runnable);
        } else {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                runnable.run();
            } else {
                new Handler(Looper.getMainLooper()).post(runnable);
            }
        }
    }

    public static String filterSpecChar(String str) {
        // Null and empty input both become "". Whitespace-only input becomes "" after trim.
        // Newlines, carriage returns and tabs are removed anywhere in the string, not just at the
        // ends.
        if (!TextUtils.isEmpty(str)) {
            str = str.trim().replaceAll("\n", "").replaceAll("\r", "").replaceAll("\t", "");
        } else {
            str = "";
        }
        return str;
    }

    /**
     * 七百版本之后的系统支持
     */
    public static void setActionBarBackground(View view, Context context) {
        try {
            // Requires both host version 700+ and Lollipop or later; otherwise the view's
            // background is left untouched.
            if (Util.getVersionCode() >= 700 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                TypedValue typedValue = new TypedValue();
                if (context != null) {
                    Resources.Theme theme = context.getTheme();
                    if (theme != null) {
                        // Resolves the theme's selectable item background, with references
                        // followed, and applies its resource id. Any failure, including a null
                        // view, is caught and printed.
                        theme.resolveAttribute(android.R.attr.actionBarItemBackground, typedValue, true);
                        view.setBackgroundResource(typedValue.resourceId);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void addSignParam(Map<String, String> params) {
        // Hosts above 720 sign through PluginRely. Older hosts get a reflective call to a static
        // addSignParam(Map) on the account handler class. If that lookup fails, the map is left as
        // it was.
        if (getVersionCode() > 720) {
            PluginRely.addSignParam(params);
        } else {
            try {
                Class accountHandlerClass = Class.forName("com.torbedor.iReader.account.AccountHandler");
                Method method = accountHandlerClass.getDeclaredMethod("addSignParam", Map.class);
                method.invoke(null, params);
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    }

    public static boolean isEmpty(String str) {
        // Whitespace-only strings count as empty here, unlike TextUtils.isEmpty.
        return str == null || str.trim().length() == 0;
    }

    public static boolean isEmptyNull(String str) {
        boolean isEmpty = isEmpty(str);
        if (!isEmpty) {
            // The literal text "null" in any letter case is also treated as empty; "NULL" returns
            // true.
            isEmpty = str.equalsIgnoreCase("null");
        }
        return isEmpty;
    }

    public static int getVersionCode() {
        // Resolution order: first the host's getAPIVersion via reflection, which returns right
        // after a successful call and skips the clamp below; then the package's own versionCode.
        if (cachedVersionCode <= 0) {
            Class clazz = PluginRely.class;
            Method method = getMethod(clazz, "getAPIVersion");
            if (method != null) {
                try {
                    cachedVersionCode = (Integer) method.invoke(null);
                    return cachedVersionCode;
                } catch (Throwable e) {
                }
            }
            // Reached only when the reflective call was not found or threw. A package-manager
            // failure leaves the cache at 0, so the next call tries again.
            if (cachedVersionCode <= 0) {
                Context context = PluginRely.getAppContext();
                try {
                    cachedVersionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
                } catch (Exception e) {
                }
            }
            // Values above 1000 collapse to VERSION_730. A package versionCode of, say, 7100000 is
            // therefore cached as 730.
            if (cachedVersionCode > 1000) {
                cachedVersionCode = VERSION_730;
            }
        }
        return cachedVersionCode;
    }

    public static void hideKeyBoard(EditText editText, Context mContext) {
        try {
            // Moves the cursor to the end of the text before hiding the keyboard. Any exception,
            // such as a null editText, is caught and printed.
            setSelection(editText, editText.getText().toString().length());
            hideVirtualKeyboard(mContext, editText);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    // Returns null both when the field is absent and when its value is null; callers cannot tell
    // the two cases apart.
    public static Object getField(Object target, String fieldName) {
        if (target == null) {
            return null;
        }

        Field field = null;
        Class cls = target.getClass();
        // Walks from the runtime class up through each superclass, so private fields declared in a
        // parent are found. The first class that declares the name wins.
        while (field == null && cls != null) {
            try {
                field = cls.getDeclaredField(fieldName);
                if (field != null) {
                    field.setAccessible(true);
                }
            } catch (Exception ex) {
            }

            if (field == null) {
                cls = cls.getSuperclass();
            }
        }

        Object value = null;
        if (field != null) {
            try {
                value = field.get(target);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    // Same superclass walk as getField, but it returns the Field itself, already made accessible,
    // or null when no class in the chain declares it.
    public static Field getFieldInClass(Class clazz, String fieldName) {
        if (clazz == null)
            return null;
        Field field = null;
        Class cls = clazz;
        while (field == null && cls != null) {
            try {
                field = cls.getDeclaredField(fieldName);
                if (field != null) {
                    field.setAccessible(true);
                }
            } catch (Exception ex) {
            }
            if (field == null) {
                cls = cls.getSuperclass();
            }
        }
        return field;
    }

    public static void setField(Object target, String fieldName, Object fieldValue) {
        // A null target or an empty name is silently ignored.
        if (target == null || TextUtils.isEmpty(fieldName)) {
            return;
        }
        Field field = null;
        Class cls = target.getClass();
        while (field == null && cls != null) {
            try {
                field = cls.getDeclaredField(fieldName);
                if (field != null) {
                    field.setAccessible(true);
                }
            } catch (Throwable t) {
            }
            if (field == null) {
                cls = cls.getSuperclass();
            }
        }
        if (field != null) {
            try {
                field.set(target, fieldValue);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            // Uses print without a newline, so consecutive misses run together on stderr.
            System.err.print(fieldName + " is not found in " + target.getClass().getName());
        }
    }

    // Matches the exact parameter types, starting at clazz and moving up the superclass chain. A
    // null clazz skips the loop and returns null. Each lookup failure is swallowed, so the only
    // failure signal is a null result.
    public static Method getMethod(Class clazz, String methodName, Class... params) {
        Method method = null;
        Class cls = clazz;
        while (method == null && cls != null) {
            try {
                method = cls.getDeclaredMethod(methodName, params);
                if (method != null) {
                    method.setAccessible(true);
                }
            } catch (Exception ex) {
            }
            if (method == null) {
                cls = cls.getSuperclass();
            }
        }
        return method;
    }

    public static String getName(String path) {

        try {
            // Returns the text after the last '/': "a/b/c.txt" gives "c.txt". A path without '/'
            // is returned whole, because lastIndexOf yields -1 and the substring starts at 0. A
            // null path throws inside the try and ends with "".
            return path.substring(path.lastIndexOf('/') + 1);
        } catch (Exception e) {
        }

        return "";
    }

    public static Drawable getShapeRoundBg(int strokeWidth, int strokeColor,
                                           float cornerRadius, int solidColor) {
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setCornerRadius(cornerRadius);
        gd.setColor(solidColor);
        // The stroke is drawn on top of the solid fill. A strokeWidth of 0 draws no visible
        // border.
        gd.setStroke(strokeWidth, strokeColor);

        return gd;
    }

    // Joins the entries as key=value&... with URL-encoded values. Entries that are null, have an
    // empty key or value, or whose key equals the excluded key are left out. Order follows the
    // map's iteration order.
    public static final String getUrledParamStr(Map<String, String> map, String key) {
        StringBuilder sb = new StringBuilder(10);
        sb.setLength(0);
        Iterator<Entry<String, String>> it = map.entrySet().iterator();

        while (it.hasNext()) {
            Entry<String, String> entry = it.next();
            if (entry == null) {
                continue;
            }
            String skey = entry.getKey();
            String value = entry.getValue();
            if (TextUtils.isEmpty(skey) || TextUtils.isEmpty(value)) {
                continue;
            }
            if (skey.equals(key)) {
                continue;
            }
            // URLEncoder.encode(String) uses the platform default charset and encodes spaces as
            // '+'. With key "sign", the map {a=1, b="x y", sign=z} yields "a=1&b=x+y" if iterated
            // in that order.
            sb.append(entry.getKey() + "=" + URLEncoder.encode(entry.getValue()) + "&");
        }

        String joined = sb.toString();
        // With no entries appended the builder is empty. Otherwise the last character is always
        // the trailing '&', which is cut off.
        if (joined.length() < 1) {
            return "";
        }
        return joined.substring(0, joined.length() - 1);
    }

    // Produces a canonical string: keys in natural String order, values appended raw with no
    // encoding, and pairs with an empty value skipped. For {b=2, a=1, c=""} the result is
    // "a=1&b=2".
    public static final String getSortedParamStr(Map<String, String> map) {

        StringBuilder sb = new StringBuilder();

        List<String> list = new ArrayList<String>();

        Iterator<String> it = map.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            list.add(key);
        }

        // Sorting makes the output independent of the map's iteration order, so the same
        // parameters always give the same string.
        Collections.sort(list);

        int size = list.size();
        boolean hasAppended = false;
        for (int i = 0; i < size; i++) {
            String key = list.get(i);
            String value = map.get(key);
            if (!TextUtils.isEmpty(value)) {
                // The hasAppended flag places '&' only between pairs that are actually written, so
                // skipped keys leave no empty separators.
                if (hasAppended) {
                    sb.append("&");
                } else {
                    hasAppended = true;
                }

                sb.append(key);
                sb.append("=");
                sb.append(value);
            }
        }

        return sb.toString();
    }

    public static final boolean isPhoneNumber(final String data) {
        if (!TextUtils.isEmpty(data)) {
            // Pattern.matches needs the whole input to match one alternative. That is either '1'
            // followed by exactly ten digits (eleven characters in total), or '+' followed by 8 to
            // 19 digits. Spaces and dashes are rejected.
            if (Pattern.matches("^[1]\\d{10}|[+]\\d{8,19}$", data)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 判断当前版本是否不低于此版本
     */
    public static boolean isVersionAbove7100000() {
        return getVersionCode() >= VERSION_7100000;
    }

    /**
     * 判断当前版本是否不低于此版本
     */
    public static boolean isVersionAbove7400000() {
        return getVersionCode() >= VERSION_7400000;
    }

    /**
     * 判断当前版本是否不低于此版本
     */
    public static boolean isVersionAbove7500000() {
        return getVersionCode() >= VERSION_7500000;
    }

    /**
     * 判断当前版本是否不低于此版本
     */
    public static boolean isVersionAbove7530000() {
        return getVersionCode() >= VERSION_7530000;
    }

    /**
     * 判断当前版本是否不低于此版本
     */
    public static boolean isVersionAbove7580000() {
        return getVersionCode() >= VERSION_7580000;
    }

    public static boolean isVersionAbove790() {
        return getVersionCode() >= VERSION_790;
    }

    public static String makePluginUrl(String action) {
        return "plugin://" + action;
    }

    public static String getWeixinId() {
        String app_id = "";
        // Hosts below 750 expose the id only inside a JSON platform string. optString returns ""
        // when the WxAppId key is missing. Parse failures are printed and also leave "".
        if (getVersionCode() < 750) {
            try {
                String json = new JavascriptAction().platform();
                org.json.JSONObject jsonObj = new org.json.JSONObject(json);
                if (jsonObj != null) {
                    app_id = jsonObj.optString("WxAppId");
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            // Hosts at 750 or later return the value through PluginRely.platformKey with the
            // "weixin" key.
            app_id = PluginRely.platformKey("weixin");
        }
        return app_id;
    }

    public static int getNavigationHeight(Context context) {
        int navigationHeight = 0;
        if (context == null) {
            return navigationHeight;
        }

        if (Util.navigationBarExist(context)) {
            Resources resources = context.getResources();
            // Looks up the system dimension by name in the "android" package. The height is read
            // only when navigationBarExist judges that a bar is shown.
            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            navigationHeight = resources.getDimensionPixelSize(resourceId);
        }

        return navigationHeight;
    }

    public static boolean navigationBarExist(Context context) {
        if (context == null) {
            return false;
        }

        boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);

        // Heuristic: a software navigation bar is assumed when the device has neither a permanent
        // menu key nor a hardware back key.
        return !(hasMenuKey || hasBackKey);
    }

    public static boolean inQuickClick() {
        // Uses a default window of 500 ms.
        return inQuickClick(500);
    }

    public static boolean inQuickClick(long limit) {
        // Compares this call with the previous one. With calls at t=1000 and t=1300 and limit 500,
        // the gap 300 lies inside (0, 500), so the result is true. The gap must be strictly
        // positive, so a repeat within the same millisecond is not counted as quick.
        boolean isQuick = System.currentTimeMillis() - lastQuickClickTime > 0 && System.currentTimeMillis() - lastQuickClickTime < limit;
        // Every call records its time, including calls reported as quick. A steady run of taps
        // each 400 ms apart therefore keeps reporting true.
        lastQuickClickTime = System.currentTimeMillis();
        return isQuick;
    }

    /**
     * 当前设备是否为该品牌且系统低于 Android 5.0
     *
     * @param brand 品牌
     */
    public static boolean isBrandAndLowerAndroid50(String brand) {
        // The brand comparison ignores case. Lollipop is API 21, so the check passes only on API
        // 20 and below.
        return (android.os.Build.BRAND.equalsIgnoreCase(brand)
                && (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP));
    }

    public static Paint getPaint() {
        return getPaint(0);
    }

    public static Paint getPaint(int flags) {
        // Copies basePaint so that callers can change their Paint freely without affecting later
        // calls.
        Paint p = new Paint(basePaint);
        // setFlags replaces every flag. The result has exactly the caller's flags plus
        // DITHER_FLAG; getPaint() with no argument gives dithering alone.
        p.setFlags(flags | Paint.DITHER_FLAG);
        return p;
    }

    public static long getServerTime() {
        long serverTimeMillis = SPHelperTemp.getInstance().getLong("server_time", 0L);
        long serverTimeElapsed = SPHelperTemp.getInstance().getLong("server_time_elapsed", 0L);
        // Estimates the current server time from the stored server time and the elapsed-realtime
        // reading saved with it. Example: a stored time of 1,000,000 ms at elapsed 5,000, read at
        // elapsed 8,000, gives 1,003,000.
        long delta = SystemClock.elapsedRealtime() - serverTimeElapsed;
        long time = serverTimeMillis + delta;
        // Returns -1 if either stored value is missing (0).
        if (serverTimeMillis > 0 && serverTimeElapsed > 0) {
            // Also returns -1 when the estimate falls below the stored time. That happens when
            // elapsed realtime has reset, for example after a reboot, which makes delta negative.
            if (time > 0 && time >= serverTimeMillis) {
                return time;
            } else {
                return -1;
            }
        } else {
            return -1;
        }
    }

    public static long getServerTimeOrPhoneTime() {
        long serverTime = getServerTime();
        // Falls back to the device clock whenever getServerTime reports -1.
        if (serverTime == -1) {
            serverTime = System.currentTimeMillis();
        }
        return serverTime;
    }

    @SuppressLint("SimpleDateFormat")
    public static String getDate(long timeStamp) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe. It
        // formats in the default time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        // The input is in seconds and is scaled to milliseconds. For example, 86400 is one day
        // after the epoch and shows as 1970-01-02 in UTC.
        Date date = new Date(timeStamp * 1000);
        return formatter.format(date);
    }

    public static Drawable getItemBackground() {

        StateListDrawable bg = new StateListDrawable();
        ColorDrawable pressed, normal;
        pressed = new ColorDrawable(PluginRely.getAppContext().getResources().getColor(R.color.item_pressed_color));
        normal = new ColorDrawable(PluginRely.getAppContext().getResources().getColor(R.color.transparent));
        // The order matters. StateListDrawable uses the first state set that matches, and the
        // empty set matches every state, so adding it first would hide the pressed color.
        bg.addState(new int[]{android.R.attr.state_pressed}, pressed);
        bg.addState(new int[]{}, normal);

        return bg;
    }

    public static void hideView(View... views) {
        for (int i = 0; i < views.length; i++) {
            if (views[i] == null) {
                continue;
            }

            // GONE removes the view from layout, not just from drawing. Null entries in the
            // varargs array are skipped.
            views[i].setVisibility(View.GONE);
        }
    }

    public static void showViews(View... views) {
        for (int i = 0; i < views.length; i++) {
            if (views[i] == null) {
                continue;
            }

            views[i].setVisibility(View.VISIBLE);
        }
    }

    public static void showVirtualKeyboard(Context context, View view) {
        if (context != null && view != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Touch-mode focusability lets requestFocus succeed after a touch. Clearing focus
            // first makes the request a real focus change before showSoftInput is called.
            view.setFocusableInTouchMode(true);
            view.clearFocus();
            view.requestFocus();
            imm.showSoftInput(view, 0);
        }
    }

    public static void hideVirtualKeyboard(Context context, View view) {
        if (context != null && view != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Skips the hide call when the input method is not active. HIDE_NOT_ALWAYS leaves the
            // keyboard open if the user opened it explicitly.
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    public static void setPauseOnScrollListener(RecyclerView recyclerView, RecyclerView.OnScrollListener listener) {
        if (null == recyclerView) {
            // The listener argument may be null; only a missing RecyclerView is rejected, with an
            // IllegalArgumentException.
            throw new IllegalArgumentException("view 不能为空");
        }
        PauseOnScrollListener onScrollListener = null;
        //APP内存等级
        int appMemeryLevel = MemoryLevelHelper.getAppMemeryLevel(PluginRely.getAppContext());

        // Memory levels 1, 2 and 3 each map to a different pair of boolean flags for
        // PauseOnScrollListener; the caller's listener is passed through in every case.
        if (appMemeryLevel == 3) {
            onScrollListener = new PauseOnScrollListener(false, false, listener);
        } else if (appMemeryLevel == 2) {
            onScrollListener = new PauseOnScrollListener(false, true, listener);
        } else if (appMemeryLevel == 1) {
            onScrollListener = new PauseOnScrollListener(true, true, listener);
        }

        recyclerView.addOnScrollListener(onScrollListener);
    }

    public static void setSelection(EditText editText, int newPos) {
        // Positions past the end of the text are ignored. Other positions that setSelection
        // rejects throw, and the exception is caught and printed.
        if (null != editText && newPos <= editText.getText().toString().length()) {
            try {
                editText.setSelection(newPos);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置输入框光标颜色
     *
     * @param view
     * @param color
     */
    public static void setCursorColor(EditText view, @ColorInt int color, @DrawableRes int cursorId, @DrawableRes int oppoCusorId) {
        try {
            // On Android P and later, the public setTextCursorDrawable is invoked reflectively
            // with a theme drawable. The alternate id is used when CompatUtils' device check
            // returns true. Failures here are ignored so the field-based steps below still run.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                try {
                    Method method = view.getClass().getMethod("setTextCursorDrawable", Drawable.class);
                    method.setAccessible(true);
                    method.invoke(view, CompatUtils.isRunningInOppo() ? ThemeManager.getInstance().getDrawable(oppoCusorId) : ThemeManager.getInstance().getDrawable(cursorId));
                } catch (Exception ignored) {
                }
            }

            // 这里的mCursorDrawableRes并不是光标Drawable，而是光标Drawable的资源id
            Field cursorDrawableResField = TextView.class.getDeclaredField("mCursorDrawableRes");
            // Reads the current cursor resource id from a hidden TextView field. On releases that
            // block this field, the lookup throws into the outer catch; on P and later the cursor
            // was already set above.
            cursorDrawableResField.setAccessible(true);
            int cursorResId = cursorDrawableResField.getInt(view);

            // 反射获取Editor
            Field editorField = TextView.class.getDeclaredField("mEditor");
            editorField.setAccessible(true);
            Object editor = editorField.get(view);

            // On P and later, only the stored resource id is replaced and the color argument is
            // not applied. Before P, the resource's drawable is tinted with color in SRC_IN mode,
            // keeping its shape and replacing its color.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                cursorDrawableResField.set(view, CompatUtils.isRunningInOppo() ? oppoCusorId : cursorId);
            } else {
                // 具体的Cursor在这里
                Drawable drawable = ContextCompat.getDrawable(view.getContext(), cursorResId);
                drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                // The editor's cursor field holds a two-element array, so the same tinted drawable
                // fills both slots.
                Drawable[] drawables = {drawable, drawable};

                // 反射获取光标
                Field cursorDrawableField = getFieldInClass(editor.getClass(), "mCursorDrawable");
                cursorDrawableField.setAccessible(true);
                cursorDrawableField.set(editor, drawables);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void clickEvent(EventMapData map) {
        if (map == null) {
            return;
        }
        // Converts the event bean to a fastjson JSONObject. Only hosts at 680 or later receive it
        // as parameter data.
        com.alibaba.fastjson.JSONObject jsonData = (com.alibaba.fastjson.JSONObject) com.alibaba.fastjson.JSON.toJSON(map);

        if (Util.getVersionCode() >= 680) {
            EventConfig eventConfig = new EventConfig.Builder().setParamData(jsonData).build();
            PluginRely.clickEvent(null, true, eventConfig);
        } else {
            // Older hosts get a flat map of the twelve bean fields. A Map-typed ext is added as
            // its toString() text, and any other ext is dropped. The log adapter "A1" is set
            // instead of parameter data.
            ArrayMap params = new ArrayMap();
            params.put("biz_type", map.biz_type);
            params.put("page_type", map.page_type);
            params.put("page_key", map.page_key);
            params.put("page_name", map.page_name);
            params.put("block_type", map.block_type);
            params.put("block_id", map.block_id);
            params.put("block_name", map.block_name);
            params.put("block_pos", map.block_pos);
            params.put("cli_res_type", map.cli_res_type);
            params.put("cli_res_id", map.cli_res_id);
            params.put("cli_res_name", map.cli_res_name);
            params.put("cli_res_pos", map.cli_res_pos);
            Object ext = map.ext;
            if (ext != null && ext instanceof Map) {
                params.put("ext", ext.toString());
            }
            EventConfig eventConfig6_9 = new EventConfig.Builder().setLogAdapter("A1").build();
            PluginRely.clickEvent(params, true, eventConfig6_9);
        }
    }

    // Same version split and field mapping as clickEvent, reported through PluginRely.showEvent.
    public static void showEvent(EventMapData map) {
        if (map == null) {
            return;
        }
        com.alibaba.fastjson.JSONObject jsonData = (com.alibaba.fastjson.JSONObject) com.alibaba.fastjson.JSON.toJSON(map);
        if (Util.getVersionCode() >= 680) {
            EventConfig eventConfig = new EventConfig.Builder().setParamData(jsonData).build();
            PluginRely.showEvent(null, true, eventConfig);
        } else {
            ArrayMap params = new ArrayMap();
            params.put("biz_type", map.biz_type);
            params.put("page_type", map.page_type);
            params.put("page_key", map.page_key);
            params.put("page_name", map.page_name);
            params.put("block_type", map.block_type);
            params.put("block_id", map.block_id);
            params.put("block_name", map.block_name);
            params.put("block_pos", map.block_pos);
            params.put("cli_res_type", map.cli_res_type);
            params.put("cli_res_id", map.cli_res_id);
            params.put("cli_res_name", map.cli_res_name);
            params.put("cli_res_pos", map.cli_res_pos);
            Object ext = map.ext;
            if (ext != null && ext instanceof Map) {
                params.put("ext", ext.toString());
            }
            EventConfig eventConfig6_9 = new EventConfig.Builder().setLogAdapter("A1").build();
            PluginRely.showEvent(params, true, eventConfig6_9);
        }
    }

    public static Drawable getDrawable(int id) {
        // Uses the theme-less Resources.getDrawable from the plugin app context, so theme
        // attributes inside the drawable are not resolved.
        return PluginRely.getAppContext().getResources().getDrawable(id);
    }

}
