/*
 * Applies a network result to the CardListLoader on the handler's thread. A code-0 result replaces
 * the loader's data on a fresh load, or on a load-more with no data yet. Otherwise it is merged:
 * for type 10 it is inserted at the front with addCount and hasMore taken from the new page, and
 * for other types it is appended. Then style is set, the callback is told, and the page counter
 * moves. A CardExchangeData with fewer than 10 items and more available immediately asks for
 * another page. Any other result reports a failure with the current data.
 */
package com.torbedor.iReader.common.interact;

import com.torbedor.iReader.common.model.CardExchangeData;
import com.torbedor.iReader.common.model.FeedBackData;

final class FeedBackResultTask implements Runnable
{
    private FeedBackHttpListener parent;
    private FeedBackData data;

    FeedBackResultTask(FeedBackHttpListener parent, FeedBackData data)
    {
        this.parent = parent;
        this.data = data;
    }

    @Override
    public void run()
    {
        if (data != null && data.getCode() == 0)
        {
            if (parent.isLoadMore)
            {
                if (parent.loader.data != null)
                {
                    if (parent.loader.type == 10)
                    {
                        //增补式
                        parent.loader.data.addAll(0, data);
                        parent.loader.data.addCount = data.getCount();
                        parent.loader.data.hasMore = data.hasMore();
                    } else
                    {
                        // 分页
                        parent.loader.data.addAll(data);
                    }

                } else
                {
                    parent.loader.replaceData(data);
                }
                // page is set before pageNum is incremented, so it records the old pageNum plus
                // one.
                parent.loader.data.page = parent.loader.pageNum + 1;
            } else
            {
                parent.loader.replaceData(data);
            }
            parent.loader.data.style = parent.loader.type;
            parent.loader.callback.onSuccess(parent.loader.data, parent.isLoadMore, false);

            // Load-more advances pageNum only while more pages remain. A fresh load resets it to
            // 1.
            if (parent.isLoadMore)
            {
                if (parent.loader.data.hasMore())
                {
                    parent.loader.pageNum++;
                }
            } else
            {
                parent.loader.setPageNum(1);
            }
            if (parent.loader.data instanceof CardExchangeData && parent.loader.data.getCount() < 10
                    && parent.loader.data.hasMore())
            {
                // Each result that still leaves fewer than 10 items chains another loadMore. The
                // chain ends when 10 are reached or hasMore turns false.
                parent.loader.loadMore();
            }
        } else
        {
            parent.loader.callback.onFail(parent.loader.data, parent.isLoadMore, false);
        }
    }
}
