/*
 * Saves a network image to the device gallery. When the image is already in the bitmap cache, its
 * file is copied at once. Otherwise a download starts and ImageSaveListener makes the copy when
 * the download completes. Both paths end in notifyGalleryScan, which shows the user the path and
 * asks the media scanner to index the file.
 */
package com.torbedor.iReader.common.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.common.feedback.FeedBackLoader;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;

public final class GalleryImageSaver {
    /**
     * Copies the downloaded image for url into the save directory, named by millisecond timestamp
     * plus .jpg. An empty or null url does nothing.
     */
    public static void saveImageToGallery(Context context, String url) {
        if (!TextUtils.isEmpty(url)) {
            // The same key serves as the cache lookup key and as the source path that
            // FeedBackLoader.copy reads, both here and in ImageSaveListener.
            String downloadFullIconPathHashCode = PluginRely.getDownloadFullIconPathHashCode(url);
            Bitmap cachedBitmap = VolleyLoader.getInstance().getCachedBitmap(downloadFullIconPathHashCode, PluginRely.getDisplayWidth(), PluginRely.getDisplayHeight());
            String savePath = PATH.getImageSaveDir() + System.currentTimeMillis() + ".jpg";
            if (!ImageUtil.isRecycle(cachedBitmap)) {
                if (FeedBackLoader.copy(downloadFullIconPathHashCode, savePath) >= 0) {
                    notifyGalleryScan(context, savePath);
                }
            } else {
                PluginRely.showProgressDialog("图片下载中...  ");
                PluginRely.volleyGetWh(new ImageSaveListener(downloadFullIconPathHashCode, savePath, context), url, downloadFullIconPathHashCode, PluginRely.getDisplayWidth(), PluginRely.getDisplayHeight(), Bitmap.Config.ARGB_8888);
            }
        }
    }

    /**
     * Any Throwable from the toast or the broadcast is logged and not thrown. The toast comes
     * first, so it shows even if the broadcast fails.
     */
    static void notifyGalleryScan(Context context, String filePath) {
        try {
            PluginRely.showToast("图片已保存至" + filePath);
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + filePath)));
        } catch (Throwable th) {
            LOG.e(th);
        }
    }
}
