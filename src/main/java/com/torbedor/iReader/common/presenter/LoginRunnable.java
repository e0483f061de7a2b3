/*
 * Runnable that starts the plugin login flow from the activity hosting the given feedback
 * presenter's view.
 */
package com.torbedor.iReader.common.presenter;

import com.torbedor.iReader.plugin.PluginRely;

class LoginRunnable implements Runnable {
    final FeedBackPresenter presenter;

    LoginRunnable(FeedBackPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        PluginRely.login(presenter.getView().getActivity());
    }
}
