package com.torbedor.iReader.common.feedback;

import com.torbedor.iReader.common.model.FeedBackData;
import com.torbedor.iReader.plugin.PluginRely;

/**
 * 加载分页数据的缓存监听器
 */
final class PagedDataCacheListener implements PluginRely.IPluginHttpCacheListener {
    final boolean isLoadMore;
    final FeedBackLoader owner;

    PagedDataCacheListener(FeedBackLoader owner, boolean isLoadMore) {
        this.owner = owner;
        this.isLoadMore = isLoadMore;
    }

    /**
     * The parsed cache is posted to owner's handler whatever it is. It counts as usable only when
     * it parsed with code 0.
     */
    @Override
    public final <T> boolean isCacheAvailable(String data, Object... args) {
        FeedBackData cached = FeedBackLoader.parseFeedBackData(owner, data);
        if (owner.callback != null) {
            owner.handler.post(new CachedDataTask(this, cached));
        }
        return cached != null && cached.getCode() == 0;
    }
}
