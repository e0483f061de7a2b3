/*
 * Handles a tap by opening the record page when the user is logged in, and logging a
 * "feedback_record" click event through the fragment's presenter; when not logged in, it starts
 * the login flow from the fragment's activity instead.
 */
package com.torbedor.iReader.common.fragment;

import android.view.View;

import com.torbedor.iReader.common.feedback2.HelperPresenter;
import com.torbedor.iReader.common.util.CommonUtil;
import com.torbedor.iReader.common.util.UrlConstants;
import com.torbedor.iReader.plugin.PluginRely;

class HelperFragment$6 implements View.OnClickListener {
    final HelperFragment fragment;

    HelperFragment$6(HelperFragment helperFragment) {
        this.fragment = helperFragment;
    }

    @Override
    public void onClick(View view) {
        if (PluginRely.isLoginSuccess()) {
            CommonUtil.loadUrl(PluginRely.appendURLParam(UrlConstants.RECORD_URL), this.fragment);
            ((HelperPresenter)this.fragment.mPresenter).clickEvent("feedback_record", "", "", null);
        } else {
            // No page loads on this branch; the callback is built with this listener so it can
            // reach the same fragment.
            PluginRely.doAfterLogin(this.fragment.getActivity(), new HelperFragment$6$1(this));
        }
    }
}
