/*
 * Hides the soft input window of the presenter's view when run, and does nothing if the view has
 * detached by then.
 */
package com.torbedor.iReader.common.feedback;

import com.torbedor.iReader.common.presenter.FeedBackPresenter;

final class HideKeyboardTask implements Runnable {
    private FeedBackPresenter presenter;

    HideKeyboardTask(FeedBackPresenter feedBackPresenter) {
        presenter = feedBackPresenter;
    }

    @Override
    public final void run() {
        if (presenter.isViewAttached()) {
            presenter.getView().hideSoftInputWindow();
        }
    }
}
