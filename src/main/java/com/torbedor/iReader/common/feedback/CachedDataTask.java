/*
 * Applies a cached page of feedback data to the listener's owner and reports it through the
 * owner's callback with the cache flag set. A null result or a non-zero code reports failure
 * instead, with the data already held.
 */
package com.torbedor.iReader.common.feedback;

import com.torbedor.iReader.common.model.FeedBackData;

/**
 * 索引到缓存数据的任务
 */
final class CachedDataTask implements Runnable {
    private FeedBackData data;
    private PagedDataCacheListener listener;

    CachedDataTask(PagedDataCacheListener listener, FeedBackData data) {
        this.listener = listener;
        this.data = data;
    }

    @Override
    public final void run() {
        if (data != null && data.getCode() == 0) {
            // A first page, or any page when nothing is held yet, replaces the held data; a later
            // page is appended with addAll.
            if (listener.owner.feedBackData == null || !listener.isLoadMore) {
                listener.owner.feedBackData = data;
            } else {
                listener.owner.feedBackData.addAll(data);
            }
            listener.owner.feedBackData.isCache = true;
            listener.owner.callback.onSuccess(listener.owner.feedBackData, listener.isLoadMore, true);
        } else {
            listener.owner.callback.onFail(listener.owner.feedBackData, listener.isLoadMore, false);
        }
    }
}
