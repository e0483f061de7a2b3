/*
 * Calls PluginRely.login with the presenter's activity when run; it does not check first that the
 * view is still attached.
 */
package com.torbedor.iReader.common.feedback;

import com.torbedor.iReader.common.presenter.FeedBackPresenter;
import com.torbedor.iReader.plugin.PluginRely;

final class LoginTask implements Runnable {
    private FeedBackPresenter presenter;

    LoginTask(FeedBackPresenter feedBackPresenter) {
        presenter = feedBackPresenter;
    }

    @Override
    public final void run() {
        PluginRely.login(presenter.getView().getActivity());
    }
}
