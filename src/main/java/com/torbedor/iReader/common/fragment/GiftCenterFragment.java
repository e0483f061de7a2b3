/*
 * Builds the gift center screen in code: a top block holding the title bar and tab strip, and
 * below it an empty view, a pager and a shadow strip, added in that order. The presenter supplies
 * the tab list and the starting tab, and the listener classes in this package move the pager, keep
 * currentIndex and report selections back to the presenter. Incoming messages go first to the
 * adapter's current page fragment. currentIndex and the adapter's own state are saved with the
 * instance state and reapplied on restore.
 */
package com.torbedor.iReader.common.fragment;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torbedor.iReader.app.HandlerMessageHelper;
import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.adapter.GiftCenterAdapter;
import com.torbedor.iReader.common.presenter.GiftCenterPresenter;
import com.torbedor.iReader.common.util.CommonUtil;
import com.torbedor.iReader.common.view.SlidingTabStrip;
import com.torbedor.iReader.common.widiget.EmptyView;
import com.torbedor.iReader.compat.bookstore3.CompatUtils;
import com.torbedor.iReader.online.OnlineHelper;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.extension.view.ZYViewPager;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.titlebar.TitleBar;

public class GiftCenterFragment extends BaseFragment<GiftCenterPresenter> {
    private RelativeLayout rootLayout;
    private LinearLayout topLayout;
    private TitleBar titleBar;
    private GiftCenterAdapter pagerAdapter;

    private SlidingTabStrip tabStrip;
    /**
     * Package-private so the page and tab listeners can reach it.
     */
    ZYViewPager viewPager;
    /**
     * Updated on every page scroll and saved under "currentTab".
     */
    int currentIndex = 0;

    /**
     * Package-private so its click handler can compare the clicked view with mErrorView.
     */
    EmptyView emptyView;

    public GiftCenterFragment() {
        setPresenter(new GiftCenterPresenter(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootLayout = new RelativeLayout(container.getContext());

        topLayout = new LinearLayout(getActivity());
        // The id lets the views below refer to this block in their RelativeLayout.BELOW rules.
        topLayout.setId(R.id.id_top_layout);
        topLayout.setOrientation(LinearLayout.VERTICAL);
        topLayout.setBackgroundDrawable(PluginRely.getThemeBackground());
        RelativeLayout.LayoutParams rlLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rootLayout.addView(topLayout, rlLayoutParams);

        titleBar = new TitleBar(getActivity());
        titleBar.setId(R.id.id_title_bar);
        // The title bar follows the fragment's immersive setting; its navigation icon closes the
        // fragment.
        titleBar.setImmersive(getIsImmersive());
        titleBar.setNavigationIconDefault();
        titleBar.setNavigationOnClickListener(new GiftCenterFragment$4(this));
        CommonUtil.setActionBarBackground(titleBar.getNavigationView(),getActivity());
        LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.general_titlebar_height));
        topLayout.addView(titleBar, titleLayoutParams);

        CompatUtils.hideTitleDivider(titleBar);

        titleBar.addMenu(new GiftCenterFragment$5(this));
        int right = getResources().getDimensionPixelSize(R.dimen.item_padding_lr);
        // Only the right padding is replaced, with item_padding_lr; the other sides keep their
        // values.
        titleBar.setPadding(titleBar.getPaddingLeft(), titleBar.getPaddingTop(), right, titleBar.getPaddingBottom());
        titleBar.setBackgroundDrawable(null);
        titleBar.setTitle(R.string.gift_center_title);
        int tabPadding = CommonUtil.dipToPixel(getActivity(), 10);
        tabStrip = new SlidingTabStrip(getActivity());
        tabStrip.setPadding(tabPadding, tabStrip.getPaddingTop(), tabPadding, tabStrip.getPaddingBottom());
        tabStrip.setId(R.id.id_sliding_tab);
        tabStrip.setTabTextSize(14);
        tabStrip.enableExpand(true);
        tabStrip.setTabPaddingLeftRight(CommonUtil.dipToPixel(getActivity(), 20));
        tabStrip.setBackgroundColor(Color.parseColor("#fcfcfc"));
        tabStrip.setIndicatorColor(Color.parseColor("#e8554d"));
        // When the CompatUtils check is true, the strip also gets a 2 dp bottom border.
        if (CompatUtils.isRunningInOppo()) {
            tabStrip.setBottomBorderColor(Color.parseColor("#eeeeee"));
            tabStrip.setBottomBorderHeight(CommonUtil.dipToPixel(getActivity(), 2));
        }
        tabStrip.setIndicatorHeight(CommonUtil.dipToPixel(getActivity(), 2));
        tabStrip.setBackgroundDrawable(null);
        // Page changes go to GiftCenterFragment$2 and tab clicks to GiftCenterFragment$3 through
        // the strip's delegates.
        tabStrip.setDelegatePageListener(new GiftCenterFragment$2(this));

        tabStrip.setDelegateTabClickListener(new GiftCenterFragment$3(this));
        LinearLayout.LayoutParams tabLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtil.dipToPixel(getActivity(), 40));
        topLayout.addView(tabStrip, tabLayoutParams);

        emptyView = new EmptyView(getActivity());
        // Starts in its loading state; loadSuccess runs once the adapter is attached below.
        emptyView.loading(true);
        emptyView.setOnViewClickListener(new GiftCenterFragment$1(this));
        RelativeLayout.LayoutParams emptyLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        emptyLayoutParams.addRule(RelativeLayout.BELOW, topLayout.getId());
        rootLayout.addView(emptyView, emptyLayoutParams);

        viewPager = new ZYViewPager(getActivity());
        RelativeLayout.LayoutParams pagerLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        pagerLayoutParams.addRule(RelativeLayout.BELOW, topLayout.getId());
        // Added after the empty view in the same spot below the top block, so the pager is stacked
        // above it.
        rootLayout.addView(viewPager, pagerLayoutParams);

        pagerAdapter = new GiftCenterAdapter(this, mPresenter.getTabList());
        // The adapter restores its saved state before attachment; an offscreen limit of 3 keeps up
        // to three pages on each side alive.
        pagerAdapter.onViewStateRestored(savedInstanceState);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(3);
        tabStrip.setViewPager(viewPager);
        // The starting tab comes from the presenter.
        viewPager.setCurrentItem(mPresenter.getTabIndex());
        emptyView.loadSuccess();

        View topShadow = new View(getActivity());
        Drawable shadow = PluginRely.getDrawable(R.drawable.cloud_slid_bar_layer);
        topShadow.setBackgroundDrawable(shadow);
        RelativeLayout.LayoutParams shadowLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PluginRely.getDimen(R.dimen.theme_shadow_up_height));
        shadowLayoutParams.addRule(RelativeLayout.BELOW, topLayout.getId());
        // Added last, so the shadow is drawn over the top edge of the pager.
        rootLayout.addView(topShadow, shadowLayoutParams);
        return rootLayout;
    }

    @Override
    public void onThemeChanged(boolean dark) {
        super.onThemeChanged(dark);
        // topLayout is only set in onCreateView, hence the null check.
        if (topLayout != null)
            topLayout.setBackgroundDrawable(PluginRely.getThemeBackground());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("currentTab", currentIndex);
        pagerAdapter.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState == null) {
            return;
        }
        // The restored index is reapplied to the pager before the adapter is notified.
        currentIndex = savedInstanceState.getInt("currentTab", currentIndex);
        viewPager.setCurrentItem(currentIndex);
        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    protected HandlerMessageHelper onCreateHandlerMessager() {
        // Below version code 750 an OnlineHelper is built with this fragment passed twice;
        // otherwise the base class helper is used.
        if (CommonUtil.getVersionCode() < 750) {
            return new OnlineHelper(getActivity(), null, this, this);
        } else {
            return super.onCreateHandlerMessager();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The current page fragment gets the message first, and a true result from it ends
        // handling; otherwise the base class handles it.
        if(pagerAdapter != null){
            if(pagerAdapter.getCurrentFragment() != null ){
                if(pagerAdapter.getCurrentFragment().handleMessage(msg)){
                    return true;
                }
            }
        }
        return super.handleMessage(msg);
    }
    /**
     * Returns the last position recorded by the page listener.
     */
    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Red-dot calls do nothing until onCreateView has created the strip.
     */
    public void showRedDot(int index) {
        if (tabStrip != null) {
            tabStrip.showRedDot(index);
        }
    }

    public void hideRedDot(int index) {
        if (tabStrip != null) {
            tabStrip.hideRedDot(index);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the adapter from the pager when the fragment is destroyed.
        if(viewPager != null){
            viewPager.setAdapter(null);
        }
    }
}
