/*
 * Page listener for the gift pager that keeps the fragment's currentIndex up to date while
 * scrolling and, on each selection, has the presenter hide that tab's red dot and record the
 * click.
 */
package com.torbedor.iReader.common.fragment;

import androidx.viewpager.widget.ViewPager;


class GiftCenterFragment$2 extends ViewPager.SimpleOnPageChangeListener {
   final GiftCenterFragment fragment;

   GiftCenterFragment$2(GiftCenterFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      // Asks the parent not to intercept touches while paging, so the swipe stays with the pager;
      // position is the leftmost visible page.
      this.fragment.viewPager.getParent().requestDisallowInterceptTouchEvent(true);
      this.fragment.currentIndex = position;
   }

   @Override
   public void onPageSelected(int position) {
      this.fragment.mPresenter.hideRedDot(position);
      this.fragment.mPresenter.clickEvent(position);
   }

   @Override
   public void onPageScrollStateChanged(int state) {
   }
}
