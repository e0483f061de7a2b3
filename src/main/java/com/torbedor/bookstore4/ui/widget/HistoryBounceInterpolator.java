/*
 * Returns 1 − e^(−t/damping)·cos(frequency·t): 0 at t=0, peaking near 1.18 around t=0.52, then
 * settling to about 0.966 at t=1, an overshooting, damped motion.
 */
package com.torbedor.bookstore4.ui.widget;

import android.view.animation.Interpolator;

/**
 * Function: 阻力动画
 */
public class HistoryBounceInterpolator implements Interpolator {

    double damping;

    double frequency;

    HistoryBounceInterpolator() {

        damping = 0.3;

        frequency = 6.0;
    }

    @Override
    public float getInterpolation(float inputt) {
        inputt = -inputt;

        return (float) ((Math.pow(Math.E, inputt / damping) * -1.0f) * Math.cos(frequency * inputt) + 1.0);
    }
}
