/*
 * Click listener that closes the owning WelfareCenterFragment by calling its finish method, the
 * same action as the toolbar's navigation lambda.
 */
package com.torbedor.iReader.common.fragment;

import android.view.View;

class WelfareCenterFragment$1 implements View.OnClickListener {
    final WelfareCenterFragment fragment;

    WelfareCenterFragment$1(WelfareCenterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.finish();
    }
}
