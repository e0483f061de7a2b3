/*
 * Drives a background colour fade on the image frame: on each animation frame it passes the
 * animator's fraction through the frame's colour evaluator, blending from the starting colour to
 * the target colour.
 */
package com.torbedor.iReader.common.view;

import android.animation.ValueAnimator;

class BackgroundColorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final ImageDetailFrameLayout frameLayout;
    final int currentBackgroundColor;
    final int colorResult;

    BackgroundColorUpdateListener(ImageDetailFrameLayout frameLayout, int currentBackgroundColor, int colorResult) {
        this.frameLayout = frameLayout;
        this.currentBackgroundColor = currentBackgroundColor;
        this.colorResult = colorResult;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animated value is cast to Float, so the animator feeding this listener must produce
        // Float values or the cast throws.
        float fraction = (Float) animation.getAnimatedValue();
        frameLayout.setBackgroundColor(
                frameLayout.mColorEvaluator.evaluate(fraction, currentBackgroundColor, colorResult));
    }
}
