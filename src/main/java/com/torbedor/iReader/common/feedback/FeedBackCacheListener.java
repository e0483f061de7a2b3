/*
 * Cache hook for a tab request. The cached text is handed to TabFetcher.handleResult marked as
 * cached, even when null or empty, before availability is decided.
 */
package com.torbedor.iReader.common.feedback;

import android.text.TextUtils;

import com.torbedor.iReader.plugin.PluginRely;

/**
 * 获取缓存的监听器
 */
final class FeedBackCacheListener implements PluginRely.IPluginHttpCacheListener {

    private TabFetcher.TabCallback callback;

    private TabFetcher owner;

    FeedBackCacheListener(TabFetcher owner, TabFetcher.TabCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final <T> boolean isCacheAvailable(String data, Object... args) {

        TabFetcher.handleResult(owner, data, true, callback);
        // The cache counts as available only when the text is non-empty.
        return !TextUtils.isEmpty(data);
    }
}
