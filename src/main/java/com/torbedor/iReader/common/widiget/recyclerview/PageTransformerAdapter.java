package com.torbedor.iReader.common.widiget.recyclerview;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Page callback of a ScrollEventAdapter that applies a PageTransformer to every laid-out page as
 * the list scrolls. Override onPageSelected to hear of page changes.
 */
public class PageTransformerAdapter {

    private final LinearLayoutManager mLayoutManager;
    private PageTransformer mPageTransformer;

    public PageTransformerAdapter(LinearLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
    }

    public void setPageTransformer(PageTransformer pageTransformer) {
        mPageTransformer = pageTransformer;
    }

    /**
     * @param position       the first page shown
     * @param positionOffset how far it has moved out, 0 to 1 of a page
     */
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mPageTransformer == null) {
            return;
        }
        for (int i = 0; i < mLayoutManager.getChildCount(); i++) {
            View page = mLayoutManager.getChildAt(i);
            mPageTransformer.transformPage(page, mLayoutManager.getPosition(page) - position - positionOffset);
        }
    }

    public void onPageSelected(int position) {
    }
}
