/*
 * Routes tab-list HTTP events to the main thread: event code 5 posts FeedBackParseTask with
 * fromCache false, and code 0 posts TabListFailTask. Any other code, or a null callback, posts
 * nothing.
 */
package com.torbedor.iReader.common.feedback;

import com.torbedor.iReader.plugin.PluginRely;

final class TabListListener
  implements PluginRely.IPluginHttpListener
{
    /**
     * Package-visible so that TabListFailTask can read act, callback, secTabId and netOnly.
     */
    final String act;
    final TabFetcher.TabCallback callback;
    final String secTabId;
    final boolean netOnly;
    private TabFetcher fetcher;

    TabListListener(TabFetcher fetcher, String act, String secTabId, boolean netOnly, TabFetcher.TabCallback callback)
    {
        this.fetcher = fetcher;
        this.act = act;
        this.secTabId = secTabId;
        this.netOnly = netOnly;
        this.callback = callback;
    }
  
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
