/*
 * Network listener for fetchTabList that keeps act, secTabId, netOnly and the callback. A failed
 * request posts TabListFailRunnable to the fetcher's main handler. A received response goes to
 * handleTabListResponse with isCache false, so unreadable JSON ends in onFail rather than being
 * ignored.
 */
package com.torbedor.iReader.common.fetcher;

import com.torbedor.iReader.plugin.PluginRely;

class TabListListener implements PluginRely.IPluginHttpListener {

    TabFetcher tabFetcher;
       String act;
       String secTabId;
       boolean netOnly;
       TabFetcher.TabCallback callback;

       TabListListener(TabFetcher tabFetcher, String act, String secTabId, boolean netOnly, TabFetcher.TabCallback callback) {
           this.tabFetcher = tabFetcher;
           this.act = act;
           this.secTabId = secTabId;
           this.netOnly = netOnly;
           this.callback = callback;
       }

       @Override
       public <T> void onHttpEvent(int evId, Object objHttp, Object... objArgs) {
           switch (evId) {
               // request failed
               case 0: {
                   // Checked before posting, so the runnable can call the callback directly.
                   if (callback != null) {
                       tabFetcher.mainHandler.post(new TabListFailRunnable(this));
                   }
               }
               break;
               // response received
               case 5: {
                   tabFetcher.handleTabListResponse(act, secTabId, objHttp, netOnly, false, callback);
               }
               break;
               default:
                   break;
           }
       }
   }
