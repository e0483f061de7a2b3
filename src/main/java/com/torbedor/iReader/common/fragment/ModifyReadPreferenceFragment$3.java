/*
 * Navigation click listener for the read-preference title bar: a tap on the back icon finishes the
 * owning fragment.
 */
package com.torbedor.iReader.common.fragment;

import android.view.View;

class ModifyReadPreferenceFragment$3 implements View.OnClickListener {
    final ModifyReadPreferenceFragment fragment;

    @Override
    public void onClick(View v) {
        this.fragment.finish();
    }

    ModifyReadPreferenceFragment$3(ModifyReadPreferenceFragment fragment) {
        this.fragment = fragment;
    }
}
