/*
 * Presenter for a feedback list with one main tab from the "tabInfo" argument and optional
 * secondary tabs, which fetches pages through TabFetcher and receives the results as its
 * TabCallback. onCreate must run first. It creates the maps that hold page state and the
 * loaded-before, no-more-data and no-data flags for each tab. They are keyed by secondary tab id,
 * or by the main tab id when there are no secondary tabs. onResume and loadSpecChildTab request
 * pages through fetchList, which drops any request while one is in flight. onSuccess and onFail
 * clear that flag, record curTab, update page state and drive the fragment's empty, no-more and
 * data views.
 */
package com.torbedor.iReader.common.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.torbedor.iReader.common.fetcher.TabFetcher;
import com.torbedor.iReader.common.fragment.ReadFeedBackFragment;
import com.torbedor.iReader.common.model.ReadFeedBack;
import com.torbedor.iReader.common.util.EventTracker;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReadFeedBackPresenter extends FragmentPresenter<ReadFeedBackFragment> implements TabFetcher.TabCallback {
    private TabFetcher dataFetcher;
    private ReadFeedBack.TabInfo mainTab; // 一级
    private List<ReadFeedBack.SecTabInfo> childTabs; // 二级
    /**
     * A tab becomes true here once onSuccess has run for it, even with null data.
     */
    private HashMap<String, Boolean> loadedBeforeMap;
    private HashMap<String, ReadFeedBack.Page> pageMap;
    private HashMap<String, Boolean> noMoreDataMap;
    private HashMap<String, Boolean> noDataMap;
    private String curTab; // 当前显示的是哪个二级tab，即secId
    /**
     * From the argument; when true, onResume fetches whether or not the tab was loaded, then
     * clears it.
     */
    private boolean loadDataOnVisible;
    /**
     * Changed to 10 for the "note" main tab on the first loadListData, and it stays 10 afterwards.
     */
    private int pageSize = 20;

    private boolean isRestore = false;

    public ReadFeedBackPresenter(ReadFeedBackFragment view) {
        super(view);
    }

    /**
     * 获取当前显示的tab，如果没有则取第一个二级标签，没有二级标签时为空
     */
    private String getCurOrFirstTab() {
        if (TextUtils.isEmpty(getCurTab())) {
            if(childTabs == null || childTabs.isEmpty()){
                return "";
            }else{
                return childTabs.get(0).secTabId;
            }
        } else {
            return getCurTab();
        }
    }

    public List<ReadFeedBack.SecTabInfo> getChildTabs() {
        return childTabs;
    }

    /**
     * Names in tab order, or null when there are no secondary tabs.
     */
    public List<String> getChildTabsName() {
        if (childTabs != null) {
            List<String> list = new ArrayList<>();
            for (int i = 0; i < childTabs.size(); i++) {
                list.add(childTabs.get(i).secTabName);
            }
            return list;
        }
        return null;
    }

    public ReadFeedBack.Page getCurPage(String tabId) {
        return pageMap.get(tabId);
    }

    public String getCurTab() {
        return curTab;
    }

    public ReadFeedBack.TabInfo getMainTab() {
        return mainTab;
    }

    /**
     * The id must be a key that onCreate put in the map, since unboxing a missing value throws
     * NullPointerException; the same holds for isNoData and isNoMoreData.
     */
    public boolean isLoadDataBefore(String tabId) {
        return loadedBeforeMap.get(tabId);
    }

    public boolean isNoData(String tabId) {
        return noDataMap.get(tabId);
    }

    public boolean isNoMoreData(String tabId) {
        return noMoreDataMap.get(tabId);
    }

    public boolean isRestore() {
        return isRestore;
    }

    public void jumpDetail(String url, Bundle bundle, int requestType, boolean needAddCommon) {
        if (!isViewAttached()) {
            return;
        }

        if (getView() != null && getView().getActivity() != null) {
            PluginRely.startActivityOrFragmentForResult(getView().getActivity(), PluginRely.appendURLParam(url), bundle, requestType, needAddCommon);
        }
    }

    public void loadListData(boolean pullDown, boolean needLoading) {
        String tab = "";
        // "note" fetches 10 per page with an empty secondary id, "topic" fetches the current or
        // first secondary tab, and any other main tab uses an empty secondary id.
        if ("note".equals(mainTab.tabId)) {
            pageSize=10;
        } else if("topic".equals(mainTab.tabId)){
            tab= getCurOrFirstTab();
        }
        // Page state is keyed by the secondary id when present, else the main id; e.g. a topic tab
        // "t1" at currentPage 2 requests page 3.
        ReadFeedBack.Page curPage = pageMap.get(!TextUtils.isEmpty(tab) ? tab : mainTab.tabId);
        fetchList(mainTab.tabId,tab, curPage.currentPage + 1, pageSize, pullDown, needLoading, this);
    }

    /**
     * 按照指定二级标签拉取数据
     *
     * @param tabPos 分栏指示器选中的位置
     */
    public void loadSpecChildTab(int tabPos) {
        if (tabPos > childTabs.size() || !isViewAttached()) {
            return;
        }

        String tab = "";
        if (childTabs != null && !childTabs.isEmpty()) {
            tab = childTabs.get(tabPos).secTabId;
        }

        // A tab that has loaded before is only switched to without a refetch; otherwise loading is
        // shown and curTab is set later by the callback.
        if (loadedBeforeMap.get(tab)) {
            curTab = tab;
            getView().changeTopicViewState(tab);
        } else {
            getView().showLoading();
            fetchList(mainTab.tabId,tab, pageMap.get(tab).currentPage + 1, pageSize, false, false, this);
        }
        // The click is tracked in both branches.
        EventTracker.eventFeedBackClick("post", "tab", childTabs.get(tabPos).secTabName, null, "tab", "帖子", null, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadedBeforeMap = new HashMap<>();
        pageMap = new HashMap<>();
        noMoreDataMap = new HashMap<>();
        noDataMap = new HashMap<>();
        dataFetcher = new TabFetcher();
        // The maps are created before this guard, so they exist even when arguments are missing.
        if (getView() == null || getView().getArguments() == null) {
            return;
        }

        mainTab = (ReadFeedBack.TabInfo) getView().getArguments().getSerializable("tabInfo");
        if (mainTab != null) {
            childTabs = mainTab.secTabInfo;
        }
        loadDataOnVisible = getView().getArguments().getBoolean("loadDataOnVisible");
        // 初始化每个标签页的数据
        if (childTabs != null && !childTabs.isEmpty()) {
            for (int i = 0; i < childTabs.size(); i++) {
                ReadFeedBack.Page page = new ReadFeedBack.Page();
                pageMap.put(childTabs.get(i).secTabId, page);
                loadedBeforeMap.put(childTabs.get(i).secTabId, false);
                noDataMap.put(childTabs.get(i).secTabId, false);
            }
        } else {
            // Without secondary tabs, one page entry starting at page 0 is keyed by the main tab
            // id.
            ReadFeedBack.Page page = new ReadFeedBack.Page();
            page.currentPage=0;
            page.totalPage=0;
            pageMap.put(mainTab.tabId, page);
            loadedBeforeMap.put(mainTab.tabId, false);
            noMoreDataMap.put(mainTab.tabId, false);
            noDataMap.put(mainTab.tabId, false);
        }
    }

    @Override
    public void onFail(String tabId, boolean loadMore) {
        curTab = tabId;
        // Cleared before the attached check so a failed request never blocks later fetches.
        loading = false;
        if (!isViewAttached()) {
            return;
        }

        loading = false;
        // A failed first page shows the error empty view (status 1) only if the tab never loaded,
        // so data already shown stays; a failed load-more shows the load-more error.
        if (!loadMore) {
            if (!loadedBeforeMap.get(tabId)) {
                getView().handleEmptyView(tabId,1);
            }
        } else {
            getView().showLoadMoreErr(tabId,true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 需要可见时加载则直接拉取数据，否则只有在未加载过的时候才会拉取数据
        if (!loadDataOnVisible || getView() == null || mainTab == null) {
            boolean isLoadFirst = false;
            if (mainTab != null) {
                if (mainTab.secTabInfo != null && mainTab.secTabInfo.size() != 0) {
                    String tabId = getCurOrFirstTab();
                    // An empty id that is already a key counts as not yet loaded, so the fetch
                    // goes ahead.
                    if (TextUtils.isEmpty(tabId) && loadedBeforeMap.containsKey(tabId)) {
                        isLoadFirst = false;
                    } else {
                        isLoadFirst = loadedBeforeMap.get(tabId);
                    }
                } else {
                    if (TextUtils.isEmpty(mainTab.tabId) && loadedBeforeMap.containsKey(mainTab.tabId)) {
                        isLoadFirst = false;
                    } else {
                        isLoadFirst = loadedBeforeMap.get(mainTab.tabId);
                    }
                }
            }
            if (isLoadFirst) {
                return;
            }
        }
        getView().showLoading();
        loadListData(false, false);
        // Cleared so later resumes fall back to the loaded-before check.
        loadDataOnVisible = false;
    }

    @Override
    public void onSuccess(String tabId, ReadFeedBack data, boolean loadMore,boolean pullDown) {
        // Set before the null and attached checks, so a null response still marks the tab loaded.
        loadedBeforeMap.put(tabId, true);
        curTab = tabId;
        loading = false;
        if (data == null || !isViewAttached()) {
            return;
        }
        boolean isNoMoreData = true;
        int emptyStatus = 0;
        if (data.pageInfo != null) {
            updatePage(tabId, data.pageInfo);
            // The server's paging decides: 3 of 3 means no more, 2 of 3 means more, and totalPage
            // 0 always means more.
            if (data.pageInfo.totalPage > 0 && data.pageInfo.currentPage >= data.pageInfo.totalPage) {
                isNoMoreData = true;
            } else {
                isNoMoreData = false;
            }
        } else if ("note".equals(mainTab.tabId)) {// 没有pageInfo时自己计算分页
            ReadFeedBack.Page page = new ReadFeedBack.Page();
            if (!pullDown) {
                page.currentPage = getCurPage(tabId).currentPage + 1;
            }
            // With pageSize 10, page 1 returning 7 items sets totalPage to 1 and keeps
            // isNoMoreData true; page 2 with 7 items still allows more.
            if (data.data == null || data.data.isEmpty() || page.currentPage == 1 && data.data.size() < pageSize) {
                page.totalPage = page.currentPage;
            } else {
                isNoMoreData = false;
            }
            updatePage(tabId, page);
        } else {
            // Other tabs without pageInfo always allow more pages.
            isNoMoreData = false;
        }
        noMoreDataMap.put(tabId, isNoMoreData);
        loading = false;
        if (isNoMoreData(tabId)) {
            getView().showNoMore(tabId);
        }
        // First-page loads with empty data show empty status 2 and skip the data notification;
        // non-empty data clears the empty view with status 0.
        if (!loadMore) {
            if (data.data == null || data.data.isEmpty()) {
                emptyStatus = 2;
            } else {
                emptyStatus = 0;
            }
            getView().handleEmptyView(tabId,emptyStatus);
            if (emptyStatus == 2) {
                return;
            }
        }
        getView().notifyTabDataChanged(tabId,data.data, loadMore);
    }

    public void setIsRestore(boolean isRestore) {
        this.isRestore = isRestore;
    }

    public void setLoadDataOnVisible(boolean visible) {
        this.loadDataOnVisible = visible;
    }

    public void setNoData(String tabId, boolean isNoData) {
        noDataMap.put(tabId, isNoData);
    }

    /**
     * Mutates the existing Page in pageMap, so the tab id must already be a key.
     */
    private void updatePage(String tabId, ReadFeedBack.Page info) {
        pageMap.get(tabId).currentPage = info.currentPage;
        pageMap.get(tabId).totalPage = info.totalPage;
        pageMap.get(tabId).totalRecord = info.totalRecord;
        pageMap.get(tabId).pageSize = info.pageSize;
    }

    /**
     * One flag shared by all tabs, so a fetch on one tab blocks fetches on others until its
     * callback arrives.
     */
    private boolean loading = false;
    /**
     * 拉取列表数据，正在加载时忽略
     */
    private void fetchList(String mainId , String secId, int page, int size, boolean pullDown, boolean needLoading, TabFetcher.TabCallback callback) {
        if (loading) {
            return;
        }
        loading = true;
        dataFetcher.fetchTabList(mainId,secId, page, size, pullDown, needLoading, callback);
    }
}
