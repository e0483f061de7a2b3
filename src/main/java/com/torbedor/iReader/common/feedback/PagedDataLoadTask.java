/*
 * Applies one network page to the loader on its handler thread, reports it, then moves the page
 * counter.
 */
package com.torbedor.iReader.common.feedback;

import com.torbedor.iReader.common.model.CardExchangeData;
import com.torbedor.iReader.common.model.FeedBackData;

/**
 * 请求分页的数据模块的任务
 */
final class PagedDataLoadTask implements Runnable {
    private FeedBackData data;
    private PagedDataHttpListener listener;

    PagedDataLoadTask(PagedDataHttpListener listener, FeedBackData data) {
        this.listener = listener;
        this.data = data;
    }

    @Override
    public final void run() {
        if (data != null && data.getCode() == 0) {
            // A next page is appended, or kept as the data when none is held, and page is set to
            // pageIndex + 1; for example, pageIndex 2 gives page 3.
            if (listener.isLoadMore) {
                if (listener.owner.feedBackData != null) {
                    listener.owner.feedBackData.addAll(data);
                } else {
                    listener.owner.feedBackData = data;
                }
                listener.owner.feedBackData.page = listener.owner.pageIndex + 1;
            } else {
                FeedBackLoader.replaceData(listener.owner, data);
            }

            listener.owner.feedBackData.style = listener.owner.feedBackType;
            // Reported before pageIndex changes, with the cache flag false.
            listener.owner.callback.onSuccess(listener.owner.feedBackData, listener.isLoadMore, false);

            // pageIndex advances after a next page only while more remain; a first page resets it
            // to 1.
            if (listener.isLoadMore) {
                if (listener.owner.feedBackData.hasMore()) {
                    listener.owner.pageIndex++;
                }
            } else {
                //加载第一页
                FeedBackLoader.resetPageIndex(listener.owner, 1);
            }

            // Card exchange data with fewer than 10 items and more pages fetches the next page at
            // once. For example, 6 items lead to loadMore, and this repeats until the count
            // reaches 10 or no pages remain.
            if (listener.owner.feedBackData instanceof CardExchangeData
                    && listener.owner.feedBackData.getCount() < 10
                    && listener.owner.feedBackData.hasMore()) {
                listener.owner.loadMore();
            }
        } else {
            // Failure reports the data already held, unchanged.
            listener.owner.callback.onFail(listener.owner.feedBackData, listener.isLoadMore, false);
        }

    }
}
