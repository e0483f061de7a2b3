/*
 * Background job that crops a source bitmap to a rectangle, scales the crop to the target size and
 * saves it as a JPEG through the presenter. It then posts ClipCoverDoneTask or ClipCoverFailTask
 * to the UI thread. The presenter and savePath fields are package-visible so that those two tasks
 * can read them.
 */
package com.torbedor.iReader.common.feedback;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.torbedor.iReader.plugin.PluginRely;

final class ClipCoverTask implements Runnable {

    private int tarWidth;
    private int tarHeight;
    final String savePath;
    private Bitmap orgBitmap;
    private Rect clipRect;
    final ImagePreviewPresenter presenter;

    ClipCoverTask(ImagePreviewPresenter imagePreviewPresenter, Bitmap orgBitmap, Rect clipRect, int tarWidth, int tarHeight, String savePath) {
        presenter = imagePreviewPresenter;
        this.orgBitmap = orgBitmap;
        this.clipRect = clipRect;
        this.tarWidth = tarWidth;
        this.tarHeight = tarHeight;
        this.savePath = savePath;
    }

    @Override
    public final void run() {
        // A missing or recycled source ends the job silently, with neither callback posted, so the
        // view is not notified or finished.
        if (orgBitmap == null || orgBitmap.isRecycled()) return;

        // A clip taller or wider than the source, or reaching past its edges, is reported as a
        // failure rather than passed to createBitmap.
        if(clipRect.height()> orgBitmap.getHeight() || clipRect.width()> orgBitmap.getWidth()
                || clipRect.bottom > orgBitmap.getHeight() || clipRect.right > orgBitmap.getWidth()) {
            PluginRely.runOnUiThread(new ClipCoverFailTask(ClipCoverTask.this));
            return;
        }
        // Width and height are right minus left and bottom minus top; e.g. a rect (10,20,110,220)
        // gives a 100x200 crop starting at x=10, y=20.
        Bitmap clipBitmap = Bitmap.createBitmap(orgBitmap, clipRect.left, clipRect.top, clipRect.right - clipRect.left, clipRect.bottom - clipRect.top, null, true);

        Bitmap scaleBitmap = Bitmap.createScaledBitmap(clipBitmap, tarWidth, tarHeight, true);

        // Quality is 100; ClipCoverDoneTask is posted next whatever saveBitmap returns.
        presenter.saveBitmap(scaleBitmap, savePath, 100);

        PluginRely.runOnUiThread(new ClipCoverDoneTask(ClipCoverTask.this));
    }
}
