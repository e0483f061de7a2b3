/*
 * Blends two ARGB colours channel by channel for property animators, giving the start colour at
 * fraction 0 and the end colour at fraction 1.
 */
package com.torbedor.iReader.common.view;

import android.animation.TypeEvaluator;
import android.graphics.Color;

class ColorEvaluator implements TypeEvaluator<Integer> {
    final ImageDetailFrameLayout frameLayout;

    ColorEvaluator(ImageDetailFrameLayout frameLayout) {
        this.frameLayout = frameLayout;
    }

    @Override
    public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
        int startColor = startValue;
        int endColor = endValue;
        // Each channel is start plus the difference times fraction, truncated to int; alpha going
        // from 0 to 255 at fraction 0.5 gives 127.
        int alpha = (int) (Color.alpha(startColor) + (Color.alpha(endColor) - Color.alpha(startColor)) * fraction);
        int red = (int) (Color.red(startColor) + (Color.red(endColor) - Color.red(startColor)) * fraction);
        int green = (int) (Color.green(startColor) + (Color.green(endColor) - Color.green(startColor)) * fraction);
        // Blue uses the same linear formula, only written in another order.
        return Color.argb(alpha, red, green,
                (int) ((Color.blue(endColor) - Color.blue(startColor)) * fraction + Color.blue(startColor)));
    }
}
