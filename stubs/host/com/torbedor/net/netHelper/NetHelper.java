// Stand-in for the host app's NetHelper: HTTP GET of url plus params on a background thread, the {"code","msg","body"} envelope parsed with fastjson, answers on the main thread.
package com.torbedor.net.netHelper;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torbedor.iReader.common.Fetcher.netHelper.NetException;
import com.torbedor.iReader.module.proxy.NetProxy;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NetHelper
{
    private static final NetHelper INSTANCE = new NetHelper();

    private final ExecutorService mExecutor = Executors.newCachedThreadPool(r ->
    {
        Thread thread = new Thread(r, "NetHelper");
        thread.setDaemon(true);
        return thread;
    });
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    // Last good response text per full url, for CACHE_THEN_NET.
    private final Map<String, String> mCache = new ConcurrentHashMap<>();

    public static NetHelper getInstance()
    {
        return INSTANCE;
    }

    /**
     * Params missing from the url's query are appended to it. With CACHE_THEN_NET a cached answer
     * is delivered first (isCacheData true), then the network's. A code other than 0 fails with
     * that code and msg; a network or parse failure fails with code -1.
     */
    public <T> void get(String url, final IRequestCallback<T> callback, Map<String, String> params, NetProxy.CacheMode mode)
    {
        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon();
        if (params != null)
        {
            for (Map.Entry<String, String> entry : params.entrySet())
            {
                if (uri.getQueryParameter(entry.getKey()) == null)
                {
                    builder.appendQueryParameter(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
                }
            }
        }
        final String fullUrl = builder.build().toString();
        final Type type = modelType(callback);
        final String cached = mode == NetProxy.CacheMode.CACHE_THEN_NET ? mCache.get(fullUrl) : null;
        mExecutor.execute(() ->
        {
            if (cached != null)
            {
                deliver(callback, cached, type, true);
            }
            try
            {
                String text = fetch(fullUrl);
                if (deliver(callback, text, type, false))
                {
                    mCache.put(fullUrl, text);
                }
            }
            catch (IOException e)
            {
                fail(callback, new NetException(-1, String.valueOf(e.getMessage())));
            }
        });
    }

    /**
     * Parses the envelope and posts the outcome; true when the body was delivered.
     */
    private <T> boolean deliver(final IRequestCallback<T> callback, String text, Type type, final boolean isCache)
    {
        final T model;
        try
        {
            JSONObject envelope = JSON.parseObject(text);
            int code = envelope.getIntValue("code");
            if (code != 0)
            {
                fail(callback, new NetException(code, envelope.getString("msg"), isCache));
                return false;
            }
            model = convert(envelope.get("body"), type);
        }
        catch (RuntimeException e)
        {
            fail(callback, new NetException(-1, String.valueOf(e.getMessage()), isCache));
            return false;
        }
        mMainHandler.post(() -> callback.onSuccess(model, isCache));
        return true;
    }

    private void fail(final IRequestCallback<?> callback, final NetException e)
    {
        mMainHandler.post(() -> callback.onFailed(e));
    }

    @SuppressWarnings("unchecked")
    private static <T> T convert(Object body, Type type)
    {
        if (body == null || type == Object.class || !(type instanceof Class || type instanceof ParameterizedType))
        {
            return (T) body;
        }
        if (type == String.class)
        {
            return (T) (body instanceof String ? body : JSON.toJSONString(body));
        }
        return JSON.parseObject(body instanceof String ? (String) body : JSON.toJSONString(body), type);
    }

    /**
     * T of the callback's class, read from its IRequestCallback<T> declaration; Object when it
     * is not written there.
     */
    private static Type modelType(Object callback)
    {
        for (Class<?> c = callback.getClass(); c != null; c = c.getSuperclass())
        {
            for (Type t : c.getGenericInterfaces())
            {
                if (t instanceof ParameterizedType && ((ParameterizedType) t).getRawType() == IRequestCallback.class)
                {
                    return ((ParameterizedType) t).getActualTypeArguments()[0];
                }
            }
        }
        return Object.class;
    }

    private static String fetch(String url) throws IOException
    {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        if (connection.getResponseCode() >= 400)
        {
            throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
        }
        try (InputStream in = connection.getInputStream())
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; )
            {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
