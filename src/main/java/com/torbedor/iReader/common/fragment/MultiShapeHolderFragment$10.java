/*
 * Click handler for the empty view: a tap on the error view shows loading and asks the presenter
 * to refresh, while a tap on the jump text inside the none view loads the URL stored in that
 * text's tag.
 */
package com.torbedor.iReader.common.fragment;

import android.view.View;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.widiget.EmptyView;

class MultiShapeHolderFragment$10 implements EmptyView.OnViewClickListener {
    final MultiShapeHolderFragment fragment;

    @Override
    public void onClick(View view) {
        if (view == this.fragment.emptyView.mErrorView) {
            this.fragment.emptyView.loading();
            this.fragment.mPresenter.refresh();
        } else if (this.fragment.emptyView.mNoneView != null && view == this.fragment.emptyView.mNoneView.findViewById(R.id.id_tv_jump)) {
            this.fragment.mPresenter.loadUrl((String) this.fragment.emptyView.mNoneView.findViewById(R.id.id_tv_jump).getTag());
        }
    }

    MultiShapeHolderFragment$10(MultiShapeHolderFragment fragment) {
        this.fragment = fragment;
    }
}
