/*
 * Posted by TabListListener on request failure, it reports onFail keyed by secTabId when that is
 * non-empty, otherwise by act, along with the stored net-only flag.
 */
package com.torbedor.iReader.common.fetcher;

import android.text.TextUtils;

class TabListFailRunnable implements Runnable {
     private final TabListListener listener;

     TabListFailRunnable(TabListListener listener) {
         this.listener = listener;
     }

     @Override
     public void run() {
         listener.callback.onFail(!TextUtils.isEmpty(listener.secTabId) ? listener.secTabId : listener.act, listener.netOnly);
     }
 }
