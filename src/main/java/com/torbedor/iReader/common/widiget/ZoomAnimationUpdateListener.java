/*
 * Each frame, scale moves linearly from startScale to finalScale by the animated fraction, and
 * translation is set from the pivot differences. Pan offsets shrink toward zero and are copied
 * into mDynamic together with the scale. If there is a background, a reverse run fades the paint
 * and background out, while a forward run keeps the paint opaque and raises background alpha from
 * 0.75 to full.
 */
package com.torbedor.iReader.common.widiget;

import android.animation.ValueAnimator;

/**
 * 缩放动画的逐帧更新：按进度插值缩放比例、平移和透明度.
 */
class ZoomAnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {


    final ZoomImageView zoomImageView;
    final boolean reverse;

    ZoomAnimationUpdateListener(ZoomImageView zoomImageView, boolean reverse) {
        this.zoomImageView = zoomImageView;
        this.reverse = reverse;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        float scale = zoomImageView.startScale + valueAnimator.getAnimatedFraction() * (zoomImageView.finalScale - zoomImageView.startScale);
        // Forward runs from minus the pivot difference to 0, while reverse runs from 0 to plus it.
        // For example, fraction 0.25 with a difference of 40 gives -30 forward and 10 reverse.
        zoomImageView.mTransY = (reverse ? valueAnimator.getAnimatedFraction() : -(1 - valueAnimator.getAnimatedFraction())) * (zoomImageView.finalPivotY - zoomImageView.startPivotY);
        zoomImageView.mTransX = (reverse ? valueAnimator.getAnimatedFraction() : -(1 - valueAnimator.getAnimatedFraction())) * (zoomImageView.finalPivotX - zoomImageView.startPivotX);

        // Scales the already-reduced value, so the decay compounds across frames and reaches 0 at
        // fraction 1.
        zoomImageView.mStartPanX = (int) ((1 - valueAnimator.getAnimatedFraction()) * zoomImageView.mStartPanX);
        zoomImageView.mStartPanY = (int) ((1 - valueAnimator.getAnimatedFraction()) * zoomImageView.mStartPanY);
        zoomImageView.mDynamic.setCurrPanX(zoomImageView.mStartPanX);
        zoomImageView.mDynamic.setCurrPanY(zoomImageView.mStartPanY);

        zoomImageView.mDynamic.setScale(scale);
        if (null != zoomImageView.getBackground()) {
            zoomImageView.mPaint.setAlpha((int) ((reverse ? (1 - valueAnimator.getAnimatedFraction()) : 1) * 255));
            zoomImageView.getBackground().setAlpha((int) ((reverse ? (1 - valueAnimator.getAnimatedFraction()) : (0.75 + 0.25 * valueAnimator.getAnimatedFraction())) * 255));
        }
        zoomImageView.invalidate();
    }
}
