/*
 * Serves a fixed list of prebuilt FrameLayout pages to a ViewPager. instantiateItem attaches the
 * page to the container and returns the view itself as its key, and destroyItem detaches it.
 * Titles come from a separate list that setPageTitle must supply before any title is requested.
 */
package com.torbedor.iReader.common.adapter.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.torbedor.iReader.tools.LOG;

import java.util.ArrayList;

public final class TopicPagerAdapter extends PagerAdapter {

    private ArrayList<FrameLayout> pages;

    private ArrayList<String> titles;

    public TopicPagerAdapter(ArrayList<FrameLayout> pages) {
        this.pages = pages;
    }

    @Override
    public final int getCount() {
        // With no page list, the pager sees zero pages.
        if (pages != null) {
            return pages.size();
        }
        return 0;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        View page = pages.get(position);
        try {
            // An exception from addView is only logged, and the page is still returned as its key.
            container.addView(page);
        } catch (Exception e) {
            LOG.E("TopicTapAdapter", e.getMessage());
        }
        return page;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        if (object == null) {
            return;
        }
        container.removeView((View) object);
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // Identity works because instantiateItem returns the page view itself as the key.
        return view == object;
    }

    public final void setPageTitle(ArrayList<String> titles) {
        this.titles = titles;
    }


}
