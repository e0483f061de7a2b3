/*
 * Tab-click handler for the gift pager that moves it to the clicked tab.
 */
package com.torbedor.iReader.common.fragment;

import com.torbedor.iReader.common.view.SlidingTabStrip;

class GiftCenterFragment$3 implements SlidingTabStrip.DelegateTabClickListener {
   final GiftCenterFragment fragment;

   GiftCenterFragment$3(GiftCenterFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onTabClick(int index) {
      // Uses currentIndex from the page listener: from 1 to 2 the gap is 1 and scrolls smoothly,
      // from 0 to 3 it jumps without animation.
      if(Math.abs(this.fragment.currentIndex - index) < 2) {
         this.fragment.viewPager.setCurrentItem(index, true);
      } else {
         this.fragment.viewPager.setCurrentItem(index, false);
      }

   }
}
