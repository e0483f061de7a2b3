/*
 * Defers a call to presenter.executeAction with the action, params and position captured at
 * construction, so it can be posted and run later. run performs no checks of its own.
 */
package com.torbedor.iReader.common.feedback;

final class ExecuteActionTask implements Runnable {
    private String action;
    private String params;
    private FeedBackPresenter presenter;
    private int position;

    ExecuteActionTask(FeedBackPresenter feedBackPresenter, String action, String params, int position) {
        presenter = feedBackPresenter;
        this.action = action;
        this.params = params;
        this.position = position;
    }

    @Override
    public final void run() {
        presenter.executeAction(action, params, position);
    }
}
