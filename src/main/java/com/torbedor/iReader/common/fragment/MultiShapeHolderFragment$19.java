/*
 * Animator listener that grows or shrinks a view's height linearly between two values.
 */
package com.torbedor.iReader.common.fragment;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

class MultiShapeHolderFragment$19 implements ValueAnimator.AnimatorUpdateListener {
    final View animatedView;
    final int startHeight;
    final int endHeight;

    MultiShapeHolderFragment$19(MultiShapeHolderFragment fragment, View view, int startHeight, int endHeight) {
        this.animatedView = view;
        this.startHeight = startHeight;
        this.endHeight = endHeight;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float currentPercent = animation.getAnimatedFraction();
        ViewGroup.LayoutParams layoutParams = this.animatedView.getLayoutParams();
        int startHeight = this.startHeight;
        // Uses the animated fraction, so only the animator's timing matters: going from 100 to
        // 300, a fraction of 0.25 gives 150. The int cast drops fractions of a pixel.
        layoutParams.height = (int) ((this.endHeight - startHeight) * currentPercent + startHeight);
        // Without requestLayout the changed height would not be applied.
        this.animatedView.requestLayout();
    }
}
