/*
 * Builds the two-tab account page: the titles come from resources, GroupAdapter holds the pages,
 * and two TextViews serve as tabs. Tabs and pager stay in step both ways: a tap sets the pager's
 * page, and a page change repaints the tabs through selectTab. The adapter's page state is saved
 * with the fragment and handed back when it is recreated.
 */
package com.torbedor.iReader.common.fragment;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.adapter.GroupAdapter;
import com.torbedor.iReader.ui.extension.view.ZYViewPager;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import java.util.ArrayList;

/**
 * The reading-money and voucher accounts: two tabs over a pager whose first page is
 * ReadMoneyFragment and second CouponFragment (GroupAdapter).
 */
public class ReadMoneyAndCouponGroupFragment extends BaseFragment
{
    private ZYViewPager viewPager;
    private GroupAdapter adapter;
    /**
     * Tab i stands for pager page i, in the order the titles were added.
     */
    private TextView[] tabs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_group_account, container, false);
        ArrayList<String> titles = new ArrayList<>();
        titles.add(getString(R.string.group_account_read_money));
        titles.add(getString(R.string.group_account_voucher));
        adapter = new GroupAdapter(titles, this);
        // The adapter restores its own page state before it is attached to the pager.
        adapter.onViewStateRestored(savedInstanceState);
        viewPager = (ZYViewPager) rootView.findViewById(R.id.viewpager);
        viewPager.setAdapter(adapter);
        // The order matters: the first view is reading money and the second vouchers, matching the
        // titles.
        tabs = new TextView[]{(TextView) rootView.findViewById(R.id.id_tv_yb), (TextView) rootView.findViewById(R.id.id_tv_quan)};
        for (int i = 0; i < tabs.length; i++)
        {
            final int index = i;
            tabs[i].setText(adapter.getPageTitle(i));
            tabs[i].setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    viewPager.setCurrentItem(index);
                }
            });
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position)
            {
                selectTab(position);
            }
        });
        // Called once at start because the page listener fires only on later changes, so the first
        // or restored page is highlighted at once.
        selectTab(viewPager.getCurrentItem());
        rootView.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        return rootView;
    }

    /**
     * The tab of the shown page takes the accent colour and the underline.
     */
    private void selectTab(int position)
    {
        // setCompoundDrawables draws with the bounds already set, so the underline needs its
        // bounds set to its own size here.
        Drawable line = getResources().getDrawable(R.drawable.bottom_line);
        line.setBounds(0, 0, line.getMinimumWidth(), line.getMinimumHeight());
        for (int i = 0; i < tabs.length; i++)
        {
            tabs[i].setTextColor(i == position ? getResources().getColor(R.color.color_1680fc) : Color.parseColor("#222222"));
            tabs[i].setCompoundDrawables(null, null, null, i == position ? line : null);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // The adapter writes into the same bundle that onCreateView hands back to
        // onViewStateRestored.
        adapter.onSaveInstanceState(outState);
    }
}
