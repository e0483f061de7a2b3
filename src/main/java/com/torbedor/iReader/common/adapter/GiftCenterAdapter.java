/*
 * Feeds the gift center's ViewPager with one plugin fragment per tab, using the page lifecycle of
 * FragmentPagerAdapter. The host fragment supplies the cover fragment manager and its activity.
 * getCurrentFragment exposes the page last made primary by setPrimaryItem.
 */
package com.torbedor.iReader.common.adapter;

import android.content.Context;
import android.os.Bundle;

import com.torbedor.iReader.common.model.GiftCenterTab;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.fragment.base.CoverFragmentManager;

import java.util.List;

public class GiftCenterAdapter extends FragmentPagerAdapter {
    private List<GiftCenterTab> tabs;
    private BaseFragment fragment;

    public GiftCenterAdapter(BaseFragment fragment, List<GiftCenterTab> tabs) {
        this.tabs = tabs;
        this.fragment = fragment;
    }

    @Override
    protected BaseFragment createFragment(int position) {
        // Each page receives its whole tab object, the tab's type as pageType and a flag to hide
        // the title bar. The fragment is looked up by the tab's URI.
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_tab_info", tabs.get(position));
        bundle.putInt("pageType", tabs.get(position).getType());
        bundle.putBoolean("isShowTitleBar", false);
        return PluginRely.getPluginFragment(tabs.get(position).getUri(), bundle);
    }

    @Override
    protected CoverFragmentManager getCoverFragmentManager() {
        return fragment.getCoverFragmentManager();
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    public BaseFragment getCurrentFragment() {
        return currentFragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).getTitle();
    }
    @Override
    protected Context getHostContext() {
        return fragment.getActivity();
    }
}
