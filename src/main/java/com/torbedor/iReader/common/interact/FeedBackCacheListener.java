/*
 * Reads cached feedback for a CardListLoader. The cached text is parsed by the loader's
 * parseFeedBackData, and a FeedBackCacheTask is posted when the loader has a callback. The cache
 * is accepted only when parsing succeeded with code 0. isLoadMore is stored with the listener.
 */
package com.torbedor.iReader.common.interact;

import com.torbedor.iReader.common.model.FeedBackData;
import com.torbedor.iReader.plugin.PluginRely;

final class FeedBackCacheListener implements PluginRely.IPluginHttpCacheListener
{
    final boolean isLoadMore;
    final CardListLoader loader;

    FeedBackCacheListener(CardListLoader loader, boolean isLoadMore)
    {
        this.loader = loader;
        this.isLoadMore = isLoadMore;
    }

    @Override
    public <T> boolean isCacheAvailable(String result, Object... objects)
    {
        FeedBackData data = loader.parseFeedBackData(result);
        if (loader.callback != null)
        {
            loader.handler.post(new FeedBackCacheTask(this, data));
        }
        return data != null && data.getCode() == 0;
    }
}
