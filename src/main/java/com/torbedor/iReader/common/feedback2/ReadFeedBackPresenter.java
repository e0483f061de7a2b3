/*
 * Presenter for one feedback tab's list, which may be split into child tabs, each paged separately
 * through TabFetcher. onCreate reads the "tabInfo" and "loadDataOnVisible" arguments and seeds
 * per-tab maps keyed by child secTabId or, with no children, by the main tabId. onResume and
 * loadSpecChildTab decide whether a tab still needs loading, and requestTabList sends the request,
 * guarded by the loading flag. onSuccess and onFail clear that flag, update the page, loaded and
 * no-more state, then tell the fragment what to show. curTab holds the tab of the last response or
 * the child tab switched to.
 */
package com.torbedor.iReader.common.feedback2;

import android.os.Bundle;
import android.text.TextUtils;

import com.torbedor.iReader.common.adapter.FeedBackStats;
import com.torbedor.iReader.common.feedback.TabFetcher;
import com.torbedor.iReader.common.fragment.ReadFeedBackFragment;
import com.torbedor.iReader.common.model.ReadFeedBack;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class ReadFeedBackPresenter extends FragmentPresenter<ReadFeedBackFragment> implements TabFetcher.TabCallback {
    private TabFetcher fetcher;
    private ReadFeedBack.TabInfo mainTab;//当前获取的主tab信息
    private List<ReadFeedBack.SecTabInfo> childTabs;//主tab的二级标签
    private HashMap<String, ReadFeedBack.Page> pageByTab;//所有Tab的分页信息,key为主tab的tabId或各个子tab的secTabId
    private HashMap<String, Boolean> loadedByTab;//所有Tab是否已经加载过的信息,key同上
    private HashMap<String, Boolean> noMoreByTab;//所有Tab是否还有加载更多的信息,key同上
    private HashMap<String, Boolean> noDataByTab;//所有Tab是否有数据的信息,key同上
    /**
     * Page size sent with each request; onSuccess also uses it to decide that a short first "note"
     * page is the last one.
     */
    private int pageSize = 20;//默认
    /**
     * Only stored and read back through setIsRestore and isRestore.
     */
    private boolean restore = false;//标记是否正在恢复fragment
    private boolean loading = false;//正在请求则不重复加载
    /**
     * When true, onResume loads whatever the loaded state says; it is cleared after that load.
     */
    private boolean loadDataOnVisible;
    private String curTab;

    public ReadFeedBackPresenter(ReadFeedBackFragment view) {
        super(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadedByTab = new HashMap<>();
        pageByTab = new HashMap<>();
        noMoreByTab = new HashMap<>();
        noDataByTab = new HashMap<>();
        fetcher = new TabFetcher();
        if (getView() != null && getView().getArguments() != null) {
            mainTab = (ReadFeedBack.TabInfo) getView().getArguments().getSerializable("tabInfo");
            if (mainTab != null) {
                childTabs = mainTab.secTabInfo;
            }
            loadDataOnVisible = getView().getArguments().getBoolean("loadDataOnVisible");
            initPages();//初始化分页信息
        }
    }

    /**
     * With children, only child ids get entries (a fresh Page, not loaded, not empty) and the main
     * tabId gets none; without children, the main tabId gets an entry in all four maps.
     */
    private void initPages() {
        /*有子tab*/
        if (childTabs != null && !childTabs.isEmpty()) {
            for (int i = 0; i < childTabs.size(); i++) {
                ReadFeedBack.Page page = new ReadFeedBack.Page();
                pageByTab.put(childTabs.get(i).secTabId, page);
                loadedByTab.put(childTabs.get(i).secTabId, false);
                noDataByTab.put(childTabs.get(i).secTabId, false);
            }
            return;
        }
        /*无子tab*/
        ReadFeedBack.Page page = new ReadFeedBack.Page();
        // Starting at page 0 makes the first request ask for page 1 (0 + 1).
        page.currentPage = 0;
        page.totalPage = 0;
        pageByTab.put(mainTab.tabId, page);
        loadedByTab.put(mainTab.tabId, false);
        noMoreByTab.put(mainTab.tabId, false);//初始为false,请求完毕后才会是否为true
        noDataByTab.put(mainTab.tabId, false);
    }

    /**
     * Names come back in child-tab order; null when the tab has no child list.
     */
    public List<String> getChildTabsName() {
        if (childTabs == null) return null;
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < childTabs.size(); i++) {
            names.add(childTabs.get(i).secTabName);
        }
        return names;
    }

    public List<ReadFeedBack.SecTabInfo> getChildTabs() {
        return childTabs;
    }

    public ReadFeedBack.TabInfo getMainTab() {
        return mainTab;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (loadDataOnVisible && getView() != null && mainTab != null) {
            // Empty branch on purpose: a forced load falls through to the request below.
            ;//为true,则忽略loadedByTab中的属性值.
        } else {
            if (mainTab != null) {
                if (mainTab.secTabInfo != null && mainTab.secTabInfo.size() != 0) {
                    // The last responding tab, or the first child before any response.
                    String curTabId = resolveCurTabId();
                    if (!TextUtils.isEmpty(curTabId) || !loadedByTab.containsKey(curTabId)) {
                        if (loadedByTab.get(curTabId)) return;//已经加载过,不再加载了.
                    }
                } else {
                    if (!TextUtils.isEmpty(mainTab.tabId) || !loadedByTab.containsKey(mainTab.tabId)) {
                        if (loadedByTab.get(mainTab.tabId)) return;
                    }
                }
            }
        }
        // Reached on a forced load or for a tab not yet loaded; it loads the first page from the
        // network, then clears the force flag so later resumes skip loaded tabs.
        getView().showLoading();
        loadListData(false, false);
        loadDataOnVisible = false;
    }

    public void setLoadDataOnVisible(boolean value) {
        this.loadDataOnVisible = value;
    }

    /**
     * Falls back from curTab to the first child's secTabId, then to an empty string.
     */
    private String resolveCurTabId() {
        String curTabId = "";
        if (TextUtils.isEmpty(getCurTab())) {
            if (childTabs == null || childTabs.isEmpty()) {
                curTabId = "";
            } else {
                curTabId = childTabs.get(0).secTabId;//默认取第一个子Tab的信息.
            }
        } else {
            curTabId = getCurTab();
        }
        return curTabId;
    }

    public void jumpDetail(String url, Bundle args, int requestCode, boolean withGallery) {
    }

    /*加载第一页,加载更多*/
    public void loadListData(final boolean loadMore, final boolean loadCacheOnly) {
        String pageTabId = "";//用于取当前tab的分页信息
        // "note" fixes the page size and pages by the main tab; "topic" pages by the current
        // child; any other main tab leaves pageTabId empty and pages by its own tabId.
        if ("note".equals(mainTab.tabId)) {
            pageSize = 20;
        } else if ("topic".equals(mainTab.tabId)) {
            pageTabId = resolveCurTabId();
        }
        // Requests the stored page plus one; e.g. topic child "a" at currentPage 2 asks for page
        // 3.
        requestTabList(mainTab.tabId, pageTabId, pageByTab.get(TextUtils.isEmpty(pageTabId) ? mainTab.tabId : pageTabId).currentPage + 1, pageSize, loadMore, loadCacheOnly, this);
    }

    private void requestTabList(String act, String secTabId, int currentPage, int pageSize, boolean isLoadMore, boolean loadCache, TabFetcher.TabCallback callback) {
        // loading prevents overlapping requests. It is cleared only by onFail with an attached
        // view, or by onSuccess.
        if (loading) return;
        loading = true;
        fetcher.fetchTabList(act, secTabId, currentPage, pageSize, isLoadMore, loadCache, callback);
    }


    /**
     * Copies fields into the stored Page rather than replacing it, so the tab must already have an
     * entry.
     */
    private void updatePage(String tab, ReadFeedBack.Page page) {
        pageByTab.get(tab).currentPage = page.currentPage;
        pageByTab.get(tab).totalPage = page.totalPage;
        pageByTab.get(tab).totalRecord = page.totalRecord;
        pageByTab.get(tab).pageSize = page.pageSize;
    }

    public boolean isNoMoreData(String tabId) {
        return noMoreByTab.get(tabId);
    }

    @Override
    public void onSuccess(String tab, ReadFeedBack feedBack, boolean refresh, boolean fromCache) {
        // The tab is marked loaded even when feedBack is null or the view is gone.
        loadedByTab.put(tab, true);
        curTab = tab;
        loading = false;
        if (feedBack != null && isViewAttached()) {
            boolean noMore = true;
            if (feedBack.pageInfo != null) {
                updatePage(tab, feedBack.pageInfo);
                // More pages when the total is unknown (0 or below) or not yet reached: page 2 of
                // 5 keeps loading, page 5 of 5 sets noMore.
                if (feedBack.pageInfo.totalPage <= 0 || feedBack.pageInfo.currentPage < feedBack.pageInfo.totalPage) {
                    noMore = false;
                }
            } else if ("note".equals(mainTab.tabId)) {//没有分页信息时需要自己计算
                // For "note" without page info, pages are counted here: a network reply advances
                // the stored page by one, while a cached reply leaves currentPage at 0.
                ReadFeedBack.Page p = new ReadFeedBack.Page();
                if (!fromCache) {
                    p.currentPage = getCurPage(tab).currentPage + 1;
                }
                // Last page if the data is empty, or if page 1 is short: 12 items on page 1 with
                // size 20 sets totalPage 1 and keeps noMore true. For a cached reply currentPage
                // is 0, so only empty data ends paging.
                if (feedBack.data == null || feedBack.data.isEmpty() || p.currentPage == 1 && feedBack.data.size() < pageSize) {
                    p.totalPage = p.currentPage;
                } else {
                    noMore = false;
                }
                updatePage(tab, p);
            } else {
                // Other tabs without page info are always assumed to have more.
                noMore = false;
            }
            noMoreByTab.put(tab, noMore);//是否无更多状态
            loading = false;//重置为空闲状态,一次请求完成
            if (isNoMoreData(tab)) {
                getView().showNoMore(tab);
            }
            // For a non-refresh reply, empty data shows empty state 2 and returns without
            // notifying the list; otherwise state 0 is shown.
            if (!refresh) {
                int state = 0;
                if (feedBack.data == null || feedBack.data.isEmpty()) {
                    state = 2;
                }
                getView().handleEmptyView(tab, state);
                if (state == 2) {
                    return;
                }
            }
            getView().notifyTabDataChanged(tab, feedBack.data, refresh);
        }
    }

    @Override
    public void onFail(String tab, boolean refresh) {
        curTab = tab;
        loading = false;//失败则直接设置为空闲状态.
        if (!isViewAttached()) return;
        // A refresh failure shows the load-more error; otherwise only a tab never loaded before
        // shows the failure state 1, since a loaded tab already has a list on screen.
        if (refresh) {
            getView().showLoadMoreErr(tab, true);
        } else {
            if (!loadedByTab.get(tab)) {
                getView().handleEmptyView(tab, 1);//第一次加载失败
            }
        }
    }

    /**
     * An unloaded child shows loading and requests its next page; a loaded child becomes curTab at
     * once and the view switches without a request. Either way a click event with the child's name
     * is recorded.
     */
    public void loadSpecChildTab(final int index) {
        if (index <= childTabs.size()) {
            if (isViewAttached()) {
                String tabId = "";
                if (childTabs == null || childTabs.isEmpty()) {
                    tabId = "";
                } else {
                    tabId = childTabs.get(index).secTabId;
                }
                if (!loadedByTab.get(tabId)) {//没有加载过,就请求服务接口.
                    getView().showLoading();
                    // If a request is already running, requestTabList returns, and the loading
                    // view stays until that request ends.
                    requestTabList(mainTab.tabId, tabId, pageByTab.get(tabId).currentPage + 1, pageSize, false, false, this);
                } else {//加载过,就直接显示
                    curTab = tabId;
                    getView().changeTopicViewState(tabId);
                }
                FeedBackStats.eventFeedBackClick("post", "tab", childTabs.get(index).secTabName, null, "tab", "帖子", null, null);
            }
        }
    }

    public ReadFeedBack.Page getCurPage(String tab) {
        return pageByTab.get(tab);
    }

    /**
     * initPages seeds every tab as not empty; only this setter turns that to true.
     */
    public void setNoData(String tab, boolean noData) {
        noDataByTab.put(tab, noData);
    }

    public boolean isNoData(String tab) {
        return noDataByTab.get(tab);
    }

    public String getCurTab() {
        return curTab;
    }

    public boolean isLoadDataBefore(String tab) {
        return loadedByTab.get(tab);
    }

    public void setIsRestore(boolean restore) {
        this.restore = restore;
    }

    public boolean isRestore() {
        return restore;
    }
}
