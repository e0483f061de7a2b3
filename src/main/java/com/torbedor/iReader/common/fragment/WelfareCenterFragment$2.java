/*
 * Retry listener for the fragment's empty view: it calls the presenter's refesh and then switches
 * the empty view back to its loading state.
 */
package com.torbedor.iReader.common.fragment;

import android.view.View;

import com.torbedor.iReader.ui.view.widget.CommonEmptyView;

class WelfareCenterFragment$2 implements CommonEmptyView.OnViewClickListener {
    final WelfareCenterFragment fragment;

    WelfareCenterFragment$2(WelfareCenterFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
        this.fragment.mPresenter.refesh();
        this.fragment.emptyView.loading();
    }
}
