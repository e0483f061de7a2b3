/*
 * Requests tab lists and tab info from the interact endpoint through PluginRely. Each request gets
 * an HTTP listener and a cache listener that share the same act, tab id, netOnly flag and
 * callback. Results reach TabCallback on the main thread: the tab-list listeners post
 * FeedBackParseTask or TabListFailTask to the shared handler, and handleResult posts
 * FeedBackSuccessTask.
 */
package com.torbedor.iReader.common.feedback;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.torbedor.iReader.common.model.CacheMode;
import com.torbedor.iReader.common.model.ReadFeedBack;
import com.torbedor.iReader.plugin.PluginRely;

public final class TabFetcher
{
    /**
     * Base URL ending in '?', so each request appends its first parameter without '&'.
     */
    private static final String INTERACT_URL;
    /**
     * Main-looper handler that the listeners and handleResult post results to.
     */
    Handler handler;

    static 
    {
        INTERACT_URL = (new StringBuilder()).append(PluginRely.URL_BASE_PHP).append("/zyuc/api/space/interact?").toString();
    }

    public TabFetcher()
    {
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * netOnly selects NET_ONLY, otherwise CACHE_THEN_NET, and is also passed on to the callback.
     * Example: act "x", hasTab true, page 1, pageSize 20 and an empty secTabId give INTERACT_URL +
     * "plug=4&act=x&hasTab=1&page=1&pageSize=20" before appendURLParam.
     */
    public final void fetchTabList(String act, String secTabId, int page, int pageSize, boolean hasTab, boolean netOnly, com.torbedor.iReader.common.feedback.TabFetcher.TabCallback callback)
    {
        TabListListener httpListener = new TabListListener(this, act, secTabId, netOnly, callback);
        TabListCacheListener cacheListener = new TabListCacheListener(this, act, secTabId, netOnly, callback);
        CacheMode cacheMode;
        StringBuilder stringbuilder;
        String url;
        int hasTabValue;
        if(netOnly)
            cacheMode = CacheMode.NET_ONLY;
        else
            cacheMode = CacheMode.CACHE_THEN_NET;
        stringbuilder = new StringBuilder(INTERACT_URL);
        stringbuilder.append("plug=4");
        stringbuilder.append("&act=");
        stringbuilder.append(act);
        stringbuilder.append("&hasTab=");
        if(hasTab)
            hasTabValue = 1;
        else
            hasTabValue = 0;
        stringbuilder.append(hasTabValue);
        stringbuilder.append("&page=");
        stringbuilder.append(page);
        stringbuilder.append("&pageSize=");
        stringbuilder.append(pageSize);
        if(!TextUtils.isEmpty(secTabId))
        {
            stringbuilder.append("&secTabId=");
            stringbuilder.append(secTabId);
        }
        url = stringbuilder.toString();
        PluginRely.getUrlString(cacheMode.getRequstType(), PluginRely.appendURLParam(url), httpListener, cacheListener, new Object[0]);
    }

    /**
     * Always allows the cache first; the act is fixed to tabInfo, and no paging is sent.
     */
    public final void fetchTabInfo(com.torbedor.iReader.common.feedback.TabFetcher.TabCallback callback)
    {
        FeedBackHttpListener httpListener = new FeedBackHttpListener(this, callback);
        FeedBackCacheListener cacheListener = new FeedBackCacheListener(this, callback);
        StringBuilder stringbuilder = new StringBuilder(INTERACT_URL);
        stringbuilder.append("plug=4");
        stringbuilder.append("&act=tabInfo");
        String url = stringbuilder.toString();
        PluginRely.getUrlString(CacheMode.CACHE_THEN_NET.getRequstType(), PluginRely.appendURLParam(url), httpListener, cacheListener, new Object[0]);
    }

    // 在主线程处理标签信息结果
    static void handleResult(TabFetcher fetcher, Object response, boolean fromCache, TabCallback callback)
    {
        // With no callback, nothing is posted.
        if(callback != null)
        {
            fetcher.handler.post(new FeedBackSuccessTask(fetcher, response, callback, fromCache));
        }
    }

    /**
     * In onFail, tabId is secTabId when it is non-empty and act otherwise; netOnly echoes the
     * request's flag.
     */
    public static interface TabCallback
    {
        public abstract void onFail(String tabId, boolean netOnly);

        public abstract void onSuccess(String tabId, ReadFeedBack data, boolean netOnly, boolean fromCache);
    }
}
