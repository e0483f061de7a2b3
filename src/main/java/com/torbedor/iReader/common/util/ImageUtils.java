package com.torbedor.iReader.common.util;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public final class ImageUtils {
    /**
     * Finds the MediaStore content Uri for a file path. Returns null for a null path, for no
     * match, or for an _id of 0.
     */
    public static Uri createImagePathUri(String str) {
        int i = 0;
        if (str != null) {
            // _data holds the plain file path, so a percent-encoded input is decoded before
            // matching.
            String decoded = Uri.decode(str);
            ContentResolver contentResolver = PluginRely.getAppContext().getContentResolver();
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("(");
            stringBuffer.append("_data");
            stringBuffer.append("=");
            stringBuffer.append("?");
            stringBuffer.append(")");
            // The path is passed as a selection argument rather than concatenated, so quotes in
            // file names cannot break the query.
            Cursor query = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, stringBuffer.toString(), new String[]{decoded}, null);
            if (query != null) {
                query.moveToFirst();
                // If several rows match, the last _id read wins.
                while (!query.isAfterLast()) {
                    i = query.getInt(query.getColumnIndex("_id"));
                    query.moveToNext();
                }
                query.close();
            }
            if (i != 0) {
                Uri parse2 = Uri.parse("content://media/external/images/media/" + i);
                if (parse2 != null) {
                    return parse2;
                }
            }
        }
        return null;
    }

    /**
     * Maps EXIF orientation 3, 6 and 8 to 180, 90 and 270 degrees. Any other value, a missing tag,
     * or an unreadable file gives 0.
     */
    public static int readPictureDegree(String str) {
        int i = 0;
        try {
            int attributeInt = new ExifInterface(str).getAttributeInt("Orientation", 1);
            if (attributeInt == 3) {
                i = 180;
            } else if (attributeInt == 6) {
                i = 90;
            } else if (attributeInt == 8) {
                i = 270;
            }
            return i;
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Returns a rotated copy and recycles the input. If rotation runs out of memory, the input is
     * returned unrecycled. Callers must not keep using the input afterwards.
     */
    public static Bitmap rotaingImageView(int i, Bitmap bitmap) {
        Bitmap bitmap2 = null;
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate((float) i);
        try {
            bitmap2 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
        }
        if (bitmap2 == null) {
            bitmap2 = bitmap;
        }
        if (bitmap != bitmap2) {
            bitmap.recycle();
        }
        return bitmap2;
    }

    /**
     * Decodes the file downsampled toward display width and writes it as JPEG. Returns false when
     * the bounds cannot be read.
     */
    public static boolean compressImage(String str, File file) throws IOException {
        FileInputStream fileInputStream = new FileInputStream(str);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inDither = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // This is a bounds-only pass. No pixels are allocated; only outWidth and outHeight are
        // filled, with -1 meaning the decode failed.
        BitmapFactory.decodeStream(fileInputStream, null, options);
        fileInputStream.close();
        int i = options.outWidth;
        int i2 = options.outHeight;
        if (i == -1 || i2 == -1 || i == 0 || i2 == 0) {
            return false;
        }
        float displayWidth = (float) PluginRely.getDisplayWidth();
        // height the image would have when scaled to the display width
        float scaledHeight = displayWidth * ((float) i2) / ((float) i);
        int i3;
        // Wide images larger than the display sample by the width ratio: 3000 wide on a 1080
        // display gives ceil(2.78) = 3. For tall images, i2 > scaledHeight holds exactly when i >
        // displayWidth, so the factor is also ceil(i / displayWidth). Square images always get 1.
        if (i > i2 && ((float) i) > displayWidth) {
            i3 = (int) Math.ceil((double) (((float) i) / displayWidth));
        } else if (i >= i2 || !(((float) i2) > scaledHeight)) {
            i3 = 1;
        } else {
            i3 = (int) Math.ceil((double) (((float) i2) / scaledHeight));
        }
        if (i3 <= 0) {
            i3 = 1;
        }
        BitmapFactory.Options options2 = new BitmapFactory.Options();
        options2.inSampleSize = i3;
        options2.inDither = true;
        options2.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // A fresh stream is needed because the bounds pass consumed and closed the first one.
        FileInputStream fileInputStream2 = new FileInputStream(str);
        Bitmap bitmap = BitmapFactory.decodeStream(fileInputStream2, null, options2);
        fileInputStream2.close();
        compressImage(bitmap, file);
        return true;
    }

    /**
     * Encodes as JPEG until the output is at most 1200 KB, stepping quality down by 10 on each
     * retry. The bitmap is recycled whether or not the file write succeeds.
     */
    public static void compressImage(Bitmap bitmap, File file) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        int i = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        while (byteArrayOutputStream.toByteArray().length / 1024 > 1200 && i >= 0) {
            byteArrayOutputStream.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, i, byteArrayOutputStream);
            i -= 10;
        }
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(byteArrayOutputStream.toByteArray());
            fileOutputStream.flush();
            fileOutputStream.close();
            bitmap.recycle();
        } catch (Throwable th) {
            LOG.e(th);
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                }
            }
            bitmap.recycle();
        }
    }
}
