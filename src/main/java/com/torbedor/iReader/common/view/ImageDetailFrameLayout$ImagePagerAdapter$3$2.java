/*
 * Runnable posted when a page's bitmap came straight from scaleOriginPic; run shows it with the
 * task's image view, position and enter-animation flag.
 */
package com.torbedor.iReader.common.view;

import android.graphics.Bitmap;

class ImageDetailFrameLayout$ImagePagerAdapter$3$2 implements Runnable {
  final ImageDetailFrameLayout$ImagePagerAdapter$3 this$2;
  
  final Bitmap val$bitmap;
  
  ImageDetailFrameLayout$ImagePagerAdapter$3$2(ImageDetailFrameLayout$ImagePagerAdapter$3 this$2, Bitmap bitmap) {
    this.this$2 = this$2;
    this.val$bitmap = bitmap;
  }
  
  public void run() {
    this.this$2.this$1.showBitmap(this.val$bitmap, this.this$2.val$imageView, this.this$2.val$pos, this.this$2.val$isPlayEnterAnimation);
  }
}
