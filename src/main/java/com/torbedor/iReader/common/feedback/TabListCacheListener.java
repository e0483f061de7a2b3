/*
 * Forwards cached tab-list text to FeedBackParseTask on the main thread with fromCache true, and
 * reports the cache as available only when that text is non-empty.
 */
package com.torbedor.iReader.common.feedback;

import android.text.TextUtils;

import com.torbedor.iReader.plugin.PluginRely;

final class TabListCacheListener
  implements PluginRely.IPluginHttpCacheListener
{
    private String secTabId;
    private boolean netOnly;
    private TabFetcher fetcher;
    private TabFetcher.TabCallback callback;
    private String act;
    
    TabListCacheListener(TabFetcher fetcher, String act, String secTabId, boolean netOnly, TabFetcher.TabCallback callback)
    {
    	this.fetcher = fetcher;
    	this.act = act;
    	this.secTabId = secTabId;
    	this.netOnly = netOnly;
    	this.callback = callback;
    }

    public final <T> boolean isCacheAvailable(String response, Object[] extras)
    {
        // The parse task is posted whenever a callback exists, even for an empty response; only
        // the return value depends on whether the response is empty.
        if (this.callback != null)
        	fetcher.handler.post(new FeedBackParseTask(fetcher, response, this.secTabId, this.act, this.callback, this.netOnly, true));
        
        boolean available = true;
        if(TextUtils.isEmpty(response))
            available = false;
        return available;
    }
}
