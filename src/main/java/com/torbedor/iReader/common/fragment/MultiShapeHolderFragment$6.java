/*
 * Click listener whose onClick does nothing and which holds no state.
 */
package com.torbedor.iReader.common.fragment;

import android.view.View;

class MultiShapeHolderFragment$6 implements View.OnClickListener {
    MultiShapeHolderFragment$6(MultiShapeHolderFragment fragment) {
    }

    @Override
    public void onClick(View v) {
    }
}
