/*
 * Animates an ImageView from one recorded view state to another. It interpolates translation,
 * rotation, scale, alpha and, when both dimensions change, layout size, all by the animator's
 * Float fraction.
 */
package com.torbedor.iReader.common.view;

import android.animation.ValueAnimator;
import android.widget.ImageView;

final class ViewStateUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final ImageDetailFrameLayout.ViewState vsResult;
    final ImageView view;
    final ImageDetailFrameLayout.ViewState vsCurrent;

    ViewStateUpdateListener(ImageDetailFrameLayout.ViewState vsResult, ImageView view, ImageDetailFrameLayout.ViewState vsCurrent) {
        this.vsResult = vsResult;
        this.view = view;
        this.vsCurrent = vsCurrent;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        final float value = (Float) animation.getAnimatedValue();
        // A zero pivot in the target means the view keeps its current pivot, so a pivot of exactly
        // 0 cannot be set here.
        if (vsResult.mPivotX != 0) view.setPivotX(vsResult.mPivotX);
        if (vsResult.mPivotY != 0) view.setPivotY(vsResult.mPivotY);
        view.setTranslationX(vsCurrent.mTranslationX + (vsResult.mTranslationX - vsCurrent.mTranslationX) * value);
        view.setTranslationY(vsCurrent.mTranslationY + (vsResult.mTranslationY - vsCurrent.mTranslationY) * value);
        // Rotation is wrapped with % 360, so going from 350 to 370 ends at 10; negative angles
        // keep their sign.
        view.setRotation((vsCurrent.mRotation + (vsResult.mRotation - vsCurrent.mRotation) * value) % 360.0f);
        view.setScaleX(vsCurrent.mScaleX + (vsResult.mScaleX - vsCurrent.mScaleX) * value);
        view.setScaleY(vsCurrent.mScaleY + (vsResult.mScaleY - vsCurrent.mScaleY) * value);
        view.setAlpha(vsCurrent.mAlpha + (vsResult.mAlpha - vsCurrent.mAlpha) * value);

        // Size is animated only when width and height both differ and the target is nonzero;
        // 540x960 to 1080x1920 at 0.5 gives 810x1440, and requestLayout makes the changed
        // LayoutParams take effect.
        if (vsCurrent.mWidth != vsResult.mWidth && vsCurrent.mHeight != vsResult.mHeight
                && vsResult.mWidth != 0 && vsResult.mHeight != 0) {
            view.getLayoutParams().width = (int) (vsCurrent.mWidth +
                    (vsResult.mWidth - vsCurrent.mWidth) * value);
            view.getLayoutParams().height = (int) (vsCurrent.mHeight +
                    (vsResult.mHeight - vsCurrent.mHeight) * value);
            view.requestLayout();
        }
    }
}
