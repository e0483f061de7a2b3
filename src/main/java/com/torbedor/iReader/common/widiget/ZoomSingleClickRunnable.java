/*
 * When run, it reports a single click on the ZoomImageView only if single clicks are still allowed
 * and less than 500 ms have passed since mCurTime. It removes the tap callback first.
 */
package com.torbedor.iReader.common.widiget;

/**
 * 延迟执行的单击检测：仍可单击且距记录时间不足500ms时触发单击
 */
class ZoomSingleClickRunnable implements Runnable {

    final ZoomImageView zoomImageView;

    ZoomSingleClickRunnable(ZoomImageView zoomImageView) {
        this.zoomImageView = zoomImageView;
    }

    @Override
    public void run() {
        long nowTime = System.currentTimeMillis();
        if (zoomImageView.mCanSingleClick && nowTime - zoomImageView.mCurTime < 500) {
            zoomImageView.removeTapCallback();
            zoomImageView.onSingleClick();
        }
    }

}
