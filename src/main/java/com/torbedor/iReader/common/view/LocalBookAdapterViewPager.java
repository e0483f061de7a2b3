/*
 * Serves a fixed list of ready-made page views to a ViewPager. instantiateItem adds the view at a
 * position to the container and returns that same view as the page key. isViewFromObject matches
 * views by identity, and destroyItem removes the view again.
 */
package com.torbedor.iReader.common.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.util.ResourceUtil2;

import java.util.List;

public class LocalBookAdapterViewPager extends PagerAdapter {

    private List<View> mViewList;

    public LocalBookAdapterViewPager(List<View> list) {
        mViewList = list;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
        container.removeView(mViewList.get(position));
    }

    @Override
    public int getCount() {
        // A null list gives zero pages instead of throwing.
        return mViewList == null ? 0 : mViewList.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Only pages 0 and 1 have titles, read from string resources; any other position gets an
        // empty title.
        switch (position) {
            case 0:
                return ResourceUtil2.getString(R.string.local_book_bar_menu_right);
            case 1:
                return ResourceUtil2.getString(R.string.local_book_bar_menu_left);
            default:
                return "";
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(mViewList.get(position));
        return mViewList.get(position);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
