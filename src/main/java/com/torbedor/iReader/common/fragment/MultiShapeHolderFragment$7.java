/*
 * Title-bar menu that lazily creates one PlayTrendsView with wrap-content size and the view's
 * default padding, caching it in the inherited mView.
 */
package com.torbedor.iReader.common.fragment;

import android.content.Context;
import android.view.ViewGroup;

import com.torbedor.iReader.ui.view.widget.PlayTrendsView;
import com.torbedor.iReader.ui.view.widget.titlebar.Menu;

class MultiShapeHolderFragment$7 extends Menu<PlayTrendsView> {
    MultiShapeHolderFragment$7(MultiShapeHolderFragment fragment) {
    }

    @Override
    public PlayTrendsView getMenuView() {
        if (this.mContextRef == null) {
            return this.mView;
        }
        Context context = this.mContextRef.get();
        // If the context reference yields null, the cached view is dropped and null is returned;
        // with no reference at all, whatever mView holds is returned.
        if (context == null) {
            if (this.mView != null) {
                this.mView = null;
            }
            return this.mView;
        } else if (this.mView != null) {
            return this.mView;
        } else {
            this.mView = new PlayTrendsView(context);
            this.mView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            this.mView.setDefaultPadding();
            return this.mView;
        }
    }
}
