/*
 * Reports the outcome of saving an image to a file. On load success it checks that the target file
 * exists, asks the media scanner to index it and shows a toast. A missing file or a load error
 * shows the failure toast.
 */
package com.torbedor.iReader.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;

import com.torbedor.iReader.common.util.ImageUtil;
import com.torbedor.iReader.plugin.PluginRely;

import java.io.File;

class SaveImageCallback implements ImageUtil.ImageCallback {
    final ImageDetailFrameLayout frameLayout;
    final String filePath;
    final Context context;

    SaveImageCallback(ImageDetailFrameLayout frameLayout, String filePath, Context context) {
        this.frameLayout = frameLayout;
        this.filePath = filePath;
        this.context = context;
    }

    @Override
    public void onSuccess(Bitmap bitmap, String url, boolean isGifFromCache) {
        // The bitmap argument is not used; success depends only on whether a file exists at
        // filePath.
        File file = new File(filePath);
        if (file.exists()) {
            // 刷新相册
            MediaScannerConnection.scanFile(context.getApplicationContext(),
                    new String[]{file.getAbsolutePath()}, null, null);
            PluginRely.showToast("图片已保存到相册");
        } else {
            PluginRely.showToast("保存失败");
        }
    }

    @Override
    public void onError(Exception e, String url, Drawable errorDrawable) {
        PluginRely.showToast("保存失败");
    }
}
