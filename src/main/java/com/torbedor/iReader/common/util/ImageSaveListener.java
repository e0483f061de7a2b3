/*
 * Finishes a save that GalleryImageSaver had to download first: it copies the fetched file from
 * sourcePath to destPath and triggers the gallery scan.
 */
package com.torbedor.iReader.common.util;

import android.content.Context;

import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.common.feedback.FeedBackLoader;
import com.torbedor.iReader.plugin.PluginRely;

final class ImageSaveListener implements ImageListener {
    private Context context;
    private String destPath;
    private String sourcePath;

    ImageSaveListener(String sourcePath, String destPath, Context context) {
        this.sourcePath = sourcePath;
        this.destPath = destPath;
        this.context = context;
    }

    @Override // com.torbedor.iReader.cache.ImageListener
    public final void onErrorResponse(ErrorVolley errorVolley) {
        // An error only hides the progress dialog, and nothing is copied.
        PluginRely.hideProgressDialog();
    }

    @Override // com.torbedor.iReader.cache.ImageListener
    public final void onResponse(ImageContainer imageContainer, boolean isImmediate) {
        boolean copyFailed = true;
        // isImmediate is not read. The dialog is hidden and the copy made only when isRecycle
        // rejects the bitmap. A copy result below zero counts as failure and skips the scan.
        if (!ImageUtil.isRecycle(imageContainer.mBitmap)) {
            PluginRely.hideProgressDialog();
            if (FeedBackLoader.copy(this.sourcePath, this.destPath) >= 0) {
                copyFailed = false;
            }
            if (!copyFailed) {
                GalleryImageSaver.notifyGalleryScan(this.context, this.destPath);
            }
        }
    }
}
