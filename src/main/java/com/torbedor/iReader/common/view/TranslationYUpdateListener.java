/*
 * Moves the frame's source image vertically during an animation, linearly from currentValue to
 * finalValue by the animated Float fraction.
 */
package com.torbedor.iReader.common.view;

import android.animation.ValueAnimator;

class TranslationYUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final ImageDetailFrameLayout frameLayout;
    final float currentValue;
    final float finalValue;

    TranslationYUpdateListener(ImageDetailFrameLayout frameLayout, float currentValue, float finalValue) {
        this.frameLayout = frameLayout;
        this.currentValue = currentValue;
        this.finalValue = finalValue;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float fraction = (Float) animation.getAnimatedValue();
        // Going from 0 to 300, fraction 0.5 gives 0.5 × 300 + 0 = 150.
        frameLayout.mIvSource.setTranslationY(fraction * (finalValue - currentValue) + currentValue);
    }
}
