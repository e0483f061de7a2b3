/*
 * Sends a cached feedback result to its loader. A null result or a non-zero code reports failure
 * with the data already held. Otherwise the page replaces or extends the loader's data and success
 * is reported, both with the from-cache flag set.
 */
package com.torbedor.iReader.common.interact;

import com.torbedor.iReader.common.model.FeedBackData;

final class FeedBackCacheTask implements Runnable
{
    private FeedBackCacheListener parent;
    private FeedBackData data;

    FeedBackCacheTask(FeedBackCacheListener parent, FeedBackData data)
    {
        this.parent = parent;
        this.data = data;
    }

    @Override
    public void run()
    {
        if (data == null || data.getCode() != 0)
        {
            parent.loader.callback.onFail(parent.loader.data, parent.isLoadMore, true);
            return;
        }
        // The cached page joins what is held, marked as coming from the cache.
        if (parent.loader.data == null || !parent.isLoadMore)
        {
            parent.loader.data = data;
        }
        else
        {
            parent.loader.data.addAll(data);
        }
        // The flag is set on all held data, including pages that came earlier from the network.
        parent.loader.data.isCache = true;
        parent.loader.callback.onSuccess(parent.loader.data, parent.isLoadMore, true);
    }
}
