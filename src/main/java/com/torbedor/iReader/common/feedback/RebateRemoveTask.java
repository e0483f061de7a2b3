/*
 * On the UI thread, notifies the view that item position + 1 was removed and refreshes. It does
 * nothing once the view is gone, and unlike the gift and exchange removal tasks it changes no data
 * list itself.
 */
package com.torbedor.iReader.common.feedback;

final class RebateRemoveTask implements Runnable {
    private RebateHttpListener rebateHttpListener;

    RebateRemoveTask(RebateHttpListener rebateHttpListener) {
        this.rebateHttpListener = rebateHttpListener;
    }

    @Override
    public final void run() {
        if (rebateHttpListener.task.presenter.getView() != null) {
            rebateHttpListener.task.presenter.getView().notifyItemRemoved(rebateHttpListener.task.position + 1);
            rebateHttpListener.task.presenter.refresh();
        }
    }
}
