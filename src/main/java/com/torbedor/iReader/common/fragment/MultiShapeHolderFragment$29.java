/*
 * Close-button handler for the payment dialog: it dismisses the dialog and reports a close click
 * event.
 */
package com.torbedor.iReader.common.fragment;

import android.view.View;

import com.torbedor.iReader.common.presenter.FeedBackPresenter;

class MultiShapeHolderFragment$29 implements View.OnClickListener {
    final MultiShapeHolderFragment fragment;

    MultiShapeHolderFragment$29(MultiShapeHolderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The cast that follows requires the fragment's presenter to be a FeedBackPresenter.
        this.fragment.payDialog.dismiss();
        ((FeedBackPresenter) this.fragment.mPresenter).cardClickEvent("close", "window", "支付弹窗");
    }
}
