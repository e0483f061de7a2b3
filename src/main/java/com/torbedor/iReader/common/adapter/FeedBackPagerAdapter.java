/*
 * Feeds the feedback screen's ViewPager with one plugin fragment per tab, reusing the page
 * lifecycle handling of FragmentPagerAdapter. The host fragment supplies the cover fragment
 * manager, and its activity serves as the host context.
 */
package com.torbedor.iReader.common.adapter;

import android.content.Context;
import android.os.Bundle;

import com.torbedor.iReader.common.model.Tab;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.fragment.base.CoverFragmentManager;

import java.util.List;

public class FeedBackPagerAdapter extends FragmentPagerAdapter {
    private List<Tab> tabs;
    private BaseFragment fragment;

    public FeedBackPagerAdapter(List<Tab> tabs, BaseFragment fragment) {
        this.tabs = tabs;
        this.fragment = fragment;
    }

    @Override
    protected BaseFragment createFragment(int position) {
        // Each page gets its tab's info and a flag to load data once visible, and the fragment is
        // looked up by the tab's URL.
        Bundle bundle = new Bundle();
        bundle.putSerializable("tabInfo", tabs.get(position).getInfo());
        bundle.putBoolean("loadDataOnVisible", true);
        return PluginRely.getPluginFragment(tabs.get(position).getUrl(), bundle);
    }

    @Override
    protected CoverFragmentManager getCoverFragmentManager() {
        return fragment.getCoverFragmentManager();
    }

    @Override
    public int getCount() {
        return tabs == null ? 0 : tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // An out-of-range position or a null tab list gives an empty title.
        if (tabs != null && position < tabs.size()) {
            return tabs.get(position).getName();
        }
        return "";
    }
    @Override
    protected Context getHostContext() {
        return fragment.getActivity();
    }
}
