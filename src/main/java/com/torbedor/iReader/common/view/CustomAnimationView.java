/*
 * Fades a cover drawable in over half a second on top of an abstract view. startCoverAnimation
 * cancels any running animation, builds a new CoverAnimation with an accelerate-decelerate curve
 * and starts it. Each frame, that animation writes its progress into mInterpolatedTime and
 * invalidates the drawable. Subclasses call drawCover from their own drawing code, which turns
 * that progress into alpha while the animation runs and draws fully opaque otherwise. A drawable
 * must be supplied through setCoverDrawable, or nothing is drawn.
 */
package com.torbedor.iReader.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.torbedor.iReader.common.widiget.IreaderAnimation;

/**
 * 封面缩放、淡入动画view
 */
public abstract class CustomAnimationView extends View {

    protected float mInterpolatedTime;//动画运行进度

    /**
     * 定义所需的动画
     */
    protected CoverAnimation mCoverAnimation;

    private Drawable mCoverAnimateDrawable;// 封面动画层

    public CustomAnimationView(Context context) {
        super(context);
        init();
    }

    public CustomAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomAnimationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {

    }

    /**
     * 重置动画层
     */
    public void resetAnimation() {
        // Cancelling also zeroes the progress through CoverAnimation.cancel, and dropping the
        // reference makes drawCover fall back to full opacity.
        if (mCoverAnimation != null) {
            mCoverAnimation.cancel();
            mCoverAnimation = null;
        }
        mInterpolatedTime = 0;
    }

    /**
     * 封面动画层
     */
    public class CoverAnimation extends IreaderAnimation {

        protected CoverAnimation() {

        }

        @Override
        public void initialize() {
            super.initialize();

        }

        @Override
        protected void applyTransformation(float interpolatedTime) {
            super.applyTransformation(interpolatedTime);
            // Publishes progress to the enclosing view, where drawCover reads it as the alpha
            // fraction.
            mInterpolatedTime = interpolatedTime;
            if (mCoverAnimateDrawable != null) {
                // 透明度0-255变化
                invalidateDrawable(mCoverAnimateDrawable);
            }
        }

        /*
         * (non-Javadoc)
         * @see android.view.animation.Animation#cancel()
         */
        @Override
        public void cancel() {
            super.cancel();
            mInterpolatedTime = 0;
        }
    }

    /**
     * 开始封面动画层
     */
    public void startCoverAnimation() {
        // Resets first, so an earlier animation is cancelled rather than left running alongside
        // the new one.
        resetAnimation();
        mCoverAnimation = new CoverAnimation();
        mCoverAnimation.setDuration(500);
        mCoverAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        mCoverAnimation.start();
        // Requests a redraw so the first faded frame gets drawn.
        invalidate();
    }

    /**
     * 设置封面图
     */
    public void setCoverDrawable(Drawable drawable) {
        mCoverAnimateDrawable = drawable;
    }

    protected void drawCover(Canvas canvas) {
        if (mCoverAnimateDrawable != null) {
            if (mCoverAnimation != null && mCoverAnimation.hasStarted() && !mCoverAnimation.hasEnded()) {
                // Progress 0.5 gives (int)(127.5f) = 127, so the cover is about half opaque.
                mCoverAnimateDrawable.setAlpha((int) (mInterpolatedTime * 255.0f));
            } else {
                // With no animation, or one not yet started or already ended, the cover is forced
                // back to full alpha.
                mCoverAnimateDrawable.setAlpha(255);
            }
            mCoverAnimateDrawable.draw(canvas);
        }
    }

    public abstract boolean isBmpRecycled();

}
