/*
 * Tells the fetcher's listener on the main thread that a network request failed, handing back its
 * current data unchanged with fromCache false.
 */
package com.torbedor.iReader.common.fetcher;

final class FeedBackFailTask implements Runnable {
    private FeedBackHttpListener httpListener;

    FeedBackFailTask(FeedBackHttpListener httpListener) {
        this.httpListener = httpListener;
    }

    @Override
    public final void run() {
        this.httpListener.owner.listener.onFail(this.httpListener.owner.data, this.httpListener.isLoadMore, false);
    }

}
