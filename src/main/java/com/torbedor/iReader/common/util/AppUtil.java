/*
 * Collects static helpers used across a plugin module: pixel conversion, reflective field and
 * method access, drawables and paints, request-parameter strings, a multipart image upload,
 * server-time estimation, event reporting and page navigation. Many helpers first ask
 * getVersionCode for the host's version. At or above a threshold they delegate to PluginRely.
 * Below it they fall back to local code or to reflection. The version is cached in a static field
 * after the first successful lookup, and inQuickClick keeps the last click time in another static
 * field. Both fields are shared by every caller without synchronization.
 */
package com.torbedor.iReader.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import androidx.collection.ArrayMap;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.repair.EventConfig;
import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.callback.UploadEventListener;
import com.torbedor.iReader.common.interact.BitmapLoader;
import com.torbedor.iReader.common.interact.FaqLoader;
import com.torbedor.iReader.common.model.EventMapData;
import com.torbedor.iReader.online.JavascriptAction;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.plugin.PluginUtil;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Only static members are shown, so callers use the class without creating an instance.
 */
public final class AppUtil {
    
    /**
     * Template paint that getPaint copies; it is never returned directly, so changes to a returned
     * paint do not reach other callers.
     */
    private static final Paint defaultPaint = new Paint();
    
    /**
     * Time in milliseconds of the previous inQuickClick call; -1 means no call yet, so the first
     * call always counts as a slow click.
     */
    private static long lastClickTime = -1;
    
    /**
     * Zero or less means unknown, and each getVersionCode call retries the lookup until a positive
     * value is stored.
     */
    private static int cachedVersionCode = 0;
    
    /**
     * dip转pixel
     * 
     * @param context
     * @param dipSize
     * @return pixel
     */
    public static final int dipToPixel(Context context, int dipSize) {
        // Adds 1 before truncating, so the result never falls below the exact value. For example,
        // 10dp at density 1.5 gives 15.0 + 1 = 16.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipSize,
                context.getResources().getDisplayMetrics()) + 1.0f);
    }
    
    /**
     * dip转pixel
     * 
     * @param context
     * @param dipSize
     * @return pixel
     */
    public static final int dipToPixel(Context context, float dipSize) {
        // Same conversion for fractional sizes: 2.5dp at density 2.0 gives 5.0 + 1 = 6.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipSize,
                context.getResources().getDisplayMetrics()) + 1.0f);
    }
    
    /**
     * dip转pixel
     * 
     * @param res
     * @param dipSize
     * @return pixel
     */
    public static final int dipToPixel(Resources res, int dipSize) {
        // Takes Resources directly, for callers without a Context; the same +1 truncation applies.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipSize,
                res.getDisplayMetrics()) + 1.0f);
    }
    
    public static final int dipToPixel2(Context context, int dipSize) {
        // Rounds half up instead of adding 1: 3dp at density 1.5 gives 4.5 + 0.5 = 5. Missing
        // resources or metrics make the density 0, so the result is 0. The context itself must be
        // non-null.
        float density = (context.getResources() == null || context.getResources().getDisplayMetrics() == null) ? 0f : context.getResources().getDisplayMetrics().density;
        return (int) (dipSize * density + 0.5f);
    }
    
    public static final int spToPixel2(Context context, int spSize) {
        // Uses scaledDensity, which follows the user's font scale, with the same half-up rounding
        // and the same 0 fallback.
        float scaledDensity = (context.getResources() == null || context.getResources().getDisplayMetrics() == null) ? 0f : context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spSize * scaledDensity + 0.5f);
    }
    
    // 当前版本号
    public static int getVersionCode() {
        // Both lookups run only while nothing positive is cached, so a failed lookup is retried on
        // the next call instead of being remembered.
        if (cachedVersionCode <= 0) {
            try {
                cachedVersionCode = PluginRely.getAPIVersion();
            } catch (Exception e) {
                LOG.E("iReader_log", "Could not get versionCode:" + e);
            }
            // The app's own package versionCode is the fallback when the plugin API version is
            // unavailable or not positive. If both fail, 0 is returned.
            if (cachedVersionCode <= 0) {
                Context context = PluginRely.getAppContext();
                try {
                    cachedVersionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
                } catch (Exception e) {
                    LOG.E("iReader_log", "Could not get versionCode:" + e);
                }
            }
        }
        return cachedVersionCode;
    }
    
    public static boolean isVersionAbove790() {
        // Compares against 79000, while other helpers here compare against values such as 650,
        // 680, 700, 720 and 750.
        return getVersionCode() >= 79000;
    }
    
    public static boolean isEmptyNull(String str) {
        boolean isEmpty = isEmpty(str);
        // A non-blank string counts as empty only when it equals "null" ignoring case. The
        // comparison is made on the untrimmed string, so " null " returns false.
        return !isEmpty ? str.equalsIgnoreCase("null") : isEmpty;
    }
    
    /**
     * <p>
     * Checks if a String is empty (""), blank or null.
     * </p>
     * 
     * <pre>
     * AppUtil.isEmpty(null)      = true
     * AppUtil.isEmpty("")        = true
     * AppUtil.isEmpty(" ")       = true
     * AppUtil.isEmpty("bob")     = false
     * AppUtil.isEmpty("  bob  ") = false
     * </pre>
     * 
     * @param str
     *            the String to check, may be null
     * @return <code>true</code> if the String is empty, blank or null
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }
    
    // 条目按下状态背景
    public static Drawable getItemBackground() {
        // StateListDrawable uses the first state set that matches, and an empty set matches every
        // state. The pressed entry must therefore be added before the transparent default, or it
        // would never show.
        StateListDrawable stateDrawable = new StateListDrawable();
        stateDrawable.addState(
                new int[] { android.R.attr.state_pressed },
                new ColorDrawable(PluginRely.getAppContext().getResources().getColor(R.color.item_pressed_color)));
        stateDrawable.addState(new int[] {},
                new ColorDrawable(PluginRely.getAppContext().getResources().getColor(R.color.transparent)));
        return stateDrawable;
    }
    
    /**
     * Walks from the runtime class up through its superclasses, because getDeclaredField finds
     * only fields declared on that exact class. A null target or an empty name does nothing.
     */
    public static void setField(Object target, String name, Object value) {
        if (target == null || TextUtils.isEmpty(name))
            return;
        Field field = null;
        Class<?> clazz = target.getClass();
        // The first class that declares the name wins, so a subclass field hides a superclass
        // field with the same name.
        while (field == null && clazz != null) {
            try {
                field = clazz.getDeclaredField(name);
                if (field != null)
                    field.setAccessible(true);
            } catch (Throwable e) {
            }
            if (field == null) {
                clazz = clazz.getSuperclass();
            }
        }
        
        if (field != null) {
            try {
                // A failure here, such as a value of the wrong type, is printed and not thrown. A
                // name that is never found only prints a message to standard error.
                field.set(target, value);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else
            System.err.print(name + " is not found in " + target.getClass().getName());
    }
    
    /**
     * 通过反射获取Field的值
     * 
     * @param target
     *            实例
     * @param name
     *            Field的名字
     * @return Field对应的值
     */
    public static Object getField(Object target, String name) {
        // Returns null when the field is not found or cannot be read, which callers cannot tell
        // apart from a field whose value is null.
        if (target == null)
            return null;
        Object result = null;
        Field field = null;
        Class<?> clazz = target.getClass();
        while (field == null && clazz != null) {
            try {
                // A null name makes getDeclaredField throw, which is swallowed; the loop then
                // climbs to the top of the hierarchy and the method returns null.
                field = clazz.getDeclaredField(name);
                if (field != null)
                    field.setAccessible(true);
            } catch (Exception e) {
            }
            if (field == null) {
                clazz = clazz.getSuperclass();
            }
        }
        if (field != null) {
            try {
                result = field.get(target);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
    
    /**
     * Parameter types must match the declared ones exactly, and the search climbs superclasses
     * like getField. Null is returned when no class declares a match, or when clazz is null.
     */
    public static Method getMethod(Class<?> clazz, String methodName, Class<?>... parameterType) {
        Method method = null;
        while (method == null && clazz != null) {
            try {
                method = clazz.getDeclaredMethod(methodName, parameterType);
                if (method != null)
                    method.setAccessible(true);
            } catch (Exception e) {
            }
            if (method == null) {
                clazz = clazz.getSuperclass();
            }
        }
        return method;
    }
    
    public static int calculateA2B(Point a, Point b) {
        int disX = a.x - b.x;
        int disy = a.y - b.y;
        // Gives the Euclidean distance truncated to an int: (0,0) to (3,4) gives 5, and (0,0) to
        // (1,1) gives sqrt(2) ≈ 1.41, which becomes 1. The squares are int, so each difference
        // must stay within about 46340.
        return (int) Math.sqrt(disX * disX + disy * disy);
    }
    
    public static String makePluginUrl(String path) {
        // A null path is appended as the text "null".
        StringBuffer sb = new StringBuffer();
        sb.append("plugin://");
        sb.append(path);
        return sb.toString();
    }
    
    public static void setPauseOnScrollListener(RecyclerView recyclerView,
            RecyclerView.OnScrollListener scrollListener) {
        if (recyclerView == null) {
            throw new IllegalArgumentException("view 不能为空");
        }
        RecyclerView.OnScrollListener listener = null;
        // Memory levels 3, 2 and 1 choose the flag pairs (false, false), (false, true) and (true,
        // true) for BitmapScrollListener. The caller's listener is wrapped inside it.
        int level = MemoryLevelHelper.getAppMemeryLevel(PluginRely.getAppContext());
        if (level == 3) {
            listener = new BitmapScrollListener(false, false, scrollListener);
        } else if (level == 2) {
            listener = new BitmapScrollListener(false, true, scrollListener);
        } else if (level == 1) {
            listener = new BitmapScrollListener(true, true, scrollListener);
        }
        recyclerView.addOnScrollListener(listener);
    }
    
    public static int getAlphaColor(int color, float alpha) {
        // Scales the color's existing alpha rather than replacing it: 0x80FF0000 with 0.5 gives
        // alpha 128 × 0.5 = 64, that is 0x40FF0000. The factor should stay in 0..1 so the alpha
        // stays in 0..255.
        int alphaInt = (int) (Color.alpha(color) * alpha);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.argb(alphaInt, red, green, blue);
    }
    
    /**
     * 去除特殊字符或将所有中文标号替换为英文标号,现只去除"\n\r\t"
     * 
     * @param str
     * @return
     */
    public static String filterSpecChar(String str) {
        if (!TextUtils.isEmpty(str)) {
            // Trims first, then removes every newline, carriage return and tab, including those in
            // the middle: " a\tb\n " becomes "ab". Null or empty input gives "".
            return str.trim().replaceAll("\n", "").replaceAll("\r", "").replaceAll("\t", "");
        }
        return "";
    }
    
    public static void setActionBarBackground(View view, Context context) {
        try {
            // The theme background is applied only when the host version is at least 700, the API
            // level is at least 21 and the device check returns false. Otherwise the view keeps
            // its background.
            if (getVersionCode() >= 700
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !FaqLoader.isRunningInOppo()) {
                TypedValue outValue = new TypedValue();
                if (context != null) {
                    Resources.Theme theme = context.getTheme();
                    if (theme != null) {
                        theme.resolveAttribute(android.R.attr.actionBarItemBackground, outValue, true);
                        // Uses the resource id resolved from the theme attribute. Any exception,
                        // including one from a null view, is caught and printed.
                        view.setBackgroundResource(outValue.resourceId);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    
    public static void hideView(View... views) {
        // Null entries are skipped, but the varargs array itself must not be null.
        for (int i = 0; i < views.length; i++) {
            if (views[i] != null) {
                views[i].setVisibility(View.GONE);
            }
        }
    }
    
    public static void showViews(View... views) {
        // Mirrors hideView, with the same rule on null entries.
        for (int i = 0; i < views.length; i++) {
            if (views[i] != null) {
                views[i].setVisibility(View.VISIBLE);
            }
        }
    }
    
    public static int DisplayWidth(Context context) {
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // Reads the current display metrics of the given context's resources, in pixels.
        int width = dm.widthPixels;
        return width;
    }
    
    public static int DisplayHeight(Context context) {
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // Same source as DisplayWidth: the height in pixels from the context's current display
        // metrics.
        int height = dm.heightPixels;
        return height;
    }
    
    /**
     * The stroke width and corner radius are in pixels; convert them with dipToPixel first when
     * working in dp.
     */
    public static Drawable getShapeRoundBg(int strokeWidth, int strokeColor, float corner, int bgColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(corner);
        drawable.setColor(bgColor);
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }
    
    public static Drawable getDrawable(int id) {
        Resources res = PluginRely.getAppContext().getResources();
        // Resolves the drawable through the application context's resources, not through any
        // activity's theme.
        return res.getDrawable(id);
    }
    
    /**
     * 获取画笔
     * 
     * @return 返回默认画笔 开启抖动
     */
    public static Paint getPaint() {
        // Flag 0 leaves only dithering on.
        return getPaint(0);
    }

    /**
     * 获取画笔
     * 
     * @param paintFlag
     *            画笔的样式 参考见 Paint
     * @return 返回默认画笔 开启抖动
     */
    public static Paint getPaint(int paintFlag) {
        Paint paint = new Paint(AppUtil.defaultPaint);
        // setFlags replaces every flag on the copy, so the result holds exactly DITHER_FLAG plus
        // paintFlag. For example, getPaint(Paint.ANTI_ALIAS_FLAG) gives a dithered, anti-aliased
        // paint.
        paint.setFlags(Paint.DITHER_FLAG | paintFlag);
        return paint;
    }
    
    /**
     * Builds "key=value" pairs in ascending key order, skipping empty keys and empty values,
     * without URL-encoding. For example, {b=2, a=1, c=""} gives "a=1&b=2". The map must not be
     * null.
     */
    public static final String getSortedParamStr(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        
        List<String> keys = new ArrayList<String>();
        for (String key : map.keySet()) {
            if (!TextUtils.isEmpty(key)) {
                keys.add(key);
            }
        }
        
        Collections.sort(keys);
        int keySize = keys.size();
        String key;
        String value;
        boolean needAnd = false;
        for (int i = 0; i < keySize; i++) {
            key = keys.get(i);
            value = map.get(key);
            
            if (!TextUtils.isEmpty(value)) {
                // needAnd puts "&" only between pairs, never before the first pair or after the
                // last.
                if (needAnd) {
                    sb.append("&");
                } else {
                    needAnd = true;
                }
                sb.append(key);
                sb.append("=");
                sb.append(value);
            }
        }
        
        return sb.toString();
    }
    
    /**
     * Runs in three steps. It decodes the image through BitmapLoader, writes it as a quality-100
     * JPEG into the external cache directory under the same file name, then posts it as the
     * multipart field "img". The listener receives 1 with the response body on success, or 3 with
     * a message on any failure. Network I/O blocks the calling thread, so this must run off the
     * main thread.
     */
    public static void uploadFile(String imagePath, String uploadUrl, UploadEventListener listener) {
        String filename = getName(imagePath);
        Bitmap bitmap = null;
        try {
            bitmap = BitmapLoader.getUpLoadBitmapFromPath(imagePath);
        } catch (Throwable e) {
            if (listener != null)
                listener.onUploadEvent(3, "解析图片出错:" + e.toString());
            return;
        }
        if (bitmap == null) {
            if (listener != null)
                listener.onUploadEvent(3, "解析图片出错:");
            return;
        }
        String filepath_cache = PluginRely.getAppContext().getExternalCacheDir() + "/" + filename;
        
        File file = new File(filepath_cache);
        try {
            // A stale cache file of the same name is deleted; otherwise the parent directories are
            // created so that FileOutputStream can open the path.
            if (!file.exists()) {
                file.getParentFile().mkdirs();
            } else {
                file.delete();
            }
            
            FileOutputStream fos = new FileOutputStream(file);
            try {
                // The finally block closes the stream even if compression throws; the exception
                // then reaches the catch and is reported with code 3.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            if (listener != null)
                listener.onUploadEvent(3, "上传图片出错:" + e.toString());
            return;
        }
        
        final String BOUNDARY = "72D4CD655314C423"; // 数据分隔线
        final String start = "--";
        final String end = "\r\n";
        
        StringBuffer sb = new StringBuffer();
        
        // The delimiter line is CRLF, "--", BOUNDARY, CRLF. It opens the part; the closing
        // delimiter after the file bytes adds a trailing "--".
        sb.append(end);
        sb.append(start);
        sb.append(BOUNDARY);
        sb.append(end);
        
        String boundary = sb.toString();
        
        HttpURLConnection conn = null;
        try {
            URL url = new URL(uploadUrl);
            
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5 * 1000);
            conn.setReadTimeout(30 * 1000);
            conn.setDoOutput(true); // 允许输出
            conn.setDoInput(true);
            conn.setUseCaches(false); // 不允许使用缓存
            conn.setRequestMethod("POST"); // 请求方式
            conn.setRequestProperty("Accept", "*/*");
            conn.setRequestProperty("Connection", "keep-alive");
            // The header gives the bare boundary, while the body prefixes it with "--" as
            // multipart/form-data requires.
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary="
                    + BOUNDARY);
            
            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
            StringBuffer bufferHeader = new StringBuffer();
            bufferHeader.append(boundary);
            bufferHeader.append("Content-Disposition: form-data; ");
            // The header ends with an empty line, "\r\n\r\n", which separates the part headers
            // from the raw JPEG bytes.
            bufferHeader.append("name=\"img\"; filename=\"" + filename + "\"\r\n");
            bufferHeader.append("Content-Type: image/jpeg\r\n\r\n");
            dos.write(bufferHeader.toString().getBytes());
            
            // The re-encoded cache file is sent, not the original at imagePath.
            FileInputStream fis = new FileInputStream(file);
            DataInputStream dis = new DataInputStream(fis);
            try {
                fis.available();
                
                byte[] buffer = new byte[1024];
                int size = 0;
                // Copies the file in 1 KB chunks until read returns -1 at the end of the file.
                while ((size = dis.read(buffer)) != -1) {
                    dos.write(buffer, 0, size);
                }
            } finally {
                dis.close();
            }
            
            // The leading CRLF ends the file data; the closing delimiter is "--", the boundary and
            // "--".
            String endStr = end + start + BOUNDARY + start + end;
            dos.write(endStr.getBytes());
            dos.flush();
            dos.close();
            
            StringBuffer strBuf = new StringBuffer();
            // getInputStream throws for HTTP error statuses, so a rejected upload goes to the
            // catch and is reported with code 3 instead of 1.
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String line = null;
            try {
                while ((line = reader.readLine()) != null) {
                    strBuf.append(line).append("\n");
                }
            } finally {
                reader.close();
            }
            
            if (listener != null)
                listener.onUploadEvent(1, strBuf.toString());
        } catch (Exception e) {
            if (listener != null)
                listener.onUploadEvent(3, "上传图片出错:" + e.toString());
        } finally {
            if (conn != null)
                conn.disconnect();
        }
    }
    
    public static String getName(String imagePath) {
        try {
            int index = imagePath.lastIndexOf('/');
            // Returns the text after the last '/'. "/a/b.jpg" gives "b.jpg", and a path without
            // '/' gives index -1, so the whole string is returned. A null path throws inside the
            // try, so "" is returned.
            return imagePath.substring(index + 1);
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * 手机号码验证。
     * 
     * @return
     */
    public static final boolean isPhoneNumber(String strNumber) {
        if (!TextUtils.isEmpty(strNumber)) {
            // Pattern.matches must match the whole input, so it accepts either "1" followed by
            // exactly ten digits, eleven digits in all, or "+" followed by 8 to 19 digits. For
            // example, "10000000000" and "+12345678" both pass.
            String regExp = "^[1]\\d{10}|[+]\\d{8,19}$";
            return Pattern.matches(regExp, strNumber);
        }
        return false;
    }
    
    public static boolean inQuickClick() {
        return inQuickClick(500L);
    }
    
    public static boolean inQuickClick(long interval) {
        // The difference is strictly between 0 and interval, so the first call, with -1 stored,
        // and a repeat within the same millisecond both return false. With the default 500, calls
        // at 1000 and 1300 make the second return true.
        boolean res = (System.currentTimeMillis() - lastClickTime > 0)
                && (System.currentTimeMillis() - lastClickTime < interval) ? true : false;
        // The timestamp is updated on every call, quick or not, so measurements are always against
        // the immediately preceding click.
        lastClickTime = System.currentTimeMillis();
        return res;
    }
    
    public static int getNavigationHeight(Context context) {
        int navigationBarHeight = 0;
        if (context != null && navigationBarExist(context)) {
            Resources rs = context.getResources();
            // Reads the platform's own "navigation_bar_height" dimension, and only when
            // navigationBarExist reports a bar; otherwise the result stays 0.
            int id = rs.getIdentifier("navigation_bar_height", "dimen", "android");
            navigationBarHeight = rs.getDimensionPixelSize(id);
        }
        return navigationBarHeight;
    }
    
    public static boolean navigationBarExist(Context context) {
        boolean existFlag = false;
        if (context != null) {
            // An on-screen bar is assumed only when the device has neither a permanent menu key
            // nor a hardware back key. A null context gives false.
            boolean isMenuKeyPresent = ViewConfiguration.get(context).hasPermanentMenuKey();
            boolean isBackKeyPresent = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            if (!isMenuKeyPresent && !isBackKeyPresent) {
                existFlag = true;
            } else {
                existFlag = false;
            }
        }
        
        return existFlag;
    }
    
    // 按秒得到时间
    public static String getDate(long time) {
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
        // Converts seconds to milliseconds for Date; an input of 60 becomes 60000. The day is
        // formatted in the device's default time zone.
        time = time * 1000;
        return dayFormat.format(new Date(time));
    }
    
    /**
     * 获取已同步的服务器时间
     * 
     * @return 成功则返回服务器时间，失败则返回-1
     */
    public static long getServerTime() {
        // 与服务器最新同步时间
        long serverTime = SPHelperTemp.getInstance().getLong("server_time", 0);
        // 与服务器最新同步的开机时间
        long elapsedRealtime = SPHelperTemp.getInstance().getLong("server_time_elapsed", 0);
        // Adds the time elapsed since the last sync to the stored server time, all in
        // milliseconds. Example: stored server time 5,000,000, stored elapsed 200,000 and current
        // elapsed 260,000 give 5,060,000.
        long serverCurrTime = SystemClock.elapsedRealtime() - elapsedRealtime + serverTime;
        
        // After a reboot, elapsedRealtime restarts below the stored value, making serverCurrTime
        // smaller than serverTime. That case, like a missing sync, returns -1.
        if (serverTime > 0 && elapsedRealtime > 0 && serverCurrTime > 0 && serverCurrTime >= serverTime) {
            return serverCurrTime;
        }
        return -1;
    }
    
    public static long getServerTimeOrPhoneTime() {
        long time = getServerTime();
        if (time == -1) {
            // Falls back to the device clock, also in milliseconds, so callers always get a usable
            // time.
            time = System.currentTimeMillis();
        }
        return time;
    }
    
    public static Uri getMediaFileUri(File file) {
        return Uri.fromFile(file);
    }

    public static Uri get24MediaFileUri(File file){
        return FileProvider.getUriForFile(PluginRely.getAppContext(), PluginRely.getAppContext().getPackageName() + ".provider", file);
    }
    
    public static void addSignParam(Map<String, String> params) {

        // Host versions above 720 delegate signing to PluginRely; older hosts go through
        // reflection.
        if (getVersionCode() > 720) {
            PluginRely.addSignParam(params);
            return;
        }

        try {
            Class<?> c = Class.forName("com.torbedor.iReader.account.AccountHandler");
            Method m = c.getDeclaredMethod("addSignParam", Map.class);
            // Invokes a static addSignParam(Map) with the caller's map. Any failure, including a
            // missing class or method, is printed and the map is left to the callee or untouched.
            m.invoke(null, params);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Joins the map's entries, leaving out the given key and any empty key or value. Values are
     * URL-encoded but keys are not, and pairs follow the map's iteration order. For example, {a="x
     * y", sign="z"} with key "sign" gives "a=x+y".
     */
    public static final String getUrledParamStr(Map<String, String> map, String key) {
        StringBuilder output = new StringBuilder(10);
        output.setLength(0);
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (entry != null) {
                String entryKey = entry.getKey();
                String entryValue = entry.getValue();
                if (!TextUtils.isEmpty(entryKey) && !TextUtils.isEmpty(entryValue) && !entryKey.equals(key))
                    output.append(entry.getKey() + "=" + URLEncoder.encode(entry.getValue()) + "&");
            }
        }
        String result = output.toString();
        // Drops the trailing "&" that the loop leaves after the last pair; an empty result stays
        // "".
        return result.length() > 0 ? result.substring(0, result.length() - 1) : "";
    }
    
    public static void runOnUiThread(Runnable runnable) {
        // Below version 650 the runnable runs immediately when already on the main thread and is
        // posted otherwise, so callers must not rely on it running later.
        if (getVersionCode() >= 650) {
            PluginRely.runOnUiThread(runnable);
        } else {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                runnable.run();
            } else {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(runnable);
            }
        }
    }

    public static void clickEvent(EventMapData mapData) {
        if (mapData != null) {
            // fastjson converts the event's fields into a JSONObject, which hosts at version 680
            // or later receive whole as parameter data.
            JSONObject jsonObject = (JSONObject) JSON.toJSON(mapData);
            if (getVersionCode() >= 680) {
                PluginRely.clickEvent(null, true, new EventConfig.Builder().setParamData(jsonObject).build());
            } else {
                // Older hosts receive a flat map of the listed fields with log adapter "A1". ext
                // is sent only when it is a Map, and then as its toString text.
                ArrayMap<String, Object> paramsData = new ArrayMap<>();
                paramsData.put("biz_type", mapData.biz_type);
                paramsData.put("page_type", mapData.page_type);
                paramsData.put("page_key", mapData.page_key);
                paramsData.put("page_name", mapData.page_name);
                paramsData.put("block_type", mapData.block_type);
                paramsData.put("block_id", mapData.block_id);
                paramsData.put("block_name", mapData.block_name);
                paramsData.put("block_pos", mapData.block_pos);
                paramsData.put("cli_res_type", mapData.cli_res_type);
                paramsData.put("cli_res_id", mapData.cli_res_id);
                paramsData.put("cli_res_name", mapData.cli_res_name);
                paramsData.put("cli_res_pos", mapData.cli_res_pos);
                paramsData.put("resource_type", mapData.resource_type);
                paramsData.put("viewpath", mapData.viewpath);
                if (null != mapData.ext) {
                    if (mapData.ext instanceof Map) {
                        paramsData.put("ext", mapData.ext.toString());
                    }
                }
                PluginRely.clickEvent(paramsData, true, new EventConfig.Builder().setLogAdapter("A1").build());
            }
        }
    }

    public static void showEvent(EventMapData mapData) {
        if (mapData != null) {
            // Same conversion and version split as clickEvent, reported through showEvent instead.
            JSONObject jsonObject = (JSONObject) JSON.toJSON(mapData);
            if (getVersionCode() >= 680) {
                PluginRely.showEvent(null, true, new EventConfig.Builder().setParamData(jsonObject).build());
            } else {
                // The field list matches clickEvent's fallback, including the rule that ext is
                // sent only as a Map's toString text.
                ArrayMap<String, Object> paramsData = new ArrayMap<>();
                paramsData.put("biz_type", mapData.biz_type);
                paramsData.put("page_type", mapData.page_type);
                paramsData.put("page_key", mapData.page_key);
                paramsData.put("page_name", mapData.page_name);
                paramsData.put("block_type", mapData.block_type);
                paramsData.put("block_id", mapData.block_id);
                paramsData.put("block_name", mapData.block_name);
                paramsData.put("block_pos", mapData.block_pos);
                paramsData.put("cli_res_type", mapData.cli_res_type);
                paramsData.put("cli_res_id", mapData.cli_res_id);
                paramsData.put("cli_res_name", mapData.cli_res_name);
                paramsData.put("cli_res_pos", mapData.cli_res_pos);
                paramsData.put("resource_type", mapData.resource_type);
                paramsData.put("viewpath", mapData.viewpath);
                if (null != mapData.ext) {
                    if (mapData.ext instanceof Map) {
                        paramsData.put("ext", mapData.ext.toString());
                    }
                }
                PluginRely.showEvent(paramsData, true, new EventConfig.Builder().setLogAdapter("A1").build());
            }
        }
    }

    public static void clearViewConstructorCache() {
        try {
            Field constructorMapField;
            // sConstructorMap is LayoutInflater's private static cache of view constructors keyed
            // by class name. Clearing it makes the next inflation resolve view classes again. Any
            // failure, such as the field being absent or inaccessible, is printed and ignored.
            constructorMapField = LayoutInflater.class.getDeclaredField("sConstructorMap");
            constructorMapField.setAccessible(true);
            // 清除缓存
            Map constructorMap = (Map) constructorMapField.get(null);
            constructorMap.clear();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转到资源预览页, 默认没有转场动画
     *
     * @param activity
     * @param mPicUrl
     * @param view
     */
    public static void jumpPreview(Activity activity, String mPicUrl, View view) {
        // Delegates with mode 0.
        jumpPreview(activity, mPicUrl, view, 0);
    }

    /**
     * 跳转到资源预览页, 默认没有转场动画
     *
     * @param activity
     * @param mPicUrl
     * @param view
     * @param mode
     */
    public static void jumpPreview(Activity activity, String mPicUrl, View view, int mode) {
        if (!TextUtils.isEmpty(mPicUrl)) {
            // Wraps the single URL in a one-item list; an empty URL opens nothing.
            ArrayList<String> pictureList = new ArrayList<>(1);
            pictureList.add(mPicUrl);
            jumpPreview(activity, mPicUrl, pictureList, view, mode);
        }
    }

    /**
     * 跳转到资源预览页, 默认没有转场动画
     *
     * @param activity
     * @param mPicUrl
     * @param pictureList
     * @param view
     * @param mode
     */
    public static void jumpPreview(Activity activity, String mPicUrl, ArrayList<String> pictureList, View view, int mode) {
        // The view must be non-null when the other checks pass, since its on-screen rectangle is
        // read next.
        if (activity != null && !TextUtils.isEmpty(mPicUrl) && pictureList != null && !pictureList.isEmpty()) {
            Rect pictureRect = new Rect();    //用于放大的图片定位
            // The view's visible bounds in window coordinates are passed as "rect" so the preview
            // page can position the enlarged image.
            view.getGlobalVisibleRect(pictureRect);
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("imageInfo",pictureList);//图片集合
            bundle.putInt("mode", mode);
            bundle.putParcelable("rect", pictureRect);
            bundle.putString("picUrl",mPicUrl);//当前图片地址
            // indexOf returns -1 when mPicUrl is not in pictureList.
            bundle.putInt("currentPosition",pictureList.indexOf(mPicUrl));
            PluginRely.startActivityOrFragmentForResult(activity, PluginUtil.makePluginUrl("pluginweb_pub_bookstore3","ImageDetailFragment?enableGesture=false"),bundle,0,true);
            // Passing 0 for both animations turns off the activity transition.
            activity.overridePendingTransition(0,0);
        }
    }

    public static void loadUrl(String url,BaseFragment mFragment){
        if(!TextUtils.isEmpty(url)){
            // Removes spaces only; tabs and other whitespace remain. Nothing opens unless the
            // fragment is non-null and attached to an activity.
            String urlStr = url.replace(" ", "");
            if(mFragment!=null&&mFragment.getActivity()!=null){
                PluginRely.startActivityOrFragment(mFragment.getActivity(),PluginRely.appendURLParam(urlStr),null);
            }
        }
    }

    public static String getWeixinId(){
        String weixinId = "";
        // Hosts below version 750 read "WxAppId" from the platform JSON. optString yields "" when
        // the key is absent, and any parse error leaves "". Newer hosts ask PluginRely for the key
        // named "weixin".
        if (AppUtil.getVersionCode() < 750) {
            try {
                JavascriptAction platForm = new JavascriptAction();
                org.json.JSONObject jo = new org.json.JSONObject(platForm.platform());
                weixinId = jo.optString("WxAppId");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            weixinId = PluginRely.platformKey("weixin");
        }
        return weixinId;
    }

}
