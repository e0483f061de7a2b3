/*
 * Reacts to page changes in the ImageDetailFragment's ViewPager. When a page is selected, it
 * refreshes the fragment's position display according to the presenter's preview style, then
 * passes the selection on to the fragment's adapter. The scroll and scroll-state callbacks do
 * nothing.
 */
package com.torbedor.iReader.common.album;

import androidx.viewpager.widget.ViewPager;

class ImageDetailFragment$1 implements ViewPager.OnPageChangeListener {

    private ImageDetailFragment fragment;

    ImageDetailFragment$1(ImageDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Position is zero-based, so the shown index is position + 1. For example, position 0 of 5
        // pages passes 1 and 5 to showTitleCount. Style 1 also updates the selection state for
        // that page.
        if (fragment.mPresenter.getPreviewStyle() == 1) {
            fragment.updateSelectState(position);
            fragment.titleBar.setTitle(fragment.showTitleCount(position + 1, fragment.adapter.getCount()));
        } else if (fragment.mPresenter.getPreviewStyle() == 2){
            // Style 2 writes the count into the subscribePicIndex text view instead of the title
            // bar.
            fragment.subscribePicIndex.setText(fragment.showTitleCount(position + 1, fragment.adapter.getCount()));
        } else if (fragment.mPresenter.getPreviewStyle() == 0) {
            fragment.titleBar.setTitle(fragment.showTitleCount(position + 1, fragment.adapter.getCount()));
        } else if (fragment.mPresenter.getPreviewStyle() == ImageDetailFragment.MODE_INTERFACE) {
            fragment.titleBar.setTitle(fragment.showTitleCount(position + 1, fragment.adapter.getCount()));
            fragment.setCenterTitle(position);
        }else if(fragment.mPresenter.getPreviewStyle() == ImageDetailFragment.MODE_DELETE_SELECT){
            fragment.titleBar.setTitle(fragment.showTitleCount(position + 1, fragment.adapter.getCount()));
        }
        // Runs on every selection, even when no style branch matched.
        fragment.adapter.onPageSelected(fragment.viewPager, position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
