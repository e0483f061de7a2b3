/*
 * Merges a network page into the fetcher's data on the main thread, notifies the listener,
 * advances the page counter, and may chain another load for a short exchange list.
 */
package com.torbedor.iReader.common.fetcher;

import com.torbedor.iReader.common.model.CardExchangeData;
import com.torbedor.iReader.common.model.FeedBackData;

final class FeedBackResultTask implements Runnable {
    private FeedBackHttpListener listener;
    private FeedBackData data;

    FeedBackResultTask(FeedBackHttpListener httpListener, FeedBackData data) {
        this.listener = httpListener;
        this.data = data;
    }

    @Override
    public final void run() {

        if (this.data == null || this.data.getCode() != 0) {
            this.listener.owner.listener.onFail(this.listener.owner.data, this.listener.isLoadMore, false);
        } else {
            if (this.listener.isLoadMore) {
                if (this.listener.owner.data != null) {
                    // Older history of the smart service goes before what is shown, with the
                    // number added and whether more is left; other pages append.
                    if (this.listener.owner.feedBackType == 10) {
                        this.listener.owner.data.addAll(0, this.data);
                        this.listener.owner.data.addCount = this.data.getCount();
                        this.listener.owner.data.hasMore = this.data.hasMore();
                    } else {
                        this.listener.owner.data.addAll(this.data);
                    }
                } else {
                    // A load more with no data yet is taken as a fresh load.
                    this.listener.owner.replaceData(this.data);
                }
                // Example: with pageIndex 1 the request asked for page 2, so page becomes 2 here,
                // before pageIndex moves.
                this.listener.owner.data.page = this.listener.owner.pageIndex + 1;
            } else {
                this.listener.owner.replaceData(this.data);
            }
            this.listener.owner.data.style = this.listener.owner.feedBackType;
            // The listener is told before pageIndex changes, so during onSuccess it still holds
            // its old value.
            this.listener.owner.listener.onSuccess(this.listener.owner.data, this.listener.isLoadMore, false);
            if (!this.listener.isLoadMore) {
                this.listener.owner.pageIndex = 1;
            } else if (this.listener.owner.data.hasMore()) {
                this.listener.owner.pageIndex++;
            }
            // An exchange list under 10 rows that has more pages fetches the next one at once.
            if (this.listener.owner.data instanceof CardExchangeData && this.listener.owner.data.getCount() < 10
                    && this.listener.owner.data.hasMore()) {
                // Each chained result is checked again, so loading goes on until the list has 10
                // rows or no pages are left.
                this.listener.owner.loadMore();
            }
        }

    }

}
