package com.torbedor.iReader.common.feedback;

import com.torbedor.iReader.plugin.PluginRely;

final class TabListListener
  implements PluginRely.IPluginHttpListener
{
    final String act;
    final TabFetcher.TabCallback callback;
    final String secTabId;
    final boolean netOnly;
    private TabFetcher fetcher;

    TabListListener(TabFetcher paramTabFetcher, String paramString1, String paramString2, boolean paramBoolean, TabFetcher.TabCallback paramTabCallback)
    {
        this.fetcher = paramTabFetcher;
        this.act = paramString1;
        this.secTabId = paramString2;
        this.netOnly = paramBoolean;
        this.callback = paramTabCallback;
    }
  
    /**
     * Code 5 hands the response to FeedBackParseTask with fromCache false, code 0 posts
     * TabListFailTask, and other codes are ignored.
     */
    public final <T>  void onHttpEvent(int resultCode, Object response, Object... params)
    {
        if (resultCode != 0)
        {
        	if(resultCode == 5 && callback != null)
            {
                fetcher.handler.post(new FeedBackParseTask(fetcher, response, secTabId, act, callback, netOnly, false));
            }
        }
        else if (callback != null) {
            fetcher.handler.post(new TabListFailTask(this));
        }
    }
}
