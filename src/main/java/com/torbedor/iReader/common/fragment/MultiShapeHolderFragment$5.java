/*
 * Navigation click handler that hides the soft keyboard first and then finishes the fragment.
 */
package com.torbedor.iReader.common.fragment;

import android.view.View;

class MultiShapeHolderFragment$5 implements View.OnClickListener {
    final MultiShapeHolderFragment fragment;

    @Override
    public void onClick(View v) {
        this.fragment.hideSoftInputWindow();
        this.fragment.finish();
    }

    MultiShapeHolderFragment$5(MultiShapeHolderFragment fragment) {
        this.fragment = fragment;
    }
}
