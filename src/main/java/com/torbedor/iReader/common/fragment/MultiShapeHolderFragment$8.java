/*
 * Recycler view subclass that hides the soft keyboard on every touch event it receives, then lets
 * the base class handle the event as usual.
 */
package com.torbedor.iReader.common.fragment;

import android.content.Context;
import android.view.MotionEvent;

import com.torbedor.iReader.common.widiget.SuperRecycleView;

class MultiShapeHolderFragment$8 extends SuperRecycleView {
    final MultiShapeHolderFragment fragment;

    MultiShapeHolderFragment$8(MultiShapeHolderFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        this.fragment.hideSoftInputWindow();
        return super.onTouchEvent(e);
    }
}
