/*
 * Confirms a single tap when run, but only if the frame's click flag is still set; clearing the
 * flag first keeps one click from being confirmed twice.
 */
package com.torbedor.iReader.common.view;

class TapConfirmRunnable implements Runnable {
    final ImageDetailFrameLayout frameLayout;

    TapConfirmRunnable(ImageDetailFrameLayout frameLayout) {
        this.frameLayout = frameLayout;
    }

    @Override
    public void run() {
        if (frameLayout.mHasClicked) {
            frameLayout.mHasClicked = false;
            frameLayout.onSingleTapConfirmed();
        }
    }
}
