/*
 * Pages between a read-money list and a coupon list under the host group fragment, using the page
 * lifecycle of FragmentPagerAdapter. The list only sets the page count and the titles, which come
 * from each element's toString.
 */
package com.torbedor.iReader.common.adapter;

import android.content.Context;

import com.torbedor.iReader.common.fragment.CouponFragment;
import com.torbedor.iReader.common.fragment.ReadMoneyAndCouponGroupFragment;
import com.torbedor.iReader.common.fragment.ReadMoneyFragment;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.fragment.base.CoverFragmentManager;

import java.util.ArrayList;

public class GroupAdapter extends FragmentPagerAdapter {

    private BaseFragment fragment;
    private ArrayList list;

    public GroupAdapter(ArrayList list, ReadMoneyAndCouponGroupFragment fragment) {
        this.fragment = fragment;
        this.list = list;
    }

    @Override
    protected BaseFragment createFragment(int position) {
        // Position 0 is the read-money page and every other position is the coupon page, so a list
        // of two gives one of each.
        return position == 0 ? new ReadMoneyFragment() : new CouponFragment();
    }

    @Override
    protected CoverFragmentManager getCoverFragmentManager() {
        return fragment.getCoverFragmentManager();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public BaseFragment getCurItem(int position) {
        return super.getCurItem(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A null list or a position past its end gives an empty title.
        if (list != null && position < list.size()) {
            return list.get(position).toString();
        }
        return "";
    }

    @Override
    protected Context getHostContext() {
        return fragment.getActivity();
    }


}
