/*
 * Shows the reading-feedback tabs in a pager under a sliding tab strip, with an empty view
 * standing in while there are none. initTabs turns a list of tab info into pages and strip labels,
 * and the empty view's refetch asks the presenter for tab info again. The package-private fields
 * are shared with the listener classes in this package, which move the pager, track the page and
 * log tab events. Tab info and the selected page are saved with the instance state, so a restore
 * rebuilds the tabs without fetching.
 */
package com.torbedor.iReader.common.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.adapter.FeedBackPagerAdapter;
import com.torbedor.iReader.common.model.ReadFeedBack;
import com.torbedor.iReader.common.model.Tab;
import com.torbedor.iReader.common.presenter.FeedBackGroupPresenter;
import com.torbedor.iReader.common.util.CommonUtil;
import com.torbedor.iReader.common.widiget.EmptyViewGroup;
import com.torbedor.iReader.common.widiget.SlidingTabStrip;
import com.torbedor.iReader.compat.bookstore3.CompatUtils;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.extension.view.ZYViewPager;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.PlayTrendsView;

import java.util.ArrayList;
import java.util.List;

public class FeedBackGroupFragment extends BaseFragment<FeedBackGroupPresenter> implements EmptyViewGroup.IReFetchDataListener {


    /**
     * Package-private so the page and tab listeners can read and move it.
     */
    ZYViewPager viewPager;
    private SlidingTabStrip tabStrip;
    private PlayTrendsView audioPlayEntry;
    FeedBackPagerAdapter pagerAdapter;
    /**
     * Created empty in onCreateView and handed to the adapter; initTabs clears and refills it.
     */
    ArrayList<Tab> tabList;

    /**
     * Last selected page index, written by the page listener and saved under "viewpager".
     */
    int currentPage;
    private View rootView;
    private View statusBarView;
    private ImageView backButton;
    private RelativeLayout mainLayout;
    private EmptyViewGroup emptyView;
    private TextView titleView;
    /**
     * Raised by the tab-click handler just before it moves the pager and cleared by the page
     * listener, so one page change is logged as "click" and the rest as "slide".
     */
    boolean tabClicked;
    /**
     * True when the "from" argument is "fromnote"; then the strip is hidden, a plain title shown
     * and only the first tab built.
     */
    private boolean fromNote;

    public FeedBackGroupFragment() {
        setPresenter(new FeedBackGroupPresenter(this));
    }


    /**
     * Adds or removes the audio play entry through PluginRely; does nothing while the entry view
     * has not been found.
     */
    public void handleAudioPlayEntry(boolean isRemove) {
        if (audioPlayEntry != null) {
            if (isRemove) {
                PluginRely.removeViewAudioPlayEntry(audioPlayEntry);
            } else {
                PluginRely.addViewAudioPlayEntry(audioPlayEntry);
            }
        }
    }


    /**
     * A null list leaves the current tabs alone. Each Tab gets the same plugin page URL plus its
     * info, and the strip gets each tab's count as text: counts 12 and 3 give labels "12" and "3"
     * and an offscreen limit of 2, so every page stays alive.
     */
    public void initTabs(List<ReadFeedBack.TabInfo> tabInfo) {
        if (tabInfo == null) {
            return;
        }
        tabList.clear();
        List<String> tabName = new ArrayList<>();

        for (int i = 0; i < tabInfo.size(); i++) {
            Tab tab = new Tab(CommonUtil.makePluginUrl("pluginwebdiff_bookstore3") + "/ReadFeedBackFragment", tabInfo.get(i));
            String num = String.valueOf(tabInfo.get(i).tabCount);
            tabList.add(tab);
            tabName.add(num);
            if (fromNote) {
                //从书摘页进入时只加载第一个tab
                break;
            }
        }

        // The strip is wired only after tabList is filled, and then the adapter is told its data
        // changed.
        tabStrip.setViewPager(viewPager, tabName);
        viewPager.getAdapter().notifyDataSetChanged();
        viewPager.setOffscreenPageLimit(tabList.size());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_feedback_group, container, false);
        rootView.setContentDescription("plugin/bookstore3/75");
        backButton = rootView.findViewById(R.id.iv_back);
        statusBarView = rootView.findViewById(R.id.statusbar);
        tabStrip = (SlidingTabStrip) rootView.findViewById(R.id.tabs);
        tabStrip.onThemeChanged(true);
        tabStrip.setTabPadding(CommonUtil.dipToPixel2(20), CommonUtil.dipToPixel2(10), CommonUtil.dipToPixel2(20), 0);//选项之间左右的间距，底部增加了指示器的距离
        tabStrip.setTabTextSize(CommonUtil.dipToPixel2(16));//字体大小
        tabStrip.setTabTextNumSize(CommonUtil.dipToPixel2(10));//数字
        // Removes any entry left from an earlier view before the field is replaced; on the first
        // creation the field is still null, so nothing happens.
        handleAudioPlayEntry(true);
        audioPlayEntry = rootView.findViewById(R.id.audio_playentry_discover);
        viewPager = (ZYViewPager) rootView.findViewById(R.id.viewpager);
        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        emptyView = (EmptyViewGroup) rootView.findViewById(R.id.emptyView);
        mainLayout = rootView.findViewById(R.id.rl_main);
        titleView = rootView.findViewById(R.id.tv_title_name);

        Bundle bundle = getArguments();
        if (bundle != null && bundle.getString("from") != null && "fromnote".equals(bundle.getString("from"))) {
            fromNote = true;
            tabStrip.setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
        } else {
            fromNote = false;
            tabStrip.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.GONE);
        }


        // Starting empty lets showErrorView tell that no tabs have loaded yet.
        tabList = new ArrayList<>();
        pagerAdapter = new FeedBackPagerAdapter(tabList, this);
        // The adapter restores its own saved state before it is attached to the pager.
        pagerAdapter.onViewStateRestored(savedInstanceState);

        viewPager.setAdapter(pagerAdapter);

        tabStrip.setDelegatePageListener(new FeedBackGroupFragment$1(this));
        tabStrip.setDelegateTabClickListener(new FeedBackGroupFragment$2(this));
        backButton.setOnClickListener(new FeedBackGroupFragment$3(this));
        handleAudioPlayEntry(false);
        emptyView.setReFetchListener(this);
        // In immersive mode the status-bar spacer takes the real status bar height and the
        // plugin's cover color.
        if (getIsImmersive()) {
            statusBarView.getLayoutParams().height = PluginRely.getStatusBarHeight();
            statusBarView.setBackgroundColor(PluginRely.getStatusBarCoverColor());
        }
        // When the CompatUtils check is true, the top shadow is hidden and the strip's bottom
        // border is set to 0 dp high.
        if (CompatUtils.isRunningInOppo()) {
            CommonUtil.hideView(rootView.findViewById(R.id.top_shadow));
            tabStrip.setBottomBorderColor(Color.parseColor("#eeeeee"));
            tabStrip.setBottomBorderHeight(CommonUtil.dipToPixel(getActivity(), 0));
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the audio entry and empties tabList, the list the adapter was built on.
        handleAudioPlayEntry(true);
        if (tabList != null) {
            tabList.clear();
        }
    }


    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        Log.e("111", "onFragmentResult");
        //书摘删除通过遍历ArrayList<Tab> tabList
        if (requestCode == 5 && resultCode == requestCode && data != null && data.getBooleanExtra("ActionDel", false)) {
            List<Integer> nums = new ArrayList<>();
            for (int i = 0; i < tabList.size(); ++i) {
                Tab tab = tabList.get(i);
                if ("note".equals(tab.getInfo().tabId)) {
                    nums.add(data.getIntExtra("DelCount", 0));
                    continue;
                } else nums.add(0);
            }
            tabStrip.updateTabNums(nums);
        }
        // The result is then handed to the page on screen, which the cast requires to be a
        // ReadFeedBackFragment.
        if (viewPager != null && tabList != null) {
            int currentIndex = viewPager.getCurrentItem();
            ReadFeedBackFragment reFragment = (ReadFeedBackFragment) pagerAdapter.getCurItem(currentIndex);
            if (reFragment != null) {
                reFragment.onFragmentResult(requestCode, resultCode, data);
            }
        }

        super.onFragmentResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The tab info is copied into a new ReadFeedBack so a restore can rebuild the tabs without
        // fetching; with no info an empty ReadFeedBack is still stored.
        outState.putInt("viewpager", currentPage);
        ReadFeedBack tabs = new ReadFeedBack();
        if (mPresenter.getTabInfo() != null) {
            tabs.tabInfo = new ArrayList<>(mPresenter.getTabInfo());
        }
        outState.putSerializable("tabInfo", tabs);
        pagerAdapter.onSaveInstanceState(outState);
    }

    @Override
    public void onThemeChanged(boolean dark) {
        super.onThemeChanged(dark);
        tabStrip.onThemeChanged(dark);
    }

    /**
     * Saved tab info rebuilds the tabs without a fetch and then reselects the saved page. Null
     * saved info rebuilds nothing.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState == null) {
            return;
        }
        // Keeps the current value when the key is absent.
        currentPage = savedInstanceState.getInt("viewpager", currentPage);
        ReadFeedBack tabs = (ReadFeedBack) savedInstanceState.getSerializable("tabInfo");
        List<ReadFeedBack.TabInfo> tabInfos = tabs.tabInfo;
        if (tabInfos != null) {
            // The presenter gets the restored list before the main view is shown and the tabs are
            // built.
            ArrayList<ReadFeedBack.TabInfo> tabInfoList = new ArrayList<>(tabInfos);
            mPresenter.setTabInfo(tabInfoList);
            showMainView();
            initTabs(tabInfoList);
            // Selecting the page after initTabs means the adapter already holds the restored tabs.
            if (viewPager.getAdapter() != null) {
                viewPager.setCurrentItem(currentPage);
            }
        }
    }


    @Override
    public void reFetchData() {
        // Reached from the empty view, which registers this fragment as its refetch listener in
        // onCreateView.
        mPresenter.fetchTabInfo();
    }

    public void showErrorView() {
        // Applies only while no tab is loaded, so an error after the tabs exist leaves the pages
        // on screen.
        if (tabList != null && tabList.isEmpty()) {
            mainLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.handleEmptyView(1);
        }
    }

    public void showLoading() {
        mainLayout.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.handleEmptyView(3);
    }

    /**
     * Unlike the other two state methods, it does not set the empty view's visibility itself.
     */
    public void showMainView() {
        emptyView.handleEmptyView(0);
        mainLayout.setVisibility(View.VISIBLE);
    }


}
