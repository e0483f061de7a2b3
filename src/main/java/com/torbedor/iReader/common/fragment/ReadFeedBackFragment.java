/*
 * A fragment that lists feedback records in one PreLoadRecyclerView per tab. It holds one list per
 * child tab when the presenter reports child tab names, and otherwise a single list for the main
 * tab. The presenter does the loading and calls back into notifyTabDataChanged, handleEmptyView,
 * showLoading, showNoMore and showLoadMoreErr. Those methods swap adapter data, footer states and
 * the visibility of the lists and of an overlaid empty view. onCreate must build the map before
 * onCreateView fills it. onSaveInstanceState and onViewStateRestored store each tab's data, page
 * and scroll place under keys of the form tab_name.
 */
package com.torbedor.iReader.common.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.adapter.HeaderAndFooterAdapter;
import com.torbedor.iReader.common.adapter.ViewHolderAdapter;
import com.torbedor.iReader.common.model.ReadFeedBack;
import com.torbedor.iReader.common.presenter.ReadFeedBackPresenter;
import com.torbedor.iReader.common.util.CommonUtil;
import com.torbedor.iReader.common.view.PreLoadRecyclerView;
import com.torbedor.iReader.common.view.RecyclerViewScrollListener;
import com.torbedor.iReader.common.widiget.EmptyViewGroup;
import com.torbedor.iReader.common.widiget.LoadingLayout;
import com.torbedor.iReader.common.widiget.TopicHeadView;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReadFeedBackFragment extends BaseFragment<ReadFeedBackPresenter> implements
    PreLoadRecyclerView.OnPreLoadListener, TopicHeadView.DelegateTabClickListener,
    EmptyViewGroup.IReFetchDataListener {

    /**
     * Lists keyed by secTabId in topic mode or by the main tabId otherwise; only
     * createRecyclerView fills it, so each value wraps a ViewHolderAdapter in a
     * HeaderAndFooterAdapter with a LoadingLayout footer.
     */
    private HashMap<String, PreLoadRecyclerView> recyclerViews;
    /**
     * Stays null when there are no child tabs, and initRecyclerView uses that null as its mode
     * switch, so it must be assigned before initRecyclerView runs.
     */
    private FrameLayout topicHeadContainer;
    private TopicHeadView topicHeadView;
    private EmptyViewGroup emptyView;

    /**
     * The presenter is attached here so mPresenter is already usable in onCreate and onCreateView.
     */
    public ReadFeedBackFragment() {
        setPresenter(new ReadFeedBackPresenter(this));
    }

    /**
     * Shows the empty view with type 2 when the presenter marks the tab as having no data;
     * otherwise it passes type 0, which shows that tab's list.
     */
    public void changeTopicViewState(String tab) {
        handleEmptyView(tab, mPresenter.isNoData(tab) ? 2 : 0);
    }

    /**
     * For example, tab "note" and key "data" give "note_data"; every saved-state key goes through
     * this method, so save and restore must use the same tab ids.
     */
    public String createSaveKey(String tabType, String key) {
        return tabType + "_" + key;
    }

    public PreLoadRecyclerView getCurRecyclerView() {
        String tab = mPresenter.getCurTab();
        return recyclerViews.get(tab);
    }

    /**
     * Relies on the tab being in the map and on the LinearLayoutManager that createRecyclerView
     * installs; the saved value is the last visible adapter position, footer included.
     */
    public int getCurViewStayPosition(String tab) {
        RecyclerView recyclerView = recyclerViews.get(tab);
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        return manager.findLastVisibleItemPosition();
    }

    /**
     * Returns 0 for an unknown or empty list; for example, a list bottom of 1800 and a last child
     * bottom of 1750 gives 50, and it turns negative when that child runs past the list's bottom
     * edge.
     */
    public int getLastChildToBottomDistance(String tab) {
        int distance = 0;
        RecyclerView recyclerView = recyclerViews.get(tab);
        if (recyclerView != null && recyclerView.getChildCount() > 0) {
            View view = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
            distance = recyclerView.getBottom() - view.getBottom();
        }
        return distance;
    }

    /**
     * Unwraps the header and footer adapter to reach the ViewHolderAdapter's own record list.
     */
    public List<ReadFeedBack.Record> getRecyclerViewBindData(String tab) {
        PreLoadRecyclerView recyclerView = recyclerViews.get(tab);
        RecyclerView.Adapter adapter = ((HeaderAndFooterAdapter) recyclerView.getAdapter()).getInnerAdapter();
        return ((ViewHolderAdapter) adapter).getData();
    }

    /**
     * Type 2 records no data and type 1 records data, yet both show the empty view and hide every
     * list; type 0 records data and shows only this tab's list. Any other type changes no
     * visibility here, and every type is still handed to the empty view.
     */
    public void handleEmptyView(String tab, int type) {
        if (2 == type || 1 == type) {
            mPresenter.setNoData(tab, 2 == type);
            emptyView.setVisibility(View.VISIBLE);
            for (Map.Entry<String, PreLoadRecyclerView> entry : recyclerViews.entrySet()) {
                PreLoadRecyclerView rcy = entry.getValue();
                rcy.setVisibility(View.GONE);
            }
        } else if (0 == type) {
            mPresenter.setNoData(tab, false);
            // When the tab was just restored, the visibility set in onViewStateRestored is kept
            // this once, and the flag is cleared so later calls switch lists again.
            if (mPresenter.isRestore()) { // 说明是恢复数据
                mPresenter.setIsRestore(false);
            } else {
                for (Map.Entry<String, PreLoadRecyclerView> entry : recyclerViews.entrySet()) {
                    String key = entry.getKey();
                    PreLoadRecyclerView rcy = entry.getValue();
                    if (tab.equals(key)) {
                        rcy.setVisibility(View.VISIBLE);
                    } else {
                        rcy.setVisibility(View.GONE);
                    }
                }
            }
        }
        emptyView.handleEmptyView(tab, type);
    }

    public void initRecyclerView(Context context) {
        if (topicHeadContainer != null) {
            List<ReadFeedBack.SecTabInfo> list = mPresenter.getChildTabs();
            for (int i = 0; i < list.size(); ++i) {
                recyclerViews.put(list.get(i).secTabId, createRecyclerView(context));
            }
        } else {
            recyclerViews.put(mPresenter.getMainTab().tabId, createRecyclerView(context));
        }
    }

    /**
     * Called by the list and by the footer as a preload trigger; it does nothing once the current
     * tab has no more data, so repeated triggers after the end start no further requests.
     */
    @Override
    public void loadMore() {
        if (!mPresenter.isNoMoreData(mPresenter.getCurTab())) {
            RecyclerView recyclerView = recyclerViews.get(mPresenter.getCurTab());
            HeaderAndFooterAdapter adapter = (HeaderAndFooterAdapter) recyclerView.getAdapter();
            LoadingLayout footer = (LoadingLayout) adapter.getFooter();
            // Footer state 0 is shown while the next page loads; showLoadMoreErr sets 1 and
            // showNoMore sets 2.
            footer.setViewVisibility(0);
            mPresenter.loadListData(false, true);
        }
    }

    /**
     * A load-more append with null data is dropped, but a full refresh passes its list to setData
     * even when it is null.
     */
    public void notifyTabDataChanged(String tab, List<ReadFeedBack.Record> data,
                                        boolean isLoadMore) {
        if (isLoadMore && data == null) {
            return;
        }
        PreLoadRecyclerView recyclerView = recyclerViews.get(tab);
        HeaderAndFooterAdapter adapter = (HeaderAndFooterAdapter) recyclerView.getAdapter();
        RecyclerView.Adapter innerAdapter = adapter.getInnerAdapter();
        // Counted on the wrapping adapter, so header and footer rows are included, and counted
        // before addData changes the inner list.
        int beforeCount = recyclerView.getAdapter().getItemCount();
        if (innerAdapter != null && innerAdapter instanceof ViewHolderAdapter) {
            if (isLoadMore) {
                ((ViewHolderAdapter) innerAdapter).addData(data);
                // Appends trigger only a range insert, while a refresh below rebinds the whole
                // list.
                recyclerViews.get(tab).getAdapter().notifyItemRangeInserted(beforeCount, data.size());
            } else {
                ((ViewHolderAdapter) innerAdapter).setData(data);
                recyclerViews.get(tab).getAdapter().notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here rather than in onCreateView, so the map is ready before any view is built.
        recyclerViews = new HashMap<String, PreLoadRecyclerView>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View page = inflater.inflate(R.layout.fragment_feedback, container, false);
        FrameLayout flContainer = (FrameLayout) page.findViewById(R.id.fl_container);
        FragmentActivity context = getActivity();
        boolean isTopicMode = false;
        List<String> list = mPresenter.getChildTabsName();
        // Child tab names switch the page into topic mode, which adds a tab header over the lists.
        if (list != null && !list.isEmpty()) { // 说明有二级tab
            isTopicMode = true;
            int tab_padding_horizontal = CommonUtil.dipToPixel(context, 30);
            int tab_padding_top = CommonUtil.dipToPixel(context, 20);
            int text_padding_horizontal = CommonUtil.dipToPixel(context, 24);
            int text_padding_vertical = CommonUtil.dipToPixel(context, 10);

            // The header is 53dp tall, and that height is later reused as top padding for the
            // lists.
            int headHeight = CommonUtil.dipToPixel(context, 53);
            topicHeadContainer = new FrameLayout(context);
            topicHeadContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headHeight));
            topicHeadContainer.setPadding(tab_padding_horizontal, tab_padding_top, tab_padding_horizontal, 0);
            topicHeadContainer.setBackgroundColor(0xfffcfcfc);

            topicHeadView = new TopicHeadView(context);
            topicHeadView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            topicHeadView.setViewPadding(text_padding_horizontal, text_padding_vertical, text_padding_horizontal, text_padding_vertical);
            topicHeadView.setChildTabs(list);
            topicHeadView.setDelegateTabClickListener(this);
            topicHeadContainer.addView(topicHeadView);
        }

        // Must run after topicHeadContainer is set, because initRecyclerView picks one list per
        // child tab or a single list from whether that field is null.
        initRecyclerView(getActivity());

        emptyView = new EmptyViewGroup(getActivity());
        emptyView.setVisibility(View.GONE);
        emptyView.setReFetchListener(this);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (isTopicMode) {
            List<ReadFeedBack.SecTabInfo> childTabs = mPresenter.getChildTabs();
            for (int i = 0; i < childTabs.size(); ++i) {
                // Lists are added in child tab order; the empty view is added after them so it
                // draws on top of them in the FrameLayout.
                flContainer.addView(recyclerViews.get(childTabs.get(i).secTabId), params);
            }
        } else {
            flContainer.addView(recyclerViews.get(mPresenter.getMainTab().tabId), params);
        }
        flContainer.addView(emptyView, params);

        if (isTopicMode) { // 最后添加，保证叠加在头部
            flContainer.addView(topicHeadContainer);
            List<ReadFeedBack.SecTabInfo> childTabs = mPresenter.getChildTabs();
            for (int i = 0; i < childTabs.size(); ++i) {
                PreLoadRecyclerView recyclerView = recyclerViews.get(childTabs.get(i).secTabId);
                // The top padding equals the header height, so the first row starts below the
                // overlaid header instead of behind it.
                recyclerView.setPadding(0, topicHeadContainer.getLayoutParams().height, 0, 0);
            }
        }
        return page;
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Only handles request code 5 when the result code is also 5, and only while the current
        // tab is "note".
        if (requestCode == 5 && resultCode == requestCode) {
            if ("note".equals(mPresenter.getCurTab())) {
                String bookId = data != null ? data.getStringExtra("BookUuid") : "";
                boolean isDel = data != null ? data.getBooleanExtra("ActionDel", false) : false;
                int delCount = data != null ? data.getIntExtra("DelCount", 0) : 0;
                if (isDel && !TextUtils.isEmpty(bookId)) {
                    HeaderAndFooterAdapter adapter = (HeaderAndFooterAdapter) getCurRecyclerView().getAdapter();
                    List<ReadFeedBack.Record> list = ((ViewHolderAdapter) adapter.getInnerAdapter()).getData();
                    for (int i = 0; i < list.size(); ++i) {
                        if (bookId.equals(list.get(i).bookid)) {
                            // notenum and noteScaleNum must hold numeric strings, since
                            // Integer.parseInt throws NumberFormatException otherwise.
                            int noteCount = Integer.parseInt(list.get(i).notenum);
                            int infoCount = Integer.parseInt(list.get(i).noteScaleNum);
                            noteCount -= delCount;
                            // For example, notenum "7", noteScaleNum "3" and delCount 2 give
                            // noteCount 5 and shownCount 8, so the text becomes "8" and notenum
                            // becomes "5"; with delCount 7, noteCount is 0, the text is set to "3"
                            // and the record is then removed because no notes remain.
                            int shownCount = noteCount + infoCount;

                            if (shownCount == 0) {
                                list.remove(i);
                            } else {
                                list.get(i).totalNumText = shownCount > 999 ? "999+" : String.valueOf(shownCount);
                                if (noteCount <= 0) {
                                    list.remove(i);
                                } else {
                                    list.get(i).notenum = String.valueOf(noteCount);
                                }
                            }
                            // Only the first record with a matching bookid is changed; removing it
                            // inside the loop is fine only because the loop ends here.
                            break;
                        }
                    }
                    adapter.notifyDataSetChanged();
                    // Removing the last record switches the note tab to the empty view as type 2.
                    if (list.size() == 0) {
                        handleEmptyView("note", 2);
                    }
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        String mainTabId = mPresenter.getMainTab().tabId;
        // The save layout depends on the main tab id "topic": each child tab is saved, plus the
        // current child tab under "secTab".
        if ("topic".equals(mainTabId)) {
            List<ReadFeedBack.SecTabInfo> childTabs = mPresenter.getChildTabs();
            for (int i = 0; i < childTabs.size(); ++i) {
                saveTabState(childTabs.get(i).secTabId, outState);
            }
            outState.putString("secTab", mPresenter.getCurTab());
        } else {
            saveTabState(mPresenter.getMainTab().tabId, outState);
        }
    }

    @Override
    public void onSmoothScrollToTop() {
        smoothScrollToPosition(0);
    }

    @Override
    public void onTabClick(int index) {
        mPresenter.loadSpecChildTab(index);
    }

    /**
     * Restores the state written by onSaveInstanceState and turns off the presenter's
     * load-on-visible flag so restored data is used.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState == null) {
            return;
        }
        mPresenter.setLoadDataOnVisible(false);
        String mainTabId = mPresenter.getMainTab().tabId;
        if ("topic".equals(mainTabId)) {
            List<ReadFeedBack.SecTabInfo> list = mPresenter.getChildTabs();
            String curSecTabName = savedInstanceState.getString("secTab");
            // Without a saved child tab name, nothing is restored for the child tabs, not even
            // visibility.
            if (TextUtils.isEmpty(curSecTabName)) {
                return;
            }
            for (int i = 0; i < list.size(); ++i) {
                boolean hasLoadData = savedInstanceState.getBoolean(createSaveKey(list.get(i).secTabId, "hasLoadData"));
                boolean curTab = curSecTabName.equals(list.get(i).secTabId);
                if (curTab) {
                    topicHeadView.updateTextColor(i);
                }
                // Tabs that are not current become INVISIBLE, not GONE, and the current tab's
                // header text is recolored to match.
                recyclerViews.get(list.get(i).secTabId).setVisibility(curTab ? View.VISIBLE : View.INVISIBLE);
                if (hasLoadData) {
                    // Set before restoring so that a later handleEmptyView(tab, 0) keeps the
                    // visibility chosen above.
                    mPresenter.setIsRestore(true);
                    restoreTabState(savedInstanceState, list.get(i).secTabId);
                }
            }
        } else {
            boolean hasLoadData = savedInstanceState.getBoolean(createSaveKey(mPresenter.getMainTab().tabId, "hasLoadData"));
            if (hasLoadData) {
                restoreTabState(savedInstanceState, mPresenter.getMainTab().tabId);
            }
        }
    }

    @Override
    public void reFetchData() {
        mPresenter.loadListData(false, false);
    }

    /**
     * Changes the footer only on error; false leaves it as it is.
     */
    public void showLoadMoreErr(String tab, boolean isError) {
        if (isError) {
            HeaderAndFooterAdapter adapter = (HeaderAndFooterAdapter) recyclerViews.get(tab).getAdapter();
            LoadingLayout footer = (LoadingLayout) adapter.getFooter();
            footer.setViewVisibility(1);
        }
    }

    public void showLoading() {
        emptyView.setVisibility(View.VISIBLE);
        // Type 3 is used only here, and because it bypasses handleEmptyView, the lists keep their
        // current visibility underneath.
        emptyView.handleEmptyView(3);
    }

    public void showNoMore(String tabType) {
        RecyclerView recyclerView = recyclerViews.get(tabType);
        HeaderAndFooterAdapter adapter = (HeaderAndFooterAdapter) recyclerView.getAdapter();
        LoadingLayout footer = (LoadingLayout) adapter.getFooter();
        footer.setViewVisibility(2);
    }

    public void smoothScrollToPosition(int pos) {
        smoothScrollToPosition(pos, true);
    }

    /**
     * Builds the list stack used by every tab: the ViewHolderAdapter is wrapped in a
     * HeaderAndFooterAdapter with a LoadingLayout footer, and this fragment is the preload
     * listener of both list and footer. Item animations are off, and a pause-on-scroll listener is
     * attached through CommonUtil.
     */
    private PreLoadRecyclerView createRecyclerView(Context context) {
        PreLoadRecyclerView recyclerView = new PreLoadRecyclerView(context);
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ViewHolderAdapter adapter = new ViewHolderAdapter(context, mPresenter);
        HeaderAndFooterAdapter headerFooterAdapter = new HeaderAndFooterAdapter(adapter);
        LoadingLayout footer = new LoadingLayout(context);
        footer.setPreLoadListener(this);
        headerFooterAdapter.addFooterView(footer);
        recyclerView.setAdapter(headerFooterAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        RecyclerViewScrollListener pausOnScrollListener = new RecyclerViewScrollListener();
        CommonUtil.setPauseOnScrollListener(recyclerView, pausOnScrollListener);
        recyclerView.setPreLoadListener(this);
        recyclerView.setItemAnimator(null);
        return recyclerView;
    }

    /**
     * Returns at once when item 0 is fully visible; for example, with pos 0 and first visible item
     * 50, it first jumps to item 10 and then smooth-scrolls the last ten, so a long animated
     * scroll is avoided. The needSecondScroll flag is not read.
     */
    public void smoothScrollToPosition(int pos, boolean needSecondScroll) {
        RecyclerView recyclerView = getCurRecyclerView();
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int curFirstVisPos = manager.findFirstVisibleItemPosition();
        int curFirstComplVisPos = manager.findFirstCompletelyVisibleItemPosition();
        if (curFirstComplVisPos == 0) { //当前位置在最顶端，不需要滚动
            return;
        }
        //如果当前第一个显示项,和滚动到的项的距离大于设定值,则需要滚动两次(不断调用smoothScrollToPosition，recyclerView会处理,滚到目的地).
        if (curFirstVisPos > pos + 10) {
            getCurRecyclerView().scrollToPosition(pos + 10);
        }
        getCurRecyclerView().smoothScrollToPosition(pos);
    }

    /**
     * Stores the bound records and the presenter's current page in one ReadFeedBack, together with
     * the last visible position, the bottom gap and whether the tab had loaded data before.
     */
    private void saveTabState(String tab, Bundle outState) {
        ReadFeedBack feed = new ReadFeedBack();
        feed.data = getRecyclerViewBindData(tab);
        feed.pageInfo = mPresenter.getCurPage(tab);
        outState.putSerializable(createSaveKey(tab, "data"), feed);
        outState.putInt(createSaveKey(tab, "position"), getCurViewStayPosition(tab));
        outState.putInt(createSaveKey(tab, "scrollY"), getLastChildToBottomDistance(tab));
        outState.putBoolean(createSaveKey(tab, "hasLoadData"), mPresenter.isLoadDataBefore(tab));
    }

    /**
     * The saved feed is passed through the presenter's onSuccess as if it had just been loaded.
     */
    private void restoreTabState(Bundle savedInstanceState, final String tabKey) {
        ReadFeedBack feed = (ReadFeedBack) savedInstanceState.getSerializable(createSaveKey(tabKey, "data"));
        final int position = savedInstanceState.getInt(createSaveKey(tabKey, "position"));
        final int scrollY = savedInstanceState.getInt(createSaveKey(tabKey, "scrollY"));
        mPresenter.onSuccess(tabKey, feed, false, false);
        // The 100ms delay gives the list time to take the restored data before it jumps; the 200ms
        // task then applies the saved pixel offset after that jump.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                recyclerViews.get(tabKey).scrollToPosition(position);
            }
        }, 100);
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                recyclerViews.get(tabKey).scrollBy(0, scrollY);
            }
        }, 200);
    }

}
