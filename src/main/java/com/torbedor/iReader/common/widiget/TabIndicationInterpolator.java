package com.torbedor.iReader.common.widiget;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * Where the two edges of a tab indicator stand while the pager moves from one tab to the next:
 * offset 0 is the current tab, 1 the next. Id 0 (the attribute default) is the "smart" motion, in
 * which the right edge leads and the left edge follows, so the bar stretches and then shrinks;
 * id 1 moves both edges linearly.
 */
public abstract class TabIndicationInterpolator {

    public static final int ID_SMART = 0;
    public static final int ID_LINEAR = 1;

    public static TabIndicationInterpolator of(int id) {
        return id == ID_LINEAR ? new LinearIndicationInterpolator() : new SmartIndicationInterpolator();
    }

    public abstract float getLeftEdge(float offset);

    public abstract float getRightEdge(float offset);

    private static class SmartIndicationInterpolator extends TabIndicationInterpolator {

        private final Interpolator mLeftEdgeInterpolator = new AccelerateInterpolator(3.0f);
        private final Interpolator mRightEdgeInterpolator = new DecelerateInterpolator(3.0f);

        @Override
        public float getLeftEdge(float offset) {
            return mLeftEdgeInterpolator.getInterpolation(offset);
        }

        @Override
        public float getRightEdge(float offset) {
            return mRightEdgeInterpolator.getInterpolation(offset);
        }
    }

    private static class LinearIndicationInterpolator extends TabIndicationInterpolator {

        @Override
        public float getLeftEdge(float offset) {
            return offset;
        }

        @Override
        public float getRightEdge(float offset) {
            return offset;
        }
    }
}
