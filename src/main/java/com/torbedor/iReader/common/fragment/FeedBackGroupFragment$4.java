/*
 * Relays SlidingTabStrip taps to the feedback fragment's view pager, and on a double click of
 * empty strip space asks the current page to scroll to top.
 */
package com.torbedor.iReader.common.fragment;

import com.torbedor.iReader.common.widiget.SlidingTabStrip;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

class FeedBackGroupFragment$4 implements SlidingTabStrip.DelegateTabClickListener {
	private FeedBackGroupFragment fragment;

	FeedBackGroupFragment$4(FeedBackGroupFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onTabClick(int index) {
		if (fragment.viewPager.getCurrentItem() != index) {
            fragment.tabClicked = true;
			// Animates only between adjacent pages: going from page 2 to 3 gives |2-3| = 1 and
			// scrolls smoothly, while 0 to 3 jumps.
			fragment.viewPager.setCurrentItem(index, Math.abs(fragment.viewPager.getCurrentItem() - index) <= 1);
		}
	}

	@Override
	public void onEmptyDoubleClick() {
		if (fragment.viewPager != null && fragment.tabs != null) {
			int index = fragment.viewPager.getCurrentItem();
			BaseFragment fragment = this.fragment.adapter.getCurItem(index);
			if (fragment != null) {
				fragment.onSmoothScrollToTop();
			}
		}
	}
}
