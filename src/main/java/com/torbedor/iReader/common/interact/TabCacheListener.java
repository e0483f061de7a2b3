/*
 * Cache listener for a tab-list request. It always hands the cached text, even when null or empty,
 * to TabInteractApi.postTabListResult marked as from cache, then reports the cache usable only
 * when that text is non-empty.
 */
package com.torbedor.iReader.common.interact;

import android.text.TextUtils;

import com.torbedor.iReader.plugin.PluginRely;

final class TabCacheListener implements PluginRely.IPluginHttpCacheListener {
    private TabInteractApi api;
    private String tabId;
    private String secTabId;
    private boolean netOnly;
    private TabInteractApi.TabCallback callback;

     TabCacheListener(TabInteractApi api, String tabId, String secTabId, boolean netOnly, TabInteractApi.TabCallback callback) {
        this.api = api;
        this.tabId = tabId;
        this.secTabId = secTabId;
        this.netOnly = netOnly;
        this.callback = callback;
    }

    @Override
    public <T> boolean isCacheAvailable(String cacheData, Object... cacheParms) {
        TabInteractApi.postTabListResult(this.api, this.tabId, this.secTabId, cacheData, this.netOnly, true, this.callback);
        return cacheData !=null&& !TextUtils.isEmpty(cacheData);
    }
}
