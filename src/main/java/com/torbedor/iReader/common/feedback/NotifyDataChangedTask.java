/*
 * Runnable that passes a refresh flag and list position to the presenter's view when it runs,
 * doing nothing if the view has been detached by then.
 */
package com.torbedor.iReader.common.feedback;

import com.torbedor.iReader.common.presenter.FeedBackPresenter;

/**
 * 反馈发生改变的时候需要调用
 */
final class NotifyDataChangedTask implements Runnable {

    private FeedBackPresenter presenter;
    private boolean refresh;
    private int position;

    NotifyDataChangedTask(FeedBackPresenter presenter, boolean refresh, int position) {
        this.presenter = presenter;
        this.refresh = refresh;
        this.position = position;
    }

    @Override
    public final void run() {
        if (!presenter.isViewAttached()) {
            return;
        }
        presenter.getView().notifyDataChanged(refresh, position);
    }
}
