/*
 * Parses cached text for FeedBackFetcher and queues a FeedBackCacheTask on the main thread to
 * apply it to the fetcher's data.
 */
package com.torbedor.iReader.common.fetcher;

import com.torbedor.iReader.common.model.FeedBackData;
import com.torbedor.iReader.plugin.PluginRely;

final class FeedBackCacheListener implements PluginRely.IPluginHttpCacheListener {
    final FeedBackFetcher owner;
    final boolean isLoadMore;

    FeedBackCacheListener(FeedBackFetcher owner, boolean isLoadMore) {
        this.owner = owner;
        this.isLoadMore = isLoadMore;
    }

    public final <T> boolean isCacheAvailable(String dataContent, Object... extInfo) {
        FeedBackData data = this.owner.parseResponse(dataContent);
        if (this.owner.listener != null) {
            this.owner.handler.post(new FeedBackCacheTask(this, data));
        }
        // The cache counts as usable only when it parsed and its code is 0; a null parse, as from
        // an unknown type, yields false.
        return data != null && 0 == data.getCode();
    }

}
