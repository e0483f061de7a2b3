package com.torbedor.iReader.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.torbedor.iReader.plugin.PluginRely;

/**
 * Pictures taken by the device's camera are often far larger than the screen; such a picture is
 * decoded scaled down for the preview.
 */
public class AppVersionUtil
{
    /**
     * The picture at path, sampled down by powers of two until neither side exceeds twice the
     * display's; null when the picture is no larger than that (or can't be read), so the caller
     * loads it at its own size.
     */
    public static Bitmap scaleOriginPic(String path)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int maxWidth = PluginRely.getDisplayWidth() * 2;
        int maxHeight = PluginRely.getDisplayHeight() * 2;
        if (options.outWidth <= 0 || options.outHeight <= 0
                || (options.outWidth <= maxWidth && options.outHeight <= maxHeight))
        {
            return null;
        }
        int sampleSize = 2;
        while (options.outWidth / sampleSize > maxWidth || options.outHeight / sampleSize > maxHeight)
        {
            sampleSize *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeFile(path, options);
    }
}
