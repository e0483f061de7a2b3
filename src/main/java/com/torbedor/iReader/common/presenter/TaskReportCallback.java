/*
 * Callback for a task report sent for MyLevelPresenter, in which both outcomes clear the
 * presenter's drawingTask flag. Failure shows a toast. Success, when the view is still attached,
 * sets the task status to 1 and asks the view to refresh the item at position.
 */
package com.torbedor.iReader.common.presenter;

import com.torbedor.iReader.common.fetcher.mylevel.model.TaskItem;
import com.torbedor.iReader.common.network.NetCallback;
import com.torbedor.iReader.common.network.NetResponse;
import com.torbedor.iReader.plugin.PluginRely;

class TaskReportCallback implements NetCallback<String> {
    final MyLevelPresenter presenter;
    final TaskItem task;
    final int position;

    TaskReportCallback(MyLevelPresenter presenter, TaskItem task, int position) {
        this.presenter = presenter;
        this.task = task;
        this.position = position;
    }

    @Override
    public void onFail(NetResponse<String> resp) {
        presenter.drawingTask = false;
        PluginRely.showToast("任务上报失败");
    }

    @Override
    public void onSuccess(NetResponse<String> resp) {
        presenter.drawingTask = false;
        if (!presenter.isViewAttached()) {
            return;
        }
        task.status = 1;
        presenter.getView().notifyTaskStateChanged(position);
    }
}
