/*
 * Applies a parsed cache result to the fetcher on the main thread and tells its listener, in both
 * branches with fromCache true.
 */
package com.torbedor.iReader.common.fetcher;

import com.torbedor.iReader.common.model.FeedBackData;

final class FeedBackCacheTask implements Runnable {
    private FeedBackCacheListener cacheListener;
    private FeedBackData data;

    FeedBackCacheTask(FeedBackCacheListener cacheListener, FeedBackData data) {
        this.cacheListener = cacheListener;
        this.data = data;
    }

    @Override
    public final void run() {
        if (this.data == null || this.data.getCode() != 0) {
            // On a missing or non-zero result the fetcher's data is left as it was and passed back
            // unchanged.
            this.cacheListener.owner.listener.onFail(this.cacheListener.owner.data, this.cacheListener.isLoadMore, true);
        } else {
            // Cached results replace existing data on a fresh load and are appended on load more.
            if (this.cacheListener.owner.data == null || !this.cacheListener.isLoadMore) {
                this.cacheListener.owner.data = this.data;
            } else {
                this.cacheListener.owner.data.addAll(this.data);
            }
            // The flag is set on the merged object, so after an append the whole list is flagged,
            // not only the cached page.
            this.cacheListener.owner.data.isCache = true;
            this.cacheListener.owner.listener.onSuccess(this.cacheListener.owner.data, this.cacheListener.isLoadMore, true);
        }

    }

}
