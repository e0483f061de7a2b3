/*
 * Runs on the UI thread when a cover crop is rejected. It turns off the view pager's draw cache if
 * the view is still attached, then shows a failure toast.
 */
package com.torbedor.iReader.common.feedback;

import com.torbedor.iReader.plugin.PluginRely;

final class ClipCoverFailTask implements Runnable {
    private ClipCoverTask clipCoverTask;

    ClipCoverFailTask(ClipCoverTask clipCoverTask) {
        this.clipCoverTask = clipCoverTask;
    }

    @Override
    public final void run() {
        if (clipCoverTask.presenter.isViewAttached()) {
            clipCoverTask.presenter.getView().setViewPagerDrawCacheEnable(false);
        }
        // The toast is shown even when the view has already detached.
        PluginRely.showToast("头像设置失败，请退出分屏模式后重试");
    }
}
