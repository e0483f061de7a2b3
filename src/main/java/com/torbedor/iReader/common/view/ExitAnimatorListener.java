/*
 * Finishes an exit or return animation of the image frame; when the target state is the origin
 * state it hides the frame and notifies the exit listener if one is set.
 */
package com.torbedor.iReader.common.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.torbedor.iReader.common.R;

class ExitAnimatorListener extends AnimatorListenerAdapter {
    final ImageDetailFrameLayout frameLayout;
    final ImageDetailFrameLayout.ViewState vsResult ;

    ExitAnimatorListener(ImageDetailFrameLayout frameLayout,ImageDetailFrameLayout.ViewState vsResult) {
        this.frameLayout = frameLayout;
        this.vsResult = vsResult;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Only reaching the origin state ends the viewer; any other target state just ends the
        // animation.
        if (vsResult.mTag == R.id.id_state_origin) {
            frameLayout.setVisibility(View.GONE);
            if (frameLayout.mExitAnimEndListener != null) {
                frameLayout.mExitAnimEndListener.onExit();
            }
        }
        // Cleared on every end, whatever the target state was.
        frameLayout.mIsFling = false;
    }
}
