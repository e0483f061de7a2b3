/*
 * Back-button click handler that closes the owning feedback fragment through its finish method.
 */
package com.torbedor.iReader.common.fragment;

import android.view.View;

class FeedBackGroupFragment$3 implements View.OnClickListener {
   final FeedBackGroupFragment fragment;

   FeedBackGroupFragment$3(FeedBackGroupFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onClick(View view) {
      this.fragment.finish();
   }
}
