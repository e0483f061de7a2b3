/*
 * Runnable posted once ImageLoader delivers a page's bitmap; run shows it through the adapter's
 * showBitmap, using the loading task's image view, page position and enter-animation flag.
 */
package com.torbedor.iReader.common.view;

import android.graphics.Bitmap;

class ImageDetailFrameLayout$ImagePagerAdapter$3$1$1 implements Runnable {
  final ImageDetailFrameLayout$ImagePagerAdapter$3$1 this$3;
  
  final Bitmap val$bitmap;
  
  ImageDetailFrameLayout$ImagePagerAdapter$3$1$1(ImageDetailFrameLayout$ImagePagerAdapter$3$1 this$3, Bitmap bitmap) {
    this.this$3 = this$3;
    this.val$bitmap = bitmap;
  }
  
  public void run() {
    this.this$3.this$2.this$1.showBitmap(this.val$bitmap, this.this$3.this$2.val$imageView, this.this$3.this$2.val$pos, this.this$3.this$2.val$isPlayEnterAnimation);
  }
}
