/*
 * UI-thread follow-up to a removed exchange item. It stops the refresh indicator, notifies removal
 * at position + 1 (data index 0 is view item 1), then scrolls the view by (0, 3).
 */
package com.torbedor.iReader.common.feedback;

final class ExchangeRemoveTask implements Runnable {
    private ExchangeHttpListener exchangeHttpListener;

    ExchangeRemoveTask(ExchangeHttpListener exchangeHttpListener) {
        this.exchangeHttpListener = exchangeHttpListener;
    }

    @Override
    public final void run() {
        exchangeHttpListener.presenter.getView().setRefreshing(false);
        exchangeHttpListener.presenter.getView().notifyItemRemoved(exchangeHttpListener.position + 1);
        exchangeHttpListener.presenter.getView().scrollBy(0, 3);
    }
}
