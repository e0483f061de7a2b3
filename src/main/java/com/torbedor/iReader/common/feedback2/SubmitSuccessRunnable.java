/*
 * Finishes the feedback screen after a successful submission, reaching the presenter through the
 * listener that created it.
 */
package com.torbedor.iReader.common.feedback2;

import android.util.ArrayMap;

import com.torbedor.iReader.common.fragment.MultiShapeHolderFragment;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

final class SubmitSuccessRunnable implements Runnable {
    private FeedBackSubmitListener listener;

    SubmitSuccessRunnable(FeedBackSubmitListener feedBackSubmitListener) {
        this.listener = feedBackSubmitListener;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // All work is skipped once the view is detached. The view must be both a
        // MultiShapeHolderFragment and a BaseFragment, because it is cast to each so that it can
        // finish itself through its cover fragment manager.
        if (this.listener.presenter.isViewAttached()) {
            PluginRely.showToast("提交成功");
            this.listener.presenter.invokeJsUploadMonitorLog("");
            ((MultiShapeHolderFragment) this.listener.presenter.getView()).getCoverFragmentManager().finishFragmentWithAnimation((BaseFragment) this.listener.presenter.getView());
            ArrayMap arrayMap = new ArrayMap();
            arrayMap.put("source", "1");
            this.listener.presenter.showEvent(arrayMap);
        }
    }
}
