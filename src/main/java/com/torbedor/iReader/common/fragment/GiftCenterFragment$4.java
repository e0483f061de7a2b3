/*
 * Title-bar navigation handler that closes the gift center fragment through its finish method.
 */
package com.torbedor.iReader.common.fragment;

import android.view.View;

class GiftCenterFragment$4 implements View.OnClickListener {
   final GiftCenterFragment fragment;

   GiftCenterFragment$4(GiftCenterFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onClick(View view) {
      this.fragment.finish();
   }
}
