/*
 * Loads a URL through PluginRely and relays the outcome to a DataCallback on the main thread. It
 * also supplies file helpers for a photo temp file and a cache directory. loadData keeps the
 * returned channel so cancelHttpQuest can stop it, and the listeners post their tasks to
 * mainHandler.
 */
package com.torbedor.iReader.common.feedback;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.torbedor.iReader.common.model.CacheMode;
import com.torbedor.iReader.plugin.PluginRely;

import java.io.File;
import java.io.IOException;

/**
 * 从网络加载数据的一个模块
 * <br>
 * 包含了创建拍照临时文件和获取缓存目录的功能
 */
public class HttpDataLoader {
    /**
     * 回调接口
     */
    public interface DataCallback {
        void onSuccess(boolean isCache, int state, String response, Object... args);

        void onFail(boolean isCache, int state, String response, Object... args);
    }

    private PluginRely.HttpChannelContainer httpChannel;
    /**
     * callback and mainHandler are set only by the one-argument constructor; the no-argument form
     * leaves both null.
     */
    DataCallback callback;
    Handler mainHandler;

    public HttpDataLoader() {
    }

    public HttpDataLoader(DataCallback callback) {
        mainHandler = new Handler(Looper.getMainLooper());
        this.callback = callback;
    }

    public final void loadData(String url, CacheMode cacheMode, Object... args) {
        LoaderHttpListener httpListener = new LoaderHttpListener(this);
        LoaderCacheListener failListener = new LoaderCacheListener(this);
        // A second loadData replaces the stored channel, so cancelHttpQuest then reaches only the
        // latest request.
        httpChannel = PluginRely.getUrlString(cacheMode.getRequstType(), url,
                httpListener, failListener, args);

    }

    /**
     * 取消网络请求
     */
    public final void cancelHttpQuest() {
        if (httpChannel != null) {
            httpChannel.cancel();
            httpChannel = null;
        }
    }

    /**
     * 创建一个临时的文件
     */
    public static File createTmpFile(Context context) throws IOException {
        File tmpFile;
        // Mounted storage tries the public DCIM folder, then DCIM/Camera, each only if it already
        // exists, and otherwise uses the cache directory; unmounted storage goes straight to the
        // cache directory.
        if (TextUtils.equals(Environment.getExternalStorageState(), Environment.MEDIA_MOUNTED)) {
            tmpFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            if (!tmpFile.exists()) {

                tmpFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + "/Camera");
                if (!tmpFile.exists())
                    tmpFile = getCacheDirectory(context, true);
            }
        } else {
            tmpFile = getCacheDirectory(context, true);
        }

        // createTempFile makes an empty file named IMG_, then a unique part, then .jpg in the
        // chosen folder, and throws IOException if it cannot.
        return File.createTempFile("IMG_", ".jpg", tmpFile);
    }

    public static File getCacheDirectory(Context context) {
        return getCacheDirectory(context, true);
    }

    public static File getCacheDirectory(Context context, boolean preferExternal) {
        String cacheDirectoryName = "";
        // If reading the state throws either error, the name stays empty and the external branch
        // is skipped.
        try {
            cacheDirectoryName = Environment.getExternalStorageState();
        } catch (NullPointerException e) {
        } catch (IncompatibleClassChangeError e) {
        }
        File appCacheDir = null;
        // Order of choice: first the external app cache, when preferred, mounted, write permission
        // granted and the folder exists or can be made; then the context cache dir; then a path
        // built from the package name.
        if (preferExternal && Environment.MEDIA_MOUNTED.equals(cacheDirectoryName) && hasExternalStoragePermission(context)) {
            appCacheDir = getExternalCacheDir(context);//进行一次创建
        }
        if (appCacheDir == null) {
            appCacheDir = context.getCacheDir();
        }
        if (appCacheDir == null) {
            String cacheDirPath = "/data/data/" + context.getPackageName() + "/cache/";
            appCacheDir = new File(cacheDirPath);
        }
        return appCacheDir;
    }

    private static boolean hasExternalStoragePermission(Context context) {
        int perm = context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return perm == PackageManager.PERMISSION_GRANTED;
    }

    private static File getExternalCacheDir(Context context) {
        File dataDir = new File(new File(Environment.getExternalStorageDirectory(), "Android"), "data");
        File appCacheDir = new File(new File(dataDir, context.getPackageName()), "cache");
        // Only a newly made folder gets an empty .nomedia file, which tells the media scanner to
        // skip it. A failed write of that file is ignored, while a failed mkdirs returns null.
        if (!appCacheDir.exists()) {
            if (!appCacheDir.mkdirs()) {
                return null;
            }
            try {
                new File(appCacheDir, ".nomedia").createNewFile();
            } catch (IOException e) {
            }
        }
        return appCacheDir;
    }
}
