/*
 * Page-change listener for the feedback tab pager: each selection stores the page index on the
 * owning fragment and logs a tab event, reporting "click" when the tab-click handler moved the
 * pager and "slide" otherwise.
 */
package com.torbedor.iReader.common.fragment;

import androidx.viewpager.widget.ViewPager;

import com.torbedor.iReader.common.util.EventTracker;

class FeedBackGroupFragment$1 implements ViewPager.OnPageChangeListener {
   final FeedBackGroupFragment fragment;

   FeedBackGroupFragment$1(FeedBackGroupFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onPageScrollStateChanged(int state) {
   }

   @Override
   public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
   }

   @Override
   public void onPageSelected(int position) {
      // Kept so onSaveInstanceState can store it under "viewpager".
      this.fragment.currentPage = position;
      EventTracker.eventFeedBackClick("post", "tab", (String)this.fragment.pagerAdapter.getPageTitle(position), null, null, null, null, this.fragment.tabClicked?"click":"slide");
      // Reset after every selection, so a later swipe is logged as "slide".
      this.fragment.tabClicked = false;
   }
}
