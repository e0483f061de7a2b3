/*
 * Background task that loads the full image for one pager page. It first makes sure the shared
 * position-to-bitmap map exists, then tries AppVersionUtil.scaleOriginPic on the file. If
 * isRecycle does not hold for that bitmap, the bitmap is stored and shown through a posted
 * Runnable. If it does hold, the file's dimensions are read with a bounds-only decode and
 * ImageLoader loads the image at that size, with ImagePagerAdapter$3$1 storing and showing the
 * result. A failure while reading dimensions reports the page as failed.
 */
package com.torbedor.iReader.common.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.torbedor.iReader.common.util.AppVersionUtil;
import com.torbedor.iReader.common.util.ImageLoader;
import com.torbedor.iReader.common.util.ImageHelper;

import java.io.FileInputStream;
import java.util.HashMap;

class ImageDetailFrameLayout$ImagePagerAdapter$3 implements Runnable {
  final ImageDetailFrameLayout.ImagePagerAdapter this$1;
  
  final boolean val$isPlayEnterAnimation;
  
  final int val$pos;
  
  final String val$path;
  
  final ImageView val$imageView;
  
  ImageDetailFrameLayout$ImagePagerAdapter$3(ImageDetailFrameLayout.ImagePagerAdapter this$1, String path, int pos, ImageView imageView, boolean isPlayEnterAnimation) {
    this.this$1 = this$1;
    this.val$path = path;
    this.val$pos = pos;
    this.val$imageView = imageView;
    this.val$isPlayEnterAnimation = isPlayEnterAnimation;
  }
  
  public void run() {
    // The map is created lazily under the adapter's lock, so tasks running at once share one map.
    synchronized (this.this$1) {
    if (this.this$1.frameLayout.mOriginalBitmapMap == null)
      this.this$1.frameLayout.mOriginalBitmapMap = new HashMap<Integer,Bitmap>(); 
    }
    Bitmap loadingBmp = AppVersionUtil.scaleOriginPic(this.val$path);
    if (ImageHelper.isRecycle(loadingBmp)) {
      // Pages load at once on a pool, and the stream and options are the adapter's: one page at a time.
      synchronized (this.this$1) {
      try {
        this.this$1.inputStream = new FileInputStream(this.val$path);
        this.this$1.options = new BitmapFactory.Options();
        // With bounds-only decoding, decodeStream builds no bitmap and just fills outWidth and
        // outHeight, which become the size passed to loadImage.
        this.this$1.options.inJustDecodeBounds = true;
        this.this$1.options.inDither = true;
        this.this$1.options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        BitmapFactory.decodeStream(this.this$1.inputStream, null, this.this$1.options);
        this.this$1.inputStream.close();
      } catch (Exception e) {
        e.printStackTrace();
        final ImageDetailFrameLayout.ImagePagerAdapter adapter = this.this$1;
        final int pos = this.val$pos;
        // The failed state is reported through frameLayout.post so it runs on the view's thread;
        // the return skips loadImage.
        adapter.frameLayout.post(() -> adapter.notifyItemChangedState(pos, false, true));
        return;
      } 
      // Still inside the lock, so these options are read before another page's task replaces them.
      ImageLoader.getInstance().loadImage(this.val$path, new ImageDetailFrameLayout$ImagePagerAdapter$3$1(this), this.this$1.options.outWidth, this.this$1.options.outHeight);
      }
    } else {
      synchronized (this.this$1) {
      this.this$1.frameLayout.mOriginalBitmapMap.put(Integer.valueOf(this.val$pos), loadingBmp);
      
      // Uses the same rule as the ImageLoader path: 300 ms when the map is empty or page 0's
      // bitmap is missing or recycled, otherwise no delay.
      this.this$1.frameLayout.postDelayed(new ImageDetailFrameLayout$ImagePagerAdapter$3$2(this, loadingBmp), (this.this$1.frameLayout.mOriginalBitmapMap.isEmpty() || ImageHelper.isRecycle(this.this$1.frameLayout.mOriginalBitmapMap.get(Integer.valueOf(0)))) ? 300L : 0L);
      }
    } 
  }
}
