/*
 * Builds requests to the space interact endpoint and hands them to PluginRely, together with
 * listener objects for network and cache results. The static post helpers wrap response data in a
 * parse task and post it to a main-looper Handler, so that parsing and the TabCallback methods run
 * on the UI thread. Both helpers do nothing when the callback is null.
 */
package com.torbedor.iReader.common.interact;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.torbedor.iReader.common.model.CacheMode;
import com.torbedor.iReader.common.model.ReadFeedBack;
import com.torbedor.iReader.plugin.PluginRely;

public final class TabInteractApi {
    private static final String INTERACT_URL = PluginRely.URL_BASE_PHP + "/zyuc/api/space/interact?";
    /**
     * Package-private so the helper classes can reach it; it is bound to the main looper.
     */
    Handler                     mainHandler  = new Handler(Looper.getMainLooper());

    static void postTabInfoResult(TabInteractApi api, Object data, boolean fromCache, TabCallback callback) {
        if (callback != null) {
            api.mainHandler.post(new FeedBackParseTask(api, data, callback, fromCache));
        }
    }

    static void postTabListResult(TabInteractApi api, String tabId, String secTabId, Object data,
            boolean netOnly, boolean fromCache, TabCallback callback) {
        if (callback != null) {
            api.mainHandler.post(new TabDataParseTask(api, data, secTabId, tabId, callback, netOnly, fromCache));
        }
    }

    /**
     * 获取指定tab的列表
     * @param withTabInfo 是否带有一级标签信息
     * @param netOnly 为true时只从网络获取
     */
    public final void fetchTabList(String tabId, String secTabId, int page, int pageSize,
            boolean withTabInfo, boolean netOnly, TabCallback callback) {
        // netOnly selects the network-only mode; otherwise the request reads the cache and then
        // the network.
        int cacheMode = netOnly ? CacheMode.NET_ONLY.getRequstType()
                : CacheMode.CACHE_THEN_NET.getRequstType();
        TabHttpListener httplistener = new TabHttpListener(this, tabId, secTabId, netOnly,
                callback);
        TabCacheListener cacheListener = new TabCacheListener(this, tabId, secTabId, netOnly, callback);
        // For example, tabId "hot", withTabInfo true, page 1, pageSize 20 and an empty secTabId
        // give "...interact?plug=4&act=hot&hasTab=1&page=1&pageSize=20", and appendURLParam then
        // adds the shared parameters. Tab ids are appended exactly as given.
        StringBuilder url = new StringBuilder(INTERACT_URL);
        url.append("plug=4");
        url.append("&act=" + tabId);
        url.append("&hasTab=" + (withTabInfo ? 1 : 0));
        url.append("&page=" + page);
        url.append("&pageSize=" + pageSize);
        if (!TextUtils.isEmpty(secTabId)) {
            url.append("&secTabId=" + secTabId);
        }
        PluginRely.getUrlString(cacheMode, PluginRely.appendURLParam(url.toString()),
                httplistener, cacheListener);
    }

    /**
     * 获取所有tab信息
     */
    public final void fetchTabInfo(TabCallback callback) {
        // Tab info always uses the cache-then-network mode.
        int cacheMode = CacheMode.CACHE_THEN_NET.getRequstType();
        TabHttpListener httplistener = new TabHttpListener(this, callback);
        ReadCacheListener cacheListener = new ReadCacheListener(this, callback);
        StringBuilder url = new StringBuilder(INTERACT_URL);
        url.append("plug=4");
        url.append("&act=tabInfo");
        PluginRely.getUrlString(cacheMode, PluginRely.appendURLParam(url.toString()),
                httplistener, cacheListener);
    }

    /**
     * onFail receives the second-level tab id when one was given, and the first-level tab id
     * otherwise.
     */
    public interface TabCallback {
        void onFail(String tabId, boolean netOnly);
        void onSuccess(String tabId, ReadFeedBack data, boolean netOnly, boolean fromCache);
    }

}
