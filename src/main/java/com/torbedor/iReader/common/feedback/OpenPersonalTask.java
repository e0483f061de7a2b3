/*
 * Opens the personal page with the current user name in a Bundle under userName. The page is
 * addressed by a plugin URL built from pluginweb_pub_bookdetail and PersonalFragment. It reads
 * mView directly and makes no attachment check.
 */
package com.torbedor.iReader.common.feedback;

import android.os.Bundle;

import com.torbedor.iReader.common.presenter.FeedBackPresenter;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.plugin.PluginUtil;

final class OpenPersonalTask implements Runnable {
    private FeedBackPresenter presenter;

    OpenPersonalTask(FeedBackPresenter feedBackPresenter) {
        presenter = feedBackPresenter;
    }

    @Override
    public final void run() {
        Bundle bundle = new Bundle();
        bundle.putString("userName", PluginRely.getUserName());
        PluginRely.startActivityOrFragment(presenter.mView.getActivity(),
                PluginUtil.makePluginUrl("pluginweb_pub_bookdetail", "PersonalFragment"),
                bundle);
    }
}
