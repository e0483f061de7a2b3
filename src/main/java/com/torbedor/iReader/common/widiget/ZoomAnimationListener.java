/*
 * Tracks one zoom animation on a ZoomImageView, disabling the view while it runs and re-enabling
 * it on end or cancel. For a reverse animation, the view's click listener, if set, is called once.
 * clickReported stops a second call when a cancel is followed by an end.
 */
package com.torbedor.iReader.common.widiget;

import android.animation.Animator;

/**
 * 动画过程监听：动画期间禁用控件，反向动画结束或取消后回调点击监听.
 */
class ZoomAnimationListener implements Animator.AnimatorListener {

    final ZoomImageView zoomImageView;
    final boolean reverse;
    private boolean clickReported;

    ZoomAnimationListener(ZoomImageView zoomImageView, boolean reverse) {
        this.zoomImageView = zoomImageView;
        this.reverse = reverse;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        zoomImageView.setEnabled(false);
        // Cleared on every start, so a reused listener can report again.
        clickReported = false;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        zoomImageView.setEnabled(true);
        if (reverse && !clickReported && zoomImageView.mListener != null) {
            clickReported = true;
            zoomImageView.mListener.onClick();
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        zoomImageView.setEnabled(true);
        if (reverse && !clickReported && zoomImageView.mListener != null) {
            clickReported = true;
            zoomImageView.mListener.onClick();
        }
    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }
};
