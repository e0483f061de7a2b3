package com.torbedor.iReader.common.fetcher;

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

        // A null parse or a non-zero code fails, passing back the data already held.
        if (this.data == null || this.data.getCode() != 0) {
            this.listener.owner.listener.onFail(this.listener.owner.data, this.listener.isLoadMore, false);
        } else {
            if (this.listener.isLoadMore) {
                if (this.listener.owner.data != null) {
                    this.listener.owner.data.addAll(this.data);
                }
                // page records the page just merged, so pageIndex 2 gives page 3.
                this.listener.owner.data.page = this.listener.owner.pageIndex + 1;
            } else {
                this.listener.owner.data = this.data;
            }
            this.listener.owner.data.style = this.listener.owner.feedBackType;
            this.listener.owner.listener.onSuccess(this.listener.owner.data, this.listener.isLoadMore, false);
            // Runs after onSuccess, so the callback still sees the old pageIndex. A fresh load
            // resets it to 1. Load-more advances it only while hasMore() is true.
            if (!this.listener.isLoadMore) {
                this.listener.owner.pageIndex = 1;
            } else if (this.listener.owner.data.hasMore()) {
                this.listener.owner.pageIndex++;
            }
        }

    }

}
