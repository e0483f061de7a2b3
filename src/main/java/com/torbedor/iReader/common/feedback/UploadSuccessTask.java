/*
 * Runnable for a successful submission: if the view is still attached, it shows a toast and
 * notifies the page's JavaScript with an empty argument. It then closes the current fragment with
 * animation and reports an event carrying source "1". It reaches the feedback presenter through
 * the listener's presenter field.
 */
package com.torbedor.iReader.common.feedback;

import androidx.collection.ArrayMap;

import com.torbedor.iReader.plugin.PluginRely;

/**
 * 上传成功处理
 */
final class UploadSuccessTask implements Runnable {

    private RefreshHttpListener presenter;

    UploadSuccessTask(RefreshHttpListener presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        if (!presenter.presenter.isViewAttached()) {
            return;
        }
        PluginRely.showToast("提交成功");
        // 调用js通知
        presenter.presenter.invokeJsUploadMonitorLog("");
        // 成功后关闭该页面
        presenter.presenter.getView().getCoverFragmentManager().finishFragmentWithAnimation(presenter.presenter.getView());

        // 统计提交事件(在data上添加一个source)
        ArrayMap arrayMap = new ArrayMap();
        arrayMap.put("source", "1");
        presenter.presenter.showEvent(arrayMap);
    }
}
