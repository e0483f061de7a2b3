package com.torbedor.iReader.common.widiget;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

/**
 * An Animation that a view drives from its own onDraw: each onCallDraw advances it to the current
 * animation time, hands the interpolated time to applyTransformation(float) and asks for the next
 * frame while it runs.
 */
public abstract class IreaderAnimation extends Animation {

    private final Transformation mTransformation = new Transformation();

    public void initialize() {
        initialize(0, 0, 0, 0);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        applyTransformation(interpolatedTime);
    }

    protected void applyTransformation(float interpolatedTime) {
    }

    public void onCallDraw(View view) {
        if (!isInitialized()) {
            initialize();
        }
        if (getTransformation(AnimationUtils.currentAnimationTimeMillis(), mTransformation)) {
            view.postInvalidateOnAnimation();
        }
    }
}
