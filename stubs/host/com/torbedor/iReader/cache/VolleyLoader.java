// Stand-in for the host app's VolleyLoader: decodes bitmaps from http(s) urls, files, content uris and resources into an LruCache by cache key, answering on the main thread.
package com.torbedor.iReader.cache;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import com.torbedor.iReader.app.APP;

import com.torbedor.iReader.cache.base.ErrorVolley;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VolleyLoader
{
    private static final VolleyLoader INSTANCE = new VolleyLoader();

    private final LruCache<String, Bitmap> mCache;
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(3, r ->
    {
        Thread thread = new Thread(r, "VolleyLoader");
        thread.setDaemon(true);
        return thread;
    });
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    // Loads asked for while a list scrolls wait here until resumeLoadBitmap.
    private final List<Runnable> mPaused = new ArrayList<>();
    private boolean mPause;

    private VolleyLoader()
    {
        mCache = new LruCache<String, Bitmap>((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE))
        {
            @Override
            protected int sizeOf(String key, Bitmap value)
            {
                return value.getByteCount();
            }
        };
    }

    public static VolleyLoader getInstance()
    {
        return INSTANCE;
    }

    /**
     * A drawable resource as a bitmap, decoded once; a drawable that is no bitmap is drawn at its
     * intrinsic size. Null when the id names nothing drawable.
     */
    public Bitmap get(Context context, int resId)
    {
        String key = "res:" + resId;
        Bitmap bitmap = getCachedBitmap(key);
        if (bitmap == null)
        {
            try
            {
                bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
                if (bitmap == null)
                {
                    bitmap = draw(context.getResources().getDrawable(resId));
                }
            }
            catch (Resources.NotFoundException e)
            {
                return null;
            }
            put(key, bitmap);
        }
        return bitmap;
    }

    /**
     * Same as getCachedBitmap(cacheKey, maxW, maxH).
     */
    public Bitmap get(Context context, String cacheKey, int maxW, int maxH)
    {
        return getCachedBitmap(cacheKey, maxW, maxH);
    }

    public Bitmap getCachedBitmap(String cacheKey)
    {
        Bitmap bitmap = cacheKey == null ? null : mCache.get(cacheKey);
        return bitmap == null || bitmap.isRecycled() ? null : bitmap;
    }

    /**
     * The memory cache, else the file the key names: a key that is a path is where a download was
     * saved.
     */
    public Bitmap getCachedBitmap(String cacheKey, int maxW, int maxH)
    {
        Bitmap bitmap = getCachedBitmap(cacheKey);
        if (bitmap == null && cacheKey != null && new File(cacheKey).isFile())
        {
            try
            {
                bitmap = decode(read(new FileInputStream(cacheKey)), maxW, maxH, null);
                put(cacheKey, bitmap);
            }
            catch (IOException e)
            {
                return null;
            }
        }
        return bitmap;
    }

    public void get(String url, String cacheKey, ImageListener listener)
    {
        get(url, cacheKey, listener, 0, 0, null);
    }

    public void get(String url, String cacheKey, ImageListener listener, Bitmap.Config config)
    {
        get(url, cacheKey, listener, 0, 0, config);
    }

    /**
     * A memory hit answers at once with isImmediate true. Otherwise the image is loaded on a
     * background thread (a remote image whose key is an absolute path is also saved there) and
     * the listener is called on the main thread. 0 means no size limit.
     */
    public void get(final String url, final String cacheKey, final ImageListener listener, final int maxW, final int maxH, final Bitmap.Config config)
    {
        final String key = cacheKey != null ? cacheKey : url;
        Bitmap cached = getCachedBitmap(key);
        if (cached != null)
        {
            listener.onResponse(new ImageContainer(cached, url, cacheKey), true);
            return;
        }
        Runnable task = () ->
        {
            Bitmap bitmap = null;
            Exception failure = null;
            try
            {
                bitmap = fetch(url, key, maxW, maxH, config);
            }
            catch (Exception e)
            {
                failure = e;
            }
            final Bitmap result = bitmap;
            final Exception error = failure;
            mMainHandler.post(() ->
            {
                if (result != null)
                {
                    put(key, result);
                    listener.onResponse(new ImageContainer(result, url, cacheKey), false);
                }
                else
                {
                    ErrorVolley errorVolley = new ErrorVolley(error);
                    errorVolley.mCacheKey = cacheKey;
                    listener.onErrorResponse(errorVolley);
                }
            });
        };
        synchronized (mPaused)
        {
            if (mPause)
            {
                mPaused.add(task);
                return;
            }
        }
        mExecutor.execute(task);
    }

    /**
     * Blocking load for a background thread, no cache; null on failure.
     */
    public Bitmap load(String urlOrPath, int maxW, int maxH)
    {
        try
        {
            return decode(read(open(urlOrPath)), maxW, maxH, null);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    public void pauseLoadBitmap()
    {
        synchronized (mPaused)
        {
            mPause = true;
        }
    }

    public void resumeLoadBitmap()
    {
        synchronized (mPaused)
        {
            mPause = false;
            for (Runnable task : mPaused)
            {
                mExecutor.execute(task);
            }
            mPaused.clear();
        }
    }

    private void put(String key, Bitmap bitmap)
    {
        if (key != null && bitmap != null)
        {
            mCache.put(key, bitmap);
        }
    }

    private Bitmap fetch(String url, String key, int maxW, int maxH, Bitmap.Config config) throws IOException
    {
        File file = key.startsWith("/") && isRemote(url) ? new File(key) : null;
        byte[] data;
        if (file != null && file.isFile())
        {
            data = read(new FileInputStream(file));
        }
        else
        {
            data = read(open(url));
            if (file != null && (file.getParentFile().isDirectory() || file.getParentFile().mkdirs()))
            {
                try (OutputStream out = new FileOutputStream(file))
                {
                    out.write(data);
                }
            }
        }
        Bitmap bitmap = decode(data, maxW, maxH, config);
        if (bitmap == null)
        {
            throw new IOException("Not an image: " + url);
        }
        return bitmap;
    }

    private static boolean isRemote(String url)
    {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    private static InputStream open(String src) throws IOException
    {
        if (src == null || src.isEmpty())
        {
            throw new IOException("No image url");
        }
        if (isRemote(src))
        {
            HttpURLConnection connection = (HttpURLConnection) new URL(src).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() >= 400)
            {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + src);
            }
            return connection.getInputStream();
        }
        if (src.startsWith("content://"))
        {
            return APP.getAppContext().getContentResolver().openInputStream(Uri.parse(src));
        }
        return new FileInputStream(src.startsWith("file://") ? Uri.parse(src).getPath() : src);
    }

    private static byte[] read(InputStream in) throws IOException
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

    /**
     * Halves the size until it fits maxW x maxH (0 = no limit).
     */
    private static Bitmap decode(byte[] data, int maxW, int maxH, Bitmap.Config config)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int sample = 1;
        while ((maxW > 0 && options.outWidth / (sample * 2) >= maxW) || (maxH > 0 && options.outHeight / (sample * 2) >= maxH))
        {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        if (config != null)
        {
            options.inPreferredConfig = config;
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    private static Bitmap draw(Drawable drawable)
    {
        if (drawable instanceof BitmapDrawable)
        {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        if (width <= 0 || height <= 0)
        {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }
}
