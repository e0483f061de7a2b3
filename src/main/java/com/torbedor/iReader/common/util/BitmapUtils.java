/*
 * Decodes image files into bitmaps sized for display, re-encodes bitmaps as JPEG to keep them near
 * a size limit, reads EXIF rotation and rotates bitmaps, and picks a file URI helper by SDK level.
 * Each path-based loader decodes twice. The first pass uses inJustDecodeBounds to read only the
 * dimensions, and the second decodes pixels from a new stream with a computed inSampleSize.
 * getBitmapFromPath and getUpLoadBitmapFromPath pass their result through compressImage.
 * readPictureDegree supplies the angle that rotaingImageView applies.
 */
package com.torbedor.iReader.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {
    public static Bitmap compressImage(Bitmap image) {

        // Returns a new bitmap decoded from the final JPEG bytes. The input bitmap is not recycled
        // here, and the caller still owns it.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        image.compress(Bitmap.CompressFormat.JPEG, options, baos);
        // The limit applies to the encoded JPEG length in whole KB. Loop passes use quality 100,
        // 90, … 0. After the pass at 0, options becomes -10 and the loop stops even if the data is
        // still over 1500KB.
        while (baos.toByteArray().length / 1024 > 1500 && options >= 0) {    //循环判断如果压缩后图片是否大于1500kb,大于继续压缩
            baos.reset();//重置baos即让下一次的写入覆盖之前的内容
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;//每次都减少10
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());

        // The log below reports the decoded pixel memory, not the JPEG length the loop measured.
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);
        LOG.I("ImageTools", "bitmap size after compress = " + bitmap.getByteCount() / 1024 + "KB");
        return bitmap;
    }

    public static Uri createImagePathUri(String filePath) {
        // API 24 (Android N) and above take the get24MediaFileUri helper; older levels take
        // getMediaFileUri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return CommonUtil.get24MediaFileUri(new File(filePath));
        } else {
            return CommonUtil.getMediaFileUri(new File(filePath));
        }
    }

    /**
     * 获取封面Bitmap
     */
    public static Bitmap getAlbumBitmapFromPath(String path, int reqW, int reqH,
            int wh) throws IOException {
        Bitmap bitmap = null;
        // First pass: with inJustDecodeBounds set, decodeStream fills only outWidth and outHeight.
        // That consumes the stream, so it is closed and a new one is opened for the real decode.
        BitmapFactory.Options opt = new BitmapFactory.Options();
        FileInputStream fis = new FileInputStream(path);
        opt.inJustDecodeBounds = true;
        opt.inDither = true;
        opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
        BitmapFactory.decodeStream(fis, null, opt);
        fis.close();
        // scale is the source width / height. A 600×800 image gives 0.75.
        float srcHeight = opt.outHeight;
        float srcWidth = opt.outWidth;
        // BitmapFactory reports -1 dimensions when the file cannot be decoded, and the method then
        // returns null.
        if (srcHeight == -1 || srcWidth == -1) {
            return bitmap;
        }
        boolean isSqrt = false;
        int inSampleSize = 1;
        int destWid = 0;
        int destHig = 0;
        float scale = srcWidth / srcHeight;
        // Without a full requested size, the width becomes a quarter of the display width. A
        // nonzero wh gives height reqW / wh in integer math and later forces a crop; otherwise the
        // height follows the source aspect. For example, a 1080 display and a 600×800 source give
        // 270×360.
        if (reqW == 0 || reqH == 0) {
            reqW = PluginRely.getDisplayWidth() / 4;
            destWid = reqW;
            if (wh != 0) {
                destHig = reqW / wh;
                isSqrt = true;
            } else {
                destHig = (int) (reqW / scale);

            }
        } else {
            // isSqrt is true exactly when reqW equals reqH. Such a request, or one already
            // matching the source aspect, keeps the requested size unchanged.
            float reqScale = ((float) reqW) / reqH;
            isSqrt = (reqScale == 1);
            destWid = reqW;
            destHig = reqH;
            if (!(isSqrt || scale == reqScale)) {
                float wDaltle = srcWidth / destWid;
                float hDaltle = srcHeight / destHig;
                // Ratios here are source size over target size. When both are above 1 or both
                // below 1, one target side is recomputed from the source aspect. For example,
                // 1200×800 asked at 400×300 becomes 400×266. Mixed ratios go to the else branch.
                // If either ratio equals exactly 1, neither branch changes anything.
                if ((wDaltle > 1 && hDaltle > 1) || (wDaltle < 1 && hDaltle < 1)) {
                    // 输出结果为目标尺寸
                    if (scale > 1) {
                        // 短边缩放 求长
                        destHig = (int) (destWid / scale);
                    } else {
                        // 短边缩放 求宽
                        destWid = (int) (destHig * scale);
                    }
                } else {
                    // 求短边缩放
                    if (wDaltle < 1 && hDaltle > 1) {
                        // 短边缩放 求宽
                        destWid = (int) (destHig * scale);
                    } else if (wDaltle > 1 && hDaltle < 1) {
                        // 短边缩放 求长
                        destHig = (int) (destWid / scale);
                    }
                }
            }
        }
        //根据设置的宽高进行加载缩放
        if (scale < 0.1f) {
            // A source narrower than a tenth of its height is decoded at full resolution.
            inSampleSize = 1;
        } else if (srcHeight > destHig * 2 || srcWidth > destWid * 2) {
            // The sources are halved, and inSampleSize doubles while both halved sides still reach
            // twice the target. For example, 4000×3000 for a 400×300 target halves to 2000×1500,
            // and the sample size goes 1→2→4, decoding about 1000×750. Since halved/(s/2) equals
            // original/s, the decode stays at least twice the target in both sides.
            srcHeight /= 2f;
            srcWidth /= 2f;
            while ((srcHeight / inSampleSize >= destHig * 2)
                    && (srcWidth / inSampleSize >= destWid * 2)) {
                inSampleSize *= 2;
            }
        }
        // Fresh Options, so the bounds-only flag and the outputs of the first pass do not carry
        // into the pixel decode.
        opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = false;
        opt.inDither = true;
        opt.inSampleSize = inSampleSize;
        opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
        fis = new FileInputStream(path);
        bitmap = BitmapFactory.decodeStream(fis, null, opt);
        fis.close();
        // ThumbnailUtils.extractThumbnail scales and center-crops to exactly destWid×destHig and
        // recycles the sampled bitmap. Without the crop, the sampled bitmap can be larger than the
        // target.
        if (isSqrt) {
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, destWid, destHig,
                    ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        }
        return bitmap;
    }

    /**
     * 获取列表Bitmap
     */
    public static Bitmap getBitmapFromPath(String path, int width, int height)
            throws IOException {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        InputStream is = new FileInputStream(path);
        opts.inJustDecodeBounds = true;
        opts.inDither = true;
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        BitmapFactory.decodeStream(is, null, opts);
        is.close();
        int imgWidth = opts.outWidth;
        int imgHeight = opts.outHeight;

        // Zero or -1 bounds mean the decode failed or the image is empty, so null is returned
        // before any pixel decode.
        if (imgWidth == -1 || imgHeight == -1 || imgWidth == 0 || imgHeight == 0) {
            return null;
        }
        float targetWidth;
        float targetHeight;
        float realWidth = imgWidth * 1.0f;
        float realHeight = imgHeight * 1.0f;

        // Only a positive width and height together are used. Otherwise the target is the display
        // width, with the height kept at the source aspect.
        if (height > 0 && width > 0) {
            targetWidth = width;
            targetHeight = height;
        } else {
            targetWidth = PluginRely.getDisplayWidth();
            targetHeight = targetWidth * 1.0f * realHeight / realWidth;
        }

        int scale = 1;
        // Only the longer side decides, with the float ratio truncated. For example, 3000×2000
        // against 1080 gives 2.77, so 2. A square image matches neither branch and keeps 1.
        if (imgWidth > imgHeight && realWidth > targetWidth) {
            scale = (int) (realWidth / targetWidth);
        } else if (imgWidth < imgHeight && realHeight > targetHeight) {
            scale = (int) (realHeight / targetHeight);
        }

        if (scale <= 0) {//兼容，不发生
            scale = 1;
        }

        opts = new BitmapFactory.Options();
        // BitmapFactory rounds inSampleSize down to a power of two, so a scale of 3 samples like
        // 2.
        opts.inSampleSize = scale;
        opts.inDither = true;
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        is = new FileInputStream(path);
        Bitmap cur = BitmapFactory.decodeStream(is, null, opts);
        is.close();

        // 函数内已经判断了Bitmap是否大于阀值
        cur = compressImage(cur);
        return cur;
    }

    /**
     * 获取输出图片的Bitmap
     */
    public static Bitmap getUpLoadBitmapFromPath(String path) throws IOException {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        InputStream is = new FileInputStream(path);
        opts.inJustDecodeBounds = true;
        opts.inDither = true;
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        BitmapFactory.decodeStream(is, null, opts);
        is.close();
        int imgWidth = opts.outWidth;
        int imgHeight = opts.outHeight;

        if (imgWidth == -1 || imgHeight == -1 || imgWidth == 0 || imgHeight == 0) {
            return null;
        }
        float targetWidth = PluginRely.getDisplayWidth();
        float realWidth = imgWidth * 1.0f;
        float realHeight = imgHeight * 1.0f;
        // The target is always the display width, with the height keeping the source aspect.
        float targetHeight = targetWidth * 1.0f * realHeight / realWidth;

        int scale = 1;
        if (imgWidth > imgHeight && realWidth > targetWidth) {
            scale = (int) (realWidth / targetWidth);
        } else if (imgWidth < imgHeight && realHeight > targetHeight) {
            scale = (int) (realHeight / targetHeight);
        }
        // This estimates the ARGB_8888 pixel memory at 4 bytes per pixel. For example, 1080×1920
        // gives 8,294,400 bytes, about 8100KB.
        long bitmapSize = imgWidth * imgHeight * 4;
        LOG.I("ImageTools", "pic width = " + imgWidth + ", pic height = " + imgHeight +
                ", size = " + bitmapSize / 1024 + "KB");
        // Over 2MB of estimated pixels, the scale is set to 2, replacing the ratio above even when
        // that ratio was larger. For example, a 4320-wide landscape image on a 1080 display
        // computes 4, then becomes 2.
        if (bitmapSize > 2 * 1024 * 1024) {
            LOG.I("ImageTools", "original size / SIZE_LIMIT_2M = " + (bitmapSize * 1.0f / SIZE_LIMIT_2M));
            scale = 2;
        }

        if (scale <= 0) {//兼容，不发生
            scale = 1;
        }

        opts = new BitmapFactory.Options();
        opts.inSampleSize = scale;
        opts.inDither = true;
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        is = new FileInputStream(path);
        Bitmap cur = BitmapFactory.decodeStream(is, null, opts);
        LOG.I("ImageTools", "bitmap size before compress = " + cur.getByteCount() / 1024 + "KB");
        is.close();

        return compressImage(cur);
    }

    /**
     * 读取图片属性：旋转的角度
     * @param path 图片绝对路径
     * @return degree旋转的角度
     */
    public static int readPictureDegree(String path) {
        /**竖屏拍照时，需对图片进行角度校正*/
        int degree  = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure rotation tags map to an angle. Flipped or transposed
            // orientations, a missing tag and an IOException all leave 0.
            switch (orientation){
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * 旋转图片
     * @param angle 旋转的角度
     * @param bitmap 图片资源
     * @return Bitmap
     */
    public static Bitmap rotaingImageView(int angle , Bitmap bitmap) {
        //旋转图片 动作
        Matrix matrix = new Matrix();;
        matrix.postRotate(angle);
        // 创建新的图片
        Bitmap resizedBitmap = null;
        try {
            // The last argument enables bilinear filtering. Rotating by 90 or 270 swaps width and
            // height in the result.
            resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError ignored) {

        }
       // If allocation ran out of memory, the original bitmap is returned unrotated.
       if(null == resizedBitmap){
           resizedBitmap = bitmap;
       }
       // createBitmap can hand back the same instance, for example for angle 0. The input is
       // recycled only when a distinct bitmap was made, so callers must switch to the returned
       // reference.
       if(bitmap != resizedBitmap){
           bitmap.recycle();
       }
        return resizedBitmap;
    }

    /**
     * Appears only in the log message. The threshold check uses the equal literal.
     */
    private static final int SIZE_LIMIT_2M = 2 * 1024 * 1024;
}
