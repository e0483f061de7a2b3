/*
 * Loads images in two ways: requests started through PluginRely, and static helpers that work on
 * image files and bitmaps. The file helpers first decode only the bounds to learn the image size.
 * They then pick an inSampleSize from that size and a target, and decode again from a new stream.
 * Other helpers recompress a bitmap as JPEG under a size cap, find a media-store content URI for a
 * file path, read the EXIF rotation and rotate a bitmap. loadData binds new listeners to this
 * loader, and cancelHttpQuest cancels the channel saved by the most recent loadData.
 */
package com.torbedor.iReader.common.interact;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.torbedor.iReader.common.model.CacheMode;
import com.torbedor.iReader.plugin.PluginRely;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapLoader
{
    /**
     * Bound to the main looper, so work posted to it runs on the UI thread. It is package-visible,
     * like callback, and the listeners built in loadData are given this loader.
     */
    Handler handler;
    BitmapCallback callback;
    /**
     * Holds only the channel of the most recent loadData. A second loadData replaces it, so an
     * earlier request can no longer be cancelled through cancelHttpQuest.
     */
    private PluginRely.HttpChannelContainer httpChannel;

    public BitmapLoader(BitmapCallback callback)
    {
        this.handler = new Handler(Looper.getMainLooper());
        this.callback = callback;
    }

    /**
     * mode supplies the request type passed to PluginRely.getUrlString, and objects are forwarded
     * with it. Each call builds a new HTTP listener and cache listener around this loader.
     */
    public final void loadData(String url, CacheMode mode, Object... objects)
    {
        BitmapHttpListener httpListener = new BitmapHttpListener(this);
        BitmapCacheListener cacheListener = new BitmapCacheListener(this);
        httpChannel = PluginRely.getUrlString(mode.getRequstType(), url, httpListener, cacheListener, objects);
    }

    /**
     * The channel is nulled after cancelling, so a second call, or a call before any loadData,
     * does nothing.
     */
    public final void cancelHttpQuest()
    {
        if (httpChannel != null)
        {
            httpChannel.cancel();
            httpChannel = null;
        }
    }

    /**
     * Leaves handler and callback null. The static helpers below need no instance.
     */
    public BitmapLoader()
    {
    }

    /**
     * 获取bitmap 上传服务器
     */
    public static Bitmap getUpLoadBitmapFromPath(String pathName)
            throws IOException
    {
        Bitmap bitmap = null;
        InputStream is = new FileInputStream(pathName);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, this pass only fills outWidth and outHeight and allocates
        // no pixels. Both are -1 when the stream cannot be decoded.
        options.inJustDecodeBounds = true;
        options.inDither = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        BitmapFactory.decodeStream(is, null, options);
        is.close();
        int width = options.outWidth;
        int height = options.outHeight;
        // An undecodable or zero-sized image skips the second decode, and null is returned.
        if (width != -1 && height != -1 && width != 0 && height != 0)
        {
            int screenWidth = PluginRely.getDisplayWidth();
            // This is the height the image would have if scaled to the screen width with its
            // aspect kept. For example, a 2000x3000 image on a 1080-wide screen gives 1620.
            float screenHeight = height * (float) screenWidth / width;

            // 如果width > height，以width为基准来缩放。如果width < height 你，以height为基准来缩放
            int value = 1;
            if (width > height && width > screenWidth)
            {
                // Landscape case, scaled by width. For example, 4000 wide on a 1080 screen gives
                // 3.7, which truncates to 3. BitmapFactory then rounds inSampleSize down to a
                // power of two.
                value = (int) (width / (float) screenWidth);
            } else if (width < height && height > screenHeight)
            {
                // Portrait case. Because screenHeight follows the image's own aspect, this ratio
                // equals width / screenWidth. For example, 2000x3000 gives 3000 / 1620 = 1.85, so
                // 1. A square image matches neither branch and keeps 1.
                value = (int) (height / screenHeight);
            }
            // 处理value == 0的情况
            if (value <= 0)
            {
                value = 1;
            }

            // New Options are needed so that inJustDecodeBounds is false for the real decode. The
            // first stream was already closed, so a new one is opened.
            options = new BitmapFactory.Options();
            options.inSampleSize = value;
            options.inDither = true;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            is = new FileInputStream(pathName);
            try
            {
                bitmap = BitmapFactory.decodeStream(is, null, options);
            } finally
            {
                is.close();
            }
            // The sampled bitmap is re-encoded by compressImage, which caps its JPEG size near
            // 1500 KB.
            bitmap = compressImage(bitmap);
        }
        return bitmap;
    }

    /**
     * 获取bitmap
     */
    public static Bitmap getBitmapFromPath(String pathName, int targetW, int targetH)
            throws IOException
    {
        Bitmap bitmap = null;
        InputStream is = new FileInputStream(pathName);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inDither = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        BitmapFactory.decodeStream(is, null, options);
        is.close();
        int width = options.outWidth;
        int height = options.outHeight;
        if (width != -1 && height != -1 && width != 0 && height != 0)
        {
            int screenWidth = 0;
            float screenHeight = 0;

            // The targets bound width and height directly only when both are positive. Otherwise
            // it falls back to the screen width and the aspect-matched height, as in
            // getUpLoadBitmapFromPath.
            if (targetH > 0 && targetW > 0)
            {
                screenWidth = targetW;
                screenHeight = targetH;
            } else
            {
                screenWidth = PluginRely.getDisplayWidth();
                screenHeight = height * (float) screenWidth / width;
            }

            // 如果width > height，以width为基准来缩放。如果width < height 你，以height为基准来缩放
            int value = 1;
            if (width > height && width > screenWidth)
            {
                // For example, a 3000x1000 image with target 1000x1000 gives sample size 3.
                value = (int) (width / (float) screenWidth);
            } else if (width < height && height > screenHeight)
            {
                // For example, a 1000x3000 image with target 500x1000 gives 3000 / 1000 = 3.
                value = (int) (height / screenHeight);
            }
            // 处理value == 0的情况
            if (value <= 0)
            {
                value = 1;
            }

            options = new BitmapFactory.Options();
            options.inSampleSize = value;
            options.inDither = true;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            is = new FileInputStream(pathName);
            try
            {
                bitmap = BitmapFactory.decodeStream(is, null, options);
            } finally
            {
                is.close();
            }
            bitmap = compressImage(bitmap);
        }
        return bitmap;
    }

    public static Bitmap getAlbumBitmapFromPath(String pathName, int newWidth, int newHeight, int ratio)
            throws IOException
    {
        Bitmap bitmap = null;
        FileInputStream fis = new FileInputStream(pathName);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inDither = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        BitmapFactory.decodeStream(fis, null, options);
        fis.close();

        // The sizes are kept as floats so the ratios below stay fractional.
        float height = options.outHeight;
        float width = options.outWidth;
        // -1 means the file could not be decoded. In that case null is returned.
        if (height != -1 && width != -1)
        {
            float orgRatio = width / height;
            boolean extractThumbnail = false;
            if (newWidth != 0 && newHeight != 0)
            {
                float curRatio = newWidth / (float) newHeight;
                // A square target makes extractThumbnail center-crop the result to exactly
                // newWidth x newHeight. No aspect adjustment is done in that case.
                if (curRatio == 1)
                {
                    extractThumbnail = true;
                }
                // When the aspects differ, one target side is recomputed from the image's aspect
                // so the result keeps it.
                if (!extractThumbnail && orgRatio != curRatio)
                {
                    float setWidthRatio = width / newWidth;
                    float setHeightRatio = height / newHeight;
                    // The image is larger than the target on both sides, or smaller on both. For
                    // example, 4000x2000 (orgRatio 2) with target 300x400 keeps width 300 and sets
                    // newHeight to 150.
                    if (setWidthRatio > 1 && setHeightRatio > 1
                            || (setWidthRatio < 1 && setHeightRatio < 1))
                    {
                        if (orgRatio > 1)
                        {
                            newHeight = (int) (newWidth / orgRatio);
                        } else
                        {
                            newWidth = (int) (newHeight * orgRatio);
                        }
                    } else if (setWidthRatio < 1 && setHeightRatio > 1)
                    {
                        newWidth = (int) (newHeight * orgRatio);
                    } else if (setWidthRatio > 1 && setHeightRatio < 1)
                    {
                        newHeight = (int) (newWidth / orgRatio);
                    }
                }
            } else
            {

                // With no target, the width is a quarter of the display width. For example, 1080
                // gives 270. With a ratio, the height is width / ratio in integer division (ratio
                // 2 gives 135) and the result is cropped. Otherwise the height follows the image's
                // aspect.
                newWidth = PluginRely.getDisplayWidth() / 4;
                if (ratio != 0)
                {
                    newHeight = newWidth / ratio;
                    extractThumbnail = true;
                } else
                {
                    newHeight = (int) (newWidth / orgRatio);
                }
            }
            // 计算缩放比例
            int be = 1;
            // Images narrower than 1:10 (very tall strips) are decoded without sampling.
            if (orgRatio >= 0.1F)
            {

                boolean heightOverDouble = newHeight * 2 < height;
                boolean widthOverDouble = newWidth * 2 < width;

                // Sampling starts only when the source is more than twice the target on some side.
                if (heightOverDouble || widthOverDouble)
                {
                    int halfHeight = (int) (height / 2.0f);
                    int halfWidth = (int) (width / 2.0f);
                    // be doubles while both halved sides divided by be stay at least twice the
                    // target. For example, 4000x3000 with target 500x375 gives halves of
                    // 2000x1500. be=1 and be=2 pass, and be=4 stops the loop, giving a 1000x750
                    // decode.
                    while (true)
                    {
                        if (halfHeight / be < newHeight * 2
                                || halfWidth / be < newWidth * 2)
                        {
                            break;
                        }
                        be <<= 1;
                    }
                }
            }
            BitmapFactory.Options newOpts = new BitmapFactory.Options();
            newOpts.inJustDecodeBounds = false;
            newOpts.inDither = true;
            newOpts.inSampleSize = be;
            newOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;
            fis = new FileInputStream(pathName);
            bitmap = BitmapFactory.decodeStream(fis, null, newOpts);
            fis.close();
            if (extractThumbnail)
            {
                // OPTIONS_RECYCLE_INPUT recycles the uncropped decode once the cropped copy
                // exists.
                bitmap = ThumbnailUtils.extractThumbnail(bitmap, newWidth, newHeight, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
            }
        }
        return bitmap;
    }

    public static Bitmap compressImage(Bitmap image)
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);  //质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        int quality = 100;
        // Each pass re-encodes at a quality 10 lower, starting again at 100. Passes stop once the
        // output is at most 1500 KB, or after quality 0 has been tried, which makes eleven passes
        // at most.
        while (baos.toByteArray().length / 1024 > 1500 && quality >= 0)
        {  //循环判断如果压缩后图片是否大于1500kb,大于继续压缩
            baos.reset();//重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);//这里压缩quality%，把压缩后的数据存放到baos中
            quality -= 10;//每次都减少10
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
        // The result is a new bitmap decoded from the JPEG bytes. The input bitmap is not recycled
        // here.
        return BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片
    }

    /**
     * Returns null for a null path, when no row matches, or when the matched id is 0.
     */
    public static Uri createImagePathUri(String imagePath)
    {
        Uri uri = null;

        if (imagePath != null)
        {
            // The path is URL-decoded first, so that an encoded form such as %20 matches the
            // stored path.
            imagePath = Uri.decode(imagePath);
            ContentResolver resolver = PluginRely.getAppContext().getContentResolver();
            StringBuffer where = new StringBuffer();
            where.append("(");
            where.append(MediaStore.Images.Media.DATA);
            where.append("=?");
            where.append(")");
            Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media._ID}, where.toString(), new String[]{imagePath}, null);
            int imageId = 0;
            if (cursor != null)
            {
                cursor.moveToFirst();
                // When several rows share the path, the id of the last row is the one kept.
                while (!cursor.isAfterLast())
                {
                    int idColumn = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                    imageId = cursor.getInt(idColumn);

                    cursor.moveToNext();
                }
                cursor.close();
            }
            if (imageId != 0)
            {
                uri = Uri.parse("content://media/external/images/media/" + imageId);
            }
        }

        return uri;
    }

    public static int readPictureDegree(String path)
    {
        int degree = 0;
        try
        {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the three plain rotations map to degrees. Flipped or transposed orientations,
            // and read errors, give 0.
            switch (orientation)
            {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        return degree;
    }

    public static Bitmap rotaingImageView(int angle, Bitmap bitmap)
    {
        // 旋转图片 动作
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // 创建新的图片
        Bitmap resizedBitmap = null;
        try
        {
            // An OutOfMemoryError is swallowed, and the original bitmap is then returned
            // unrotated.
            resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                    bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError err)
        {
        }
        if (resizedBitmap == null)
        {
            resizedBitmap = bitmap;
        }
        // The source is recycled only when a new bitmap was produced, so callers must use the
        // returned bitmap from then on.
        if (bitmap != resizedBitmap)
        {
            bitmap.recycle();
        }
        return resizedBitmap;
    }

    /**
     * fromCache tells a cached delivery apart from a network one.
     */
    public interface BitmapCallback
    {

        void onSuccess(boolean fromCache, int taskCode, String data, Object... args);

        void onFail(boolean fromCache, int taskCode, String data, Object... args);
    }
}
