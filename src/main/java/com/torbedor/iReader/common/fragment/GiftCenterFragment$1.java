/*
 * Empty-view click handler: a click on the error view switches the empty view back to its loading
 * state, and clicks on any other view are ignored.
 */
package com.torbedor.iReader.common.fragment;

import android.view.View;

import com.torbedor.iReader.common.widiget.EmptyView;

class GiftCenterFragment$1 implements EmptyView.OnViewClickListener {
   final GiftCenterFragment fragment;

   GiftCenterFragment$1(GiftCenterFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onClick(View view) {
      if(view == this.fragment.emptyView.mErrorView) {
         this.fragment.emptyView.loading();
      }

   }
}
