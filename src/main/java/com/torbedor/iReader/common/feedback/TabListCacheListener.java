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
    
    TabListCacheListener(TabFetcher paramTabFetcher, String paramString1, String paramString2, boolean paramBoolean, TabFetcher.TabCallback paramTabCallback)
    {
    	fetcher = paramTabFetcher;
    	act = paramString1;
    	secTabId = paramString2;
    	netOnly = paramBoolean;
    	callback = paramTabCallback;
    }

    public final <T> boolean isCacheAvailable(String response, Object[] paramArrayOfObject)
    {
        // The cached response is posted for parsing even when it is empty, with fromCache true.
        if (this.callback != null)
        	fetcher.handler.post(new FeedBackParseTask(fetcher, response, this.secTabId, this.act, this.callback, this.netOnly, true));
        
        boolean bool = true;
        // Only a non-empty cached response is reported as available.
        if(TextUtils.isEmpty(response))
            bool = false;
        return bool;
    }
}
