/*
 * Marks the grid's animation as pending from its start until it ends or is cancelled; repeats
 * leave the flag alone.
 */
package com.torbedor.bookstore4.ui.widget;

import android.animation.Animator;

class LimitGridView2$4 implements Animator.AnimatorListener {
    final LimitGridView2 gridView;

    LimitGridView2$4(LimitGridView2 gridView) {
        this.gridView = gridView;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // Cancelling clears the flag too, so foldPending is false whichever way the animator
        // stops.
        this.gridView.foldPending = false;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        this.gridView.foldPending = false;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationStart(Animator animation) {
        this.gridView.foldPending = true;
    }
}
