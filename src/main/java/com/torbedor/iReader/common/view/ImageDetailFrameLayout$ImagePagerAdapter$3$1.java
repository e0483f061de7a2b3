/*
 * ImageLoader callback for one pager page. On success it stores the bitmap by position in the
 * frame layout's mOriginalBitmapMap, under the adapter's lock, and posts a Runnable that displays
 * it. On error it reports a failed state for that page through notifyItemChangedState.
 */
package com.torbedor.iReader.common.view;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.torbedor.iReader.common.util.ImageHelper;

class ImageDetailFrameLayout$ImagePagerAdapter$3$1 implements ImageHelper.LoadCallback {
  final ImageDetailFrameLayout$ImagePagerAdapter$3 this$2;
  
  ImageDetailFrameLayout$ImagePagerAdapter$3$1(ImageDetailFrameLayout$ImagePagerAdapter$3 this$2) {
    this.this$2 = this$2;
  }
  
  public void onSuccess(Bitmap bitmap, String path, boolean loadFromCache) {
    synchronized (this.this$2.this$1) {
    this.this$2.this$1.frameLayout.mOriginalBitmapMap.put(this.this$2.val$pos, bitmap);
    }
    // Waits 300 ms when the map is empty or isRecycle holds for the bitmap at position 0, else
    // posts at once.
    this.this$2.this$1.frameLayout.postDelayed(new ImageDetailFrameLayout$ImagePagerAdapter$3$1$1(this, bitmap), (this.this$2.this$1.frameLayout.mOriginalBitmapMap.isEmpty() || ImageHelper.isRecycle(this.this$2.this$1.frameLayout.mOriginalBitmapMap.get(Integer.valueOf(0)))) ? 300L : 0L);
  }
  
  public void onError(Exception e, String url, Drawable placeHolder) {
    this.this$2.this$1.notifyItemChangedState(this.this$2.val$pos, false, true);
  }
}
