// Stand-in for the host app's PluginRely: the plug-in's one door to the host (HTTP, routing, sign-in, toasts, preferences, images).
package com.torbedor.iReader.plugin;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.glide.ZyImageLoaderListener;
import com.torbedor.iReader.cache.glide.request.target.BitmapCustomViewTarget7400;
import com.torbedor.iReader.cache.glide.request.target.ZyImageTargetView;
import com.torbedor.iReader.common.model.EventMapData;
import com.torbedor.iReader.Platform.Collection.behavior.repair.EventConfig;
import com.torbedor.iReader.ui.fragment.HostPageFragment;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.fragment.base.CoverFragmentManager;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PluginRely
{
    /** The server's address: the setting "app.server", read when this class loads. */
    public static String URL_BASE_PHP = serverAddress();
    public static final int LOGIN_TYPE_AUTO = 1;

    /** Where a plug-in URL's fragment is looked for, by its simple name, in this order. */
    private static final String[] FRAGMENT_PACKAGES = {
            "com.torbedor.iReader.common.fragment.",
            "com.torbedor.bookstore4.ui.fragment.",
            "com.torbedor.iReader.common.album."};
    private static final ExecutorService HTTP = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static WeakReference<Activity> sCurrActivity = new WeakReference<>(null);
    private static ProgressDialog sProgressDialog;
    private static long sLastClickTime;
    private static WeakReference<Activity> sLastClickActivity = new WeakReference<>(null);

    public interface IPluginHttpListener
    {
        <T> void onHttpEvent(int event, Object data, Object... extras);
    }

    public interface IPluginHttpCacheListener
    {
        <T> boolean isCacheAvailable(String cachedBody, Object... extras);
    }

    /** What a request returns: cancel() stops its delivery. */
    public static class HttpChannelContainer
    {
        volatile boolean mCanceled;

        public void cancel()
        {
            mCanceled = true;
        }
    }

    /** The setting "app.server"; without one, a free port of this machine, which then becomes the setting (the server replacement takes it). */
    private static String serverAddress()
    {
        String address = System.getProperty("app.server");
        if (address == null)
        {
            try (java.net.ServerSocket socket = new java.net.ServerSocket(0))
            {
                address = "http://127.0.0.1:" + socket.getLocalPort();
            }
            catch (java.io.IOException e)
            {
                throw new RuntimeException(e);
            }
            System.setProperty("app.server", address);
        }
        return address;
    }

    // ---- context, threads, UI ----

    public static Context getAppContext()
    {
        return APP.getAppContext();
    }

    public static void runOnUiThread(Runnable runnable)
    {
        if (Looper.myLooper() == Looper.getMainLooper())
        {
            runnable.run();
        }
        else
        {
            MAIN.post(runnable);
        }
    }

    public static void setCurrActivity(Activity activity)
    {
        sCurrActivity = new WeakReference<>(activity);
    }

    public static Activity getCurrActivity()
    {
        return sCurrActivity.get();
    }

    public static void showToast(final String msg)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Toast.makeText(getAppContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showToast(int resId)
    {
        showToast(getAppContext().getString(resId));
    }

    public static void showProgressDialog(String msg)
    {
        hideProgressDialog();
        Activity activity = getCurrActivity();
        if (activity != null)
        {
            sProgressDialog = ProgressDialog.show(activity, null, msg);
        }
    }

    public static void hideProgressDialog()
    {
        if (sProgressDialog != null)
        {
            sProgressDialog.dismiss();
            sProgressDialog = null;
        }
    }

    public static void showDialog(String title, String msg, IDefaultFooterListener listener, Object extra)
    {
        showDialog(title, msg, 0, listener, extra);
    }

    /** A dialog whose buttons send 11 (confirm) or 12 (cancel); buttonsArrayRes names its buttons. */
    public static void showDialog(String title, String msg, int buttonsArrayRes, final IDefaultFooterListener listener, final Object extra)
    {
        Activity activity = getCurrActivity();
        if (activity == null)
        {
            return;
        }
        String[] buttons = buttonsArrayRes != 0 ? activity.getResources().getStringArray(buttonsArrayRes)
                : new String[]{"取消", "确定"};
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(msg);
        builder.setPositiveButton(buttons[buttons.length - 1], (dialog, which) -> {
            if (listener != null)
            {
                listener.onEvent(11, extra);
            }
        });
        if (buttons.length > 1)
        {
            builder.setNegativeButton(buttons[0], (dialog, which) -> {
                if (listener != null)
                {
                    listener.onEvent(12, extra);
                }
            });
        }
        builder.show();
    }

    /** True when the last call, in the same activity, was less than half a second ago (a clock that went back, as in a new run, counts as not quick). */
    public static boolean inQuickClick()
    {
        long now = SystemClock.uptimeMillis();
        boolean quick = sLastClickActivity.get() == getCurrActivity() && now >= sLastClickTime && now - sLastClickTime < 500;
        sLastClickTime = now;
        sLastClickActivity = new WeakReference<>(getCurrActivity());
        return quick;
    }

    public static int getColor(int colorRes)
    {
        return ContextCompat.getColor(getAppContext(), colorRes);
    }

    public static Drawable getDrawable(int drawableRes)
    {
        return ContextCompat.getDrawable(getAppContext(), drawableRes);
    }

    public static int getDimen(int dimenRes)
    {
        return getAppContext().getResources().getDimensionPixelSize(dimenRes);
    }

    /** The host's own pictures by index: 3 an empty list, 6 an empty search. */
    public static int getResId(int which)
    {
        return which == 6 ? android.R.drawable.ic_menu_search : android.R.drawable.ic_menu_gallery;
    }

    public static Drawable getThemeBackground()
    {
        return new ColorDrawable(0xFFFFFFFF);
    }

    public static int getStatusBarCoverColor()
    {
        return 0;
    }

    public static boolean needDrawStatusBarCover()
    {
        return false;
    }

    public static int getStatusBarHeight()
    {
        int id = getAppContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? getAppContext().getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getDisplayWidth()
    {
        DisplayMetrics metrics = getAppContext().getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getDisplayHeight()
    {
        DisplayMetrics metrics = getAppContext().getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    public static boolean isInMultiWindowMode()
    {
        Activity activity = getCurrActivity();
        return activity != null && activity.isInMultiWindowMode();
    }

    /** The host's swipe-back gesture is not rebuilt: these switches have nothing to switch. */
    public static void enableGesture(boolean enable)
    {
    }

    public static void setEnableScrollToLeft(boolean enable)
    {
    }

    public static void setEnableScrollToRight(boolean enable)
    {
    }

    public static void overridePendingTransition(int enterAnim, int exitAnim)
    {
        Activity activity = getCurrActivity();
        if (activity != null)
        {
            activity.overridePendingTransition(enterAnim, exitAnim);
        }
    }

    public static Spanned fromHtml(String html, int flags)
    {
        return Html.fromHtml(html == null ? "" : html, flags);
    }

    /** The host's emoticons are not rebuilt: the text stays as it is. */
    public static void initEmotDrawableCallback(CharSequence text, TextView view)
    {
    }

    /** The host's "now playing" audio entry is not rebuilt. */
    public static void addViewAudioPlayEntry(View entry)
    {
    }

    public static void removeViewAudioPlayEntry(View entry)
    {
    }

    public static String getPackageName()
    {
        return getAppContext().getPackageName();
    }

    public static int getAPIVersion()
    {
        return 8050300;
    }

    public static int getCurrentMode()
    {
        return 1;
    }

    public static String getCacheDir()
    {
        return getAppContext().getCacheDir().getAbsolutePath() + File.separator;
    }

    public static String getDownloadFullIconPathHashCode(String url)
    {
        return getCacheDir() + "icon" + File.separator + (url == null ? 0 : url.hashCode());
    }

    public static long getServerTimeOrPhoneTime()
    {
        return System.currentTimeMillis();
    }

    /** -1 without a network, else the type of the active one. */
    public static int getNetType()
    {
        ConnectivityManager manager = (ConnectivityManager) getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info == null || !info.isConnected() ? -1 : info.getType();
    }

    public static int getNetTypeImmediately()
    {
        return getNetType();
    }

    public static boolean isNetInvalid()
    {
        return getNetType() == -1;
    }

    public static boolean checkSDCardPermission()
    {
        return ContextCompat.checkSelfPermission(getAppContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /** Runs onGranted when the permission is held; otherwise asks for it. */
    public static boolean checkPermissionIfNotRequest(String permission, String explain, Runnable onGranted)
    {
        if (ContextCompat.checkSelfPermission(getAppContext(), permission) == PackageManager.PERMISSION_GRANTED)
        {
            if (onGranted != null)
            {
                onGranted.run();
            }
            return true;
        }
        Activity activity = getCurrActivity();
        if (activity != null)
        {
            activity.requestPermissions(new String[]{permission}, 10002);
        }
        return false;
    }

    // ---- preferences, account, analytics ----

    private static SharedPreferences prefs()
    {
        return getAppContext().getSharedPreferences("host", Context.MODE_PRIVATE);
    }

    public static void setSPString(String key, String value)
    {
        prefs().edit().putString(key, value).apply();
    }

    public static String getSPString(String key, String def)
    {
        return prefs().getString(key, def);
    }

    public static void setSPBoolean(String key, boolean value)
    {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static boolean getSPBoolean(String key, boolean def)
    {
        return prefs().getBoolean(key, def);
    }

    /** The signed-in user: the setting "app.user"; none when it is not set. */
    public static String getUserName()
    {
        return System.getProperty("app.user", "");
    }

    public static String getUserCompanyId()
    {
        return System.getProperty("app.company", "");
    }

    public static boolean getIsVip()
    {
        return false;
    }

    public static boolean isLoginSuccess()
    {
        return !TextUtils.isEmpty(getUserName());
    }

    /** Sign-in is not rebuilt: without a user the host can only say so. */
    public static void login(Activity activity)
    {
        login(activity, null);
    }

    public static void login(Activity activity, Runnable onLoggedIn)
    {
        if (isLoginSuccess())
        {
            if (onLoggedIn != null)
            {
                onLoggedIn.run();
            }
        }
        else
        {
            showToast("请先登录");
        }
    }

    public static void doAfterLogin(Activity activity, Runnable runnable)
    {
        login(activity, runnable);
    }

    public static void displayUserLoginPage(Activity activity, int type)
    {
        login(activity);
    }

    public static boolean isTouFangChannel()
    {
        return false;
    }

    /** No third-party app key is held here. */
    public static String platformKey(String platform)
    {
        return "";
    }

    /** Analytics are not rebuilt: events are dropped. */
    public static void clickEvent(EventMapData data)
    {
    }

    public static void clickEvent(Map params, boolean realtime, EventConfig config)
    {
    }

    public static void showEvent(Map params, boolean realtime, EventConfig config)
    {
    }

    public static void event(String name, String params, EventConfig config)
    {
    }

    public static void clearOnlineSearchKeys()
    {
    }

    // ---- routing ----

    /** The plug-in URL's fragment, or the host's plain page for a web address; null for another plug-in's page. */
    public static BaseFragment getPluginFragment(String url, Bundle args)
    {
        Bundle arguments = args == null ? new Bundle() : new Bundle(args);
        Uri uri = Uri.parse(url);
        String name;
        if ("plugin".equals(uri.getScheme()))
        {
            name = uri.getLastPathSegment();
            for (String key : uri.getQueryParameterNames())
            {
                if (!arguments.containsKey(key))
                {
                    arguments.putString(key, uri.getQueryParameter(key));
                }
            }
        }
        else
        {
            name = isFeedBackPage(url) ? "MultiShapeHolderFragment" : null;
        }
        if (!arguments.containsKey("url"))
        {
            arguments.putString("url", url);
        }
        BaseFragment fragment = name == null ? new HostPageFragment() : newFragment(name);
        if (fragment != null)
        {
            fragment.setArguments(arguments);
        }
        return fragment;
    }

    /** The app server's help and gift pages that the feedback presenter reads from its "url". */
    private static boolean isFeedBackPage(String url)
    {
        return url.contains("/zyuc/help") || url.contains("/zybook/helpcenter/") || url.contains("/zyuc/gift/index?");
    }

    private static BaseFragment newFragment(String simpleName)
    {
        for (String pkg : FRAGMENT_PACKAGES)
        {
            try
            {
                return (BaseFragment) Class.forName(pkg + simpleName).getConstructor().newInstance();
            }
            catch (ClassNotFoundException e)
            {
                // next package
            }
            catch (Exception e)
            {
                throw new RuntimeException(e);
            }
        }
        return null;
    }

    private static CoverFragmentManager coverManager(Activity activity)
    {
        Activity host = activity != null ? activity : getCurrActivity();
        return host instanceof ActivityBase ? ((ActivityBase) host).getCoverFragmentManager() : null;
    }

    public static void startActivityOrFragment(Activity activity, String url, Bundle args)
    {
        startActivityOrFragmentForResult(activity, url, args, -1, false);
    }

    public static void startActivityOrFragmentSimple(Activity activity, String url, Bundle args)
    {
        startActivityOrFragment(activity, url, args);
    }

    /** Opens the URL's page; with a request code of 0 or more its result goes to the page below. */
    public static void startActivityOrFragmentForResult(Activity activity, String url, Bundle args, int requestCode, boolean flag)
    {
        CoverFragmentManager manager = coverManager(activity);
        BaseFragment fragment = TextUtils.isEmpty(url) ? null : getPluginFragment(url, args);
        if (manager == null || fragment == null)
        {
            showToast("无法打开：" + url);
            return;
        }
        if (requestCode >= 0)
        {
            manager.startFragmentForResult(fragment, requestCode);
        }
        else
        {
            manager.startFragment(fragment, null);
        }
    }

    public static void startFragmentForResult(BaseFragment from, BaseFragment to, int requestCode)
    {
        CoverFragmentManager manager = from.getCoverFragmentManager() != null ? from.getCoverFragmentManager()
                : coverManager(from.getActivity());
        manager.startFragmentForResult(to, requestCode, from);
    }

    private static void openHostPage(Activity activity, String what)
    {
        startActivityOrFragment(activity, "host://" + what, null);
    }

    public static void jumpToMainPage(Activity activity, int tabIndex)
    {
        openHostPage(activity, "main?tab=" + tabIndex);
    }

    public static void jumpToPostFlow(Activity activity, Object args)
    {
        openHostPage(activity, "postflow");
    }

    public static void jumpToStorePageAndChannel(Activity activity, String channelKey)
    {
        openHostPage(activity, "store?channel=" + channelKey);
    }

    public static void jumpToSearchResult(String keyword)
    {
        openHostPage(null, "search?keyword=" + Uri.encode(keyword));
    }

    /** The host's ideas page of a book, opened for a result: request code 5, whose result tells of deleted notes. */
    public static void jumpIdea(Map<String, String> params)
    {
        startActivityOrFragmentForResult(null, "host://idea?" + getUrledParamStr(params, null), null, 5, false);
    }

    // ---- bookshelf ----

    /** The host's bookshelf, kept in the host's preferences. */
    public static void addToBookShelf(int bookId)
    {
        Set<String> shelf = new HashSet<>(prefs().getStringSet("bookshelf", new HashSet<String>()));
        shelf.add(String.valueOf(bookId));
        prefs().edit().putStringSet("bookshelf", shelf).apply();
    }

    /** A book file from the device's storage onto the host's bookshelf, kept there by its path. */
    public static void addLocalBookToShelf(String filePath)
    {
        Set<String> shelf = new HashSet<>(getBookShelf());
        shelf.add(filePath);
        prefs().edit().putStringSet("bookshelf", shelf).apply();
    }

    public static Set<String> getBookShelf()
    {
        return prefs().getStringSet("bookshelf", new HashSet<String>());
    }

    // ---- HTTP ----

    /** Adds the user ("usr", empty for a guest), so the URL always has a query part, as the host's does. */
    public static String appendURLParam(String url)
    {
        String user = getUserName();
        if (url == null || url.contains("usr="))
        {
            return url;
        }
        String sep = url.endsWith("?") || url.endsWith("&") ? "" : (url.contains("?") ? "&" : "?");
        return url + sep + "usr=" + Uri.encode(user);
    }

    /** Adds "sign": the MD5 of the parameters' "k=v" pairs, sorted by key and joined with '&'. */
    public static void addSignParam(Map<String, String> params)
    {
        params.remove("sign");
        params.put("sign", sign(params));
    }

    public static String sign(Map<String, String> params)
    {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet())
        {
            if (text.length() > 0)
            {
                text.append('&');
            }
            text.append(entry.getKey()).append('=').append(entry.getValue());
        }
        try
        {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes("UTF-8")))
            {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    public static String getUrledParamStr(Map<String, String> params, String[] excludeKeys)
    {
        StringBuilder text = new StringBuilder();
        outer:
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet())
        {
            if (excludeKeys != null)
            {
                for (String key : excludeKeys)
                {
                    if (key.equals(entry.getKey()))
                    {
                        continue outer;
                    }
                }
            }
            if (text.length() > 0)
            {
                text.append('&');
            }
            try
            {
                text.append(entry.getKey()).append('=').append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
            catch (Exception e)
            {
                throw new RuntimeException(e);
            }
        }
        return text.toString();
    }

    /** GET; requestType 1 cache only, 10 network only, 11 cache then network, 13 cache else network. */
    public static HttpChannelContainer getUrlString(int requestType, String url, IPluginHttpListener listener,
                                                    IPluginHttpCacheListener cacheListener, Object... extras)
    {
        return request(requestType, url, null, listener, cacheListener, extras);
    }

    public static HttpChannelContainer getUrlString(boolean useCache, String url, IPluginHttpListener listener,
                                                    IPluginHttpCacheListener cacheListener, Object... extras)
    {
        return request(cacheListener != null ? 11 : 10, url, null, listener, cacheListener, extras);
    }

    /** POST of a form-encoded body; the cache is read first only when useCache is set; as the host's, it declares the encoding failure that its callers catch. */
    public static HttpChannelContainer postUrlString(boolean useCache, String url, IPluginHttpListener listener,
                                                     IPluginHttpCacheListener cacheListener, String body, Object... extras)
            throws java.io.UnsupportedEncodingException
    {
        return request(useCache && cacheListener != null ? 11 : 10, url, body == null ? "" : body, listener, cacheListener, extras);
    }

    private static HttpChannelContainer request(final int requestType, final String url, final String body,
                                                final IPluginHttpListener listener,
                                                final IPluginHttpCacheListener cacheListener, final Object... extras)
    {
        final HttpChannelContainer channel = new HttpChannelContainer();
        final File cacheFile = new File(getAppContext().getCacheDir(), "http" + File.separator + Integer.toHexString(url.hashCode()));
        HTTP.execute(new Runnable()
        {
            @Override
            public void run()
            {
                if (requestType != 10 && cacheListener != null && cacheFile.exists())
                {
                    boolean usable = false;
                    try
                    {
                        usable = cacheListener.isCacheAvailable(new String(readAll(new java.io.FileInputStream(cacheFile)), "UTF-8"), extras);
                    }
                    catch (Exception e)
                    {
                        // an unreadable cache is no cache
                    }
                    if (requestType == 1 || (requestType == 13 && usable))
                    {
                        return;
                    }
                }
                else if (requestType == 1)
                {
                    deliver(channel, listener, 0, null, extras);
                    return;
                }
                try
                {
                    if (getNetType() == -1)
                    {
                        throw new java.io.IOException("no network");
                    }
                    // Like the host's HTTP layer, every request carries the signed-in user.
                    String answer = fetch(appendURLParam(url), body);
                    if (requestType != 10)
                    {
                        cacheFile.getParentFile().mkdirs();
                        try (OutputStream out = new FileOutputStream(cacheFile))
                        {
                            out.write(answer.getBytes("UTF-8"));
                        }
                    }
                    deliver(channel, listener, 5, answer, extras);
                }
                catch (Exception e)
                {
                    deliver(channel, listener, 0, e, extras);
                }
            }
        });
        return channel;
    }

    private static void deliver(final HttpChannelContainer channel, final IPluginHttpListener listener, final int event,
                                final Object data, final Object... extras)
    {
        MAIN.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (!channel.mCanceled && listener != null)
                {
                    listener.onHttpEvent(event, data, extras);
                }
            }
        });
    }

    /** One HTTP exchange: a GET, or a POST of the form body; the answer's text, or an exception. */
    public static String fetch(String url, String body) throws Exception
    {
        HttpURLConnection connection = (HttpURLConnection) new URL(toWireUrl(url)).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(10000);
        if (body != null)
        {
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream())
            {
                out.write(body.getBytes("UTF-8"));
            }
        }
        int status = connection.getResponseCode();
        if (status != 200)
        {
            throw new java.io.IOException("HTTP " + status + " " + url);
        }
        try (InputStream in = connection.getInputStream())
        {
            return new String(readAll(in), "UTF-8");
        }
    }

    /** The URL as the host's HTTP library sends it: characters a URL may not hold (quotes, braces...) percent-encoded. */
    static String toWireUrl(String url) throws java.io.UnsupportedEncodingException
    {
        StringBuilder wire = new StringBuilder();
        for (int i = 0; i < url.length(); i++)
        {
            char c = url.charAt(i);
            if (c > 0x20 && c < 0x7f && "\"<>{}|\\^`[] ".indexOf(c) < 0)
            {
                wire.append(c);
            }
            else
            {
                for (byte b : String.valueOf(c).getBytes("UTF-8"))
                {
                    wire.append('%').append(String.format("%02X", b & 0xff));
                }
            }
        }
        return wire.toString();
    }

    static byte[] readAll(InputStream in) throws java.io.IOException
    {
        try (InputStream input = in)
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) > 0; )
            {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    // ---- images ----

    public static void volleyGetWh(ImageListener listener, String url, String cacheKey, int maxW, int maxH)
    {
        volleyGetWh(listener, url, cacheKey, maxW, maxH, Bitmap.Config.RGB_565);
    }

    public static void volleyGetWh(ImageListener listener, String url, String cacheKey, int maxW, int maxH, Bitmap.Config config)
    {
        VolleyLoader.getInstance().get(url, cacheKey, listener, maxW, maxH, config);
    }

    public static Bitmap volleyGet(Context context, int drawableRes)
    {
        return VolleyLoader.getInstance().get(context, drawableRes);
    }

    public static void loadImage(String url, ZyImageLoaderListener listener, int maxW, int maxH, Bitmap.Config config)
    {
        loadBitmap(url, null, maxW, maxH, toListener(url, listener));
    }

    private static ImageDelivery toListener(final String url, final ZyImageLoaderListener listener)
    {
        return new ImageDelivery()
        {
            @Override
            public void deliver(Bitmap bitmap, Exception error)
            {
                if (listener == null)
                {
                    return;
                }
                if (bitmap != null)
                {
                    listener.onResponse(bitmap, url, false);
                }
                else
                {
                    listener.onError(error, url, null);
                }
            }
        };
    }

    public static void loadImage(final ZyImageTargetView target, final String url, int maxW, int maxH, Bitmap.Config config)
    {
        target.startLoading();
        loadBitmap(url, null, maxW, maxH, new ImageDelivery()
        {
            @Override
            public void deliver(Bitmap bitmap, Exception error)
            {
                if (bitmap != null)
                {
                    target.setImageBitmap(bitmap, url, false);
                }
                else
                {
                    target.loadError(error, url);
                }
            }
        });
    }

    public static void loadImage(final BitmapCustomViewTarget7400 target, final String url, int maxW, int maxH, Bitmap.Config config)
    {
        loadBitmap(url, null, maxW, maxH, new ImageDelivery()
        {
            @Override
            public void deliver(Bitmap bitmap, Exception error)
            {
                target.deliver(bitmap, url, error);
            }
        });
    }

    /** Fetches the picture into savePath, then hands it on decoded. */
    public static void downloadImage(String url, String savePath, ZyImageLoaderListener listener,
                                     int maxW, int maxH, Bitmap.Config config)
    {
        loadBitmap(url, savePath, maxW, maxH, toListener(url, listener));
    }

    private interface ImageDelivery
    {
        void deliver(Bitmap bitmap, Exception error);
    }

    /** Decodes the picture on a pool thread (first saving its bytes to savePath, when one is given) and delivers it on the main thread. */
    private static void loadBitmap(final String url, final String savePath, final int maxW, final int maxH, final ImageDelivery delivery)
    {
        HTTP.execute(new Runnable()
        {
            @Override
            public void run()
            {
                Bitmap bitmap = null;
                Exception error = null;
                try
                {
                    String source = url;
                    if (savePath != null)
                    {
                        byte[] bytes = url.startsWith("http") ? readAll(new URL(url).openStream())
                                : readAll(new java.io.FileInputStream(url));
                        File file = new File(savePath);
                        if (file.getParentFile() != null)
                        {
                            file.getParentFile().mkdirs();
                        }
                        try (OutputStream out = new FileOutputStream(file))
                        {
                            out.write(bytes);
                        }
                        source = savePath;
                    }
                    bitmap = VolleyLoader.getInstance().load(source, maxW, maxH);
                }
                catch (Exception e)
                {
                    error = e;
                }
                final Bitmap result = bitmap;
                final Exception failure = error != null ? error : new java.io.IOException("no picture at " + url);
                MAIN.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        delivery.deliver(result, result == null ? failure : null);
                    }
                });
            }
        });
    }

    // ---- avatar ----

    /** Posts the picture as multipart "file" to uploadUrl; the activity's handler then gets 8100 (done) or 8101 (failed). */
    public static void uploadIcon(final ActivityBase activity, final String uploadUrl, final String localPath, boolean flag)
    {
        HTTP.execute(new Runnable()
        {
            @Override
            public void run()
            {
                int what = 8101;
                try
                {
                    String boundary = "----stand-in" + System.nanoTime();
                    HttpURLConnection connection = (HttpURLConnection) new URL(appendURLParam(uploadUrl)).openConnection();
                    connection.setDoOutput(true);
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                    try (OutputStream out = connection.getOutputStream())
                    {
                        out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
                                + new File(localPath).getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
                        out.write(readAll(new java.io.FileInputStream(localPath)));
                        out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
                    }
                    if (connection.getResponseCode() == 200)
                    {
                        String answer = new String(readAll(connection.getInputStream()), "UTF-8");
                        if (new org.json.JSONObject(answer).optInt("code", -1) == 0)
                        {
                            what = 8100;
                        }
                    }
                }
                catch (Exception e)
                {
                    what = 8101;
                }
                Message message = Message.obtain();
                message.what = what;
                activity.getHandler().sendMessage(message);
            }
        });
    }
}
