/*
 * Starts an HTTP request through PluginRely and forwards its results to one DataCallback on the
 * main thread. loadData builds a network listener and a cache listener, and each posts onSuccess
 * through a Handler bound to the main looper. The channel that PluginRely returns is kept so that
 * cancelHttpQuest can stop the request later.
 */
package com.torbedor.iReader.common.fetcher;

import android.os.Handler;
import android.os.Looper;

import com.torbedor.iReader.common.model.CacheMode;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.plugin.PluginRely.HttpChannelContainer;
import com.torbedor.iReader.plugin.PluginRely.IPluginHttpCacheListener;
import com.torbedor.iReader.plugin.PluginRely.IPluginHttpListener;

/**
 * 统一处理有缓存的网络请求回调
 */
public class DataFetcher {
    /**
     * Set by loadData and cleared by cancelHttpQuest; each loadData overwrites it, so only the
     * latest request can be cancelled.
     */
    private HttpChannelContainer httpChannel;
    /**
     * Both listeners post through this handler, so callback methods run on the main thread
     * whatever thread PluginRely reports from.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private DataCallback callback;

    public DataFetcher(DataCallback callback) {
        this.callback = callback;
    }

    /**
     * Cancels the stored channel and drops it, so a second call does nothing.
     */
    public void cancelHttpQuest() {
        if (httpChannel != null) {
            httpChannel.cancel();
            httpChannel = null;
        }
    }


    public void loadData(String url, CacheMode cacheMode, Object... args) {
        IPluginHttpListener netListener = new IPluginHttpListener() {
            @Override
            public <T> void onHttpEvent(final int event, final Object data, final Object... args) {
                switch (event) {
                    case 0:
                    case 5:
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    // A null payload is reported as an empty string, so onSuccess
                                    // never receives null data from this path.
                                    String result = data != null ? String.valueOf(data) : "";
                                    // args here are the listener's own parameters, which shadow
                                    // the ones given to loadData.
                                    callback.onSuccess(false, event,result, args);
                                }
                            }
                        });
                        break;
                }
            }
        };
        IPluginHttpCacheListener httpCacheListener = new IPluginHttpCacheListener() {
            @Override
            public <T> boolean isCacheAvailable(final String data, final Object... args) {
                // callback is checked before posting and again inside run, so a callback that is
                // gone by then is skipped.
                if (callback != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                // -1000 marks a result that comes from the cache
                                callback.onSuccess(true, -1000,data, args);
                            }
                        }
                    });
                }
                // Always returns false, whatever the cached data holds.
                return false;
            }
        };
        httpChannel = PluginRely.getUrlString(cacheMode.getRequstType(), url, netListener, httpCacheListener, args);
    }

    public interface DataCallback {

        void onSuccess(boolean isCache, int netId,String data, Object... args);

        void onFail(boolean isCache, int errorCode, String error, Object... args);
    }
}
