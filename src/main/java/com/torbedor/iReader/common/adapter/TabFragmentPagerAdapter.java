/*
 * Pages fragments for a list of tabs, one page per tab, loading each page's fragment from a plugin
 * by the tab's URL. The context and CoverFragmentManager come from the owning BaseFragment. Titles
 * and the page count fall back to an empty title or zero pages when the tab list is null.
 */
package com.torbedor.iReader.common.adapter;

import android.content.Context;
import android.os.Bundle;

import com.torbedor.iReader.common.model.Tab;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.fragment.base.CoverFragmentManager;

import java.util.List;

/**
 * 拉取tab 显示fragment 一个adapter办到~
 */
public final class TabFragmentPagerAdapter extends BaseFragmentPagerAdapter {

    private List<Tab> tabs;
    private BaseFragment fragment;

    public TabFragmentPagerAdapter(List<Tab> tabs, BaseFragment fragment) {
        this.tabs = tabs;
        this.fragment = fragment;
    }

    @Override
    protected BaseFragment createFragment(int position) {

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
    protected Context getContext() {
        // Returns the owning fragment's activity, which is null while that fragment is not
        // attached.
        return fragment.getActivity();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // An out-of-range position or null list gives an empty title instead of throwing.
        if (tabs != null && position < tabs.size()) {
            return tabs.get(position).getName();
        }
        return "";
    }

    @Override
    public int getCount() {
        if (tabs != null) {
            return tabs.size();
        }
        return 0;
    }
}
