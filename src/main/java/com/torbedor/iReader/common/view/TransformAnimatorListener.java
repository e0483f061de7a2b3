/*
 * Keeps the frame's isInTransformAnimation flag true from the start of a transform animation until
 * it ends or is cancelled.
 */
package com.torbedor.iReader.common.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class TransformAnimatorListener extends AnimatorListenerAdapter {
    final ImageDetailFrameLayout frameLayout;

    TransformAnimatorListener(ImageDetailFrameLayout frameLayout) {
        this.frameLayout = frameLayout;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // Android calls cancel before end, so the flag is cleared here and again in
        // onAnimationEnd.
        frameLayout.isInTransformAnimation = false;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        frameLayout.isInTransformAnimation = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        frameLayout.isInTransformAnimation = false;
    }
}
