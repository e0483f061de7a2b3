/*
 * On every frame, stores the animator's animated fraction in the grid's foldScale and requests a
 * layout so the grid can use it.
 */
package com.torbedor.bookstore4.ui.widget;

import android.animation.ValueAnimator;

class LimitGridView2$5 implements ValueAnimator.AnimatorUpdateListener {
    final LimitGridView2 gridView;

    LimitGridView2$5(LimitGridView2 gridView) {
        this.gridView = gridView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        this.gridView.foldScale = animation.getAnimatedFraction();
        this.gridView.requestLayout();
    }
}
