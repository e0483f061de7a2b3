/*
 * Image helpers for gallery and camera files: they map a file path to a MediaStore content Uri,
 * read the EXIF rotation and apply it, and shrink a picture file into a JPEG of about 1200 KB at
 * most. The two compressImage overloads chain together. The path version picks a sample size from
 * the display width, decodes the file, and hands the bitmap to the bitmap version, which encodes
 * it, writes it and recycles the bitmap.
 */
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
    public static Uri createImagePathUri(String path) {
        // 0 means not found, so a null path, a null cursor or no matching row all return null.
        int imageId = 0;
        if (path != null) {
            String decoded = Uri.decode(path);
            ContentResolver contentResolver = PluginRely.getAppContext().getContentResolver();
            // The selection built here is "(_data=?)", with the decoded path bound as its one
            // argument.
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("(");
            stringBuffer.append("_data");
            stringBuffer.append("=");
            stringBuffer.append("?");
            stringBuffer.append(")");
            Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, stringBuffer.toString(), new String[]{decoded}, null);
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    imageId = cursor.getInt(cursor.getColumnIndex("_id"));
                    cursor.moveToNext();
                }
                cursor.close();
            }
            if (imageId != 0) {
                Uri uri = Uri.parse("content://media/external/images/media/" + imageId);
                if (uri != null) {
                    return uri;
                }
            }
        }
        return null;
    }

    public static int readPictureDegree(String path) {
        int degree = 0;
        try {
            // A missing tag reads as ORIENTATION_NORMAL. It and the flip and transpose
            // orientations all map to 0 degrees.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                degree = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                degree = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                degree = 270;
            }
            return degree;
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Returns a rotated copy and recycles the input when a copy was made, so callers must use only
     * the returned bitmap. A null input gives null, and an OutOfMemoryError during rotation
     * returns the input unchanged.
     */
    public static Bitmap rotaingImageView(int degree, Bitmap bitmap) {
        Bitmap rotated = null;
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate((float) degree);
        try {
            rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
        }
        if (rotated == null) {
            rotated = bitmap;
        }
        // createBitmap can return the source itself, for example for an immutable bitmap at degree
        // 0, so this check keeps the returned bitmap from being recycled.
        if (bitmap != rotated) {
            bitmap.recycle();
        }
        return rotated;
    }

    /**
     * Decodes the file downsampled toward display width and writes it as JPEG. Returns false when
     * the bounds cannot be read or the file cannot be written.
     */
    public static boolean compressImage(String srcPath, File file) throws IOException {
        FileInputStream fileInputStream = new FileInputStream(srcPath);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only outWidth and outHeight and allocates no pixel memory. The
        // stream is then closed and reopened for the real decode.
        options.inJustDecodeBounds = true;
        options.inDither = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        BitmapFactory.decodeStream(fileInputStream, null, options);
        fileInputStream.close();
        int width = options.outWidth;
        int height = options.outHeight;
        if (width == -1 || height == -1 || width == 0 || height == 0) {
            return false;
        }
        float displayWidth = (float) PluginRely.getDisplayWidth();
        // height the image would have when scaled to the display width
        float scaledHeight = displayWidth * ((float) height) / ((float) width);
        int sampleSize;
        // Wide images larger than the display sample by the width ratio: 3000 wide on a 1080
        // display gives ceil(2.78) = 3. For tall images, height > scaledHeight holds exactly when width >
        // displayWidth, so the factor is also ceil(width / displayWidth). Square images always get 1.
        if (width > height && ((float) width) > displayWidth) {
            sampleSize = (int) Math.ceil((double) (((float) width) / displayWidth));
        } else if (width >= height || !(((float) height) > scaledHeight)) {
            sampleSize = 1;
        } else {
            // Example: 2160x4000 on a 1080 display gives scaledHeight 2000 and factor 2.
            sampleSize = (int) Math.ceil((double) (((float) height) / scaledHeight));
        }
        if (sampleSize <= 0) {
            sampleSize = 1;
        }
        BitmapFactory.Options options2 = new BitmapFactory.Options();
        options2.inSampleSize = sampleSize;
        options2.inDither = true;
        options2.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // A FileNotFoundException from either open, or an IOException from either close, reaches
        // the caller instead of giving false.
        FileInputStream fileInputStream2 = new FileInputStream(srcPath);
        Bitmap bitmap = BitmapFactory.decodeStream(fileInputStream2, null, options2);
        fileInputStream2.close();
        return compressImage(bitmap, file);
    }

    /**
     * Encodes as JPEG until the output is at most 1200 KB, stepping quality down by 10 on each
     * retry. The bitmap is recycled whether or not the file write succeeds, which the result
     * tells.
     */
    public static boolean compressImage(Bitmap bitmap, File file) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        // Size is compared in whole kilobytes, so up to 1229823 bytes passes. The first retry
        // reuses quality 100 because the decrement comes after the encode. Later tries go 90, 80
        // and so on down to 0, after which the loop ends whatever the size.
        while (byteArrayOutputStream.toByteArray().length / 1024 > 1200 && quality >= 0) {
            byteArrayOutputStream.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream);
            quality -= 10;
        }
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(byteArrayOutputStream.toByteArray());
            fileOutputStream.flush();
            fileOutputStream.close();
            bitmap.recycle();
            return true;
        } catch (Throwable th) {
            LOG.e(th);
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                }
            }
            bitmap.recycle();
            return false;
        }
    }
}
