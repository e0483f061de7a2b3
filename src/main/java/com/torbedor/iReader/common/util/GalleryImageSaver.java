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
     * Copies the downloaded image for str into the save directory, named by millisecond timestamp
     * plus .jpg. An empty or null str does nothing.
     */
    public static void saveImageToGallery(Context context, String str) {
        if (!TextUtils.isEmpty(str)) {
            String downloadFullIconPathHashCode = PluginRely.getDownloadFullIconPathHashCode(str);
            Bitmap cachedBitmap = VolleyLoader.getInstance().getCachedBitmap(downloadFullIconPathHashCode, PluginRely.getDisplayWidth(), PluginRely.getDisplayHeight());
            String str2 = PATH.getImageSaveDir() + System.currentTimeMillis() + ".jpg";
            // With a usable cached bitmap, the file at the hash path is copied now. Otherwise the
            // image is fetched at display size, and ImageSaveListener copies it. A negative copy
            // result skips the scan.
            if (!ImageUtil.isRecycle(cachedBitmap)) {
                if (FeedBackLoader.copy(downloadFullIconPathHashCode, str2) >= 0) {
                    notifyGalleryScan(context, str2);
                }
            } else {
                PluginRely.showProgressDialog("图片下载中...  ");
                PluginRely.volleyGetWh(new ImageSaveListener(downloadFullIconPathHashCode, str2, context), str, downloadFullIconPathHashCode, PluginRely.getDisplayWidth(), PluginRely.getDisplayHeight(), Bitmap.Config.ARGB_8888);
            }
        }
    }

    static void notifyGalleryScan(Context context, String str) {
        try {
            // The toast comes first, so it still shows if the broadcast throws. The broadcast asks
            // the media scanner to index the file.
            PluginRely.showToast("图片已保存至" + str);
            context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse("file://" + str)));
        } catch (Throwable th) {
            LOG.e(th);
        }
    }
}
