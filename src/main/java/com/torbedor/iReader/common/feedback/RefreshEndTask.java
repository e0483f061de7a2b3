/*
 * Turns off the view's refreshing indicator when run, and does nothing if the presenter no longer
 * has a view.
 */
package com.torbedor.iReader.common.feedback;

import com.torbedor.iReader.common.presenter.FeedBackPresenter;

final class RefreshEndTask implements Runnable {
    private FeedBackPresenter presenter;

    RefreshEndTask(FeedBackPresenter feedBackPresenter) {
        presenter = feedBackPresenter;
    }

    @Override
    public final void run() {
        if (presenter.getView() != null) {
            presenter.getView().setRefreshing(false);
        }
    }
}
