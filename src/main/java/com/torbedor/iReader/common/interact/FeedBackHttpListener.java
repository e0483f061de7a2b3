/*
 * Handles network events for a CardListLoader. On type 5 it parses the result on the calling
 * thread and posts a FeedBackResultTask. On type 0 it posts a FeedBackFailTask. Unlike the cache
 * listener, it posts without checking the loader's callback.
 */
package com.torbedor.iReader.common.interact;

import com.torbedor.iReader.common.model.FeedBackData;
import com.torbedor.iReader.plugin.PluginRely;

final class FeedBackHttpListener implements PluginRely.IPluginHttpListener
{

    final boolean isLoadMore;
    final CardListLoader loader;

    FeedBackHttpListener(CardListLoader loader, boolean isLoadMore)
    {
        this.loader = loader;
        this.isLoadMore = isLoadMore;
    }

    @Override
    public <T> void onHttpEvent(int type, Object result, Object... objects)
    {
        switch (type)
        {
            case 5:
                // 成功
                FeedBackData data = loader.parseFeedBackData(String.valueOf(result));
                loader.handler.post(new FeedBackResultTask(this, data));
                break;
            case 0:
                // 失败
                loader.handler.post(new FeedBackFailTask(this));
                break;
            default:
                break;
        }
    }
}
