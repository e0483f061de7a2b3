/*
 * Tab-strip handler for the feedback pager: a double tap on empty strip space scrolls the current
 * page back to the top, and a tab click moves the pager after marking the move as a click for the
 * page listener.
 */
package com.torbedor.iReader.common.fragment;

import com.torbedor.iReader.common.widiget.SlidingTabStrip;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

class FeedBackGroupFragment$2 implements SlidingTabStrip.DelegateTabClickListener {
   final FeedBackGroupFragment fragment;

   FeedBackGroupFragment$2(FeedBackGroupFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onEmptyDoubleClick() {
      if(this.fragment.viewPager != null && this.fragment.tabList != null) {
         int index = this.fragment.viewPager.getCurrentItem();
         BaseFragment current = this.fragment.pagerAdapter.getCurItem(index);
         if(current != null) {
            current.onSmoothScrollToTop();
         }

      }
   }

   @Override
   public void onTabClick(int index) {
      // Clicking the tab already shown does nothing, so tabClicked is only raised when the page
      // changes.
      if(this.fragment.viewPager.getCurrentItem() != index) {
         this.fragment.tabClicked = true;
         boolean smoothScroll;
         // Neighbouring tabs animate and farther ones jump: from 2 to 3 the gap is 1 and scrolls
         // smoothly, from 0 to 3 it switches at once.
         if(Math.abs(this.fragment.viewPager.getCurrentItem() - index) <= 1) {
            smoothScroll = true;
         } else {
            smoothScroll = false;
         }

         this.fragment.viewPager.setCurrentItem(index, smoothScroll);
      }
   }
}
