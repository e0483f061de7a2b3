/*
 * Drives one feedback list tab that may hold child tabs. onCreate reads the TabInfo argument and
 * seeds per-tab state maps keyed by secTabId, or by the main tabId when there are no child tabs.
 * onResume loads the first page unless the active tab already has data. loadListData and
 * loadSpecChildTab go through requestTabList, which lets one TabInteractApi request run at a time.
 * The presenter is the callback, and onSuccess and onFail record the page position, the loaded,
 * empty and no-more flags and curTab before updating the fragment.
 */
package com.torbedor.iReader.common.feedback;

import android.os.Bundle;
import android.text.TextUtils;

import com.torbedor.iReader.common.adapter.TabAdapter;
import com.torbedor.iReader.common.fragment.ReadFeedBackFragment;
import com.torbedor.iReader.common.interact.TabInteractApi;
import com.torbedor.iReader.common.model.ReadFeedBack;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * APP内反馈页面
 */
public final class ReadFeedBackPresenter extends FragmentPresenter<ReadFeedBackFragment> implements TabInteractApi.TabCallback {
    private ReadFeedBack.TabInfo mainTab;
    private List<ReadFeedBack.SecTabInfo> childTabs;
    private TabInteractApi dataLoader;
    // 数据加载完成的标识
    private HashMap<String, Boolean> loadedTabs;
    // 各tab的分页数据
    private HashMap<String, ReadFeedBack.Page> pages;
    // 某tab下是否已没有更多数据
    private HashMap<String, Boolean> noMoreData;
    // 某tab下是否无数据
    private HashMap<String, Boolean> noData;
    /**
     * Id of the tab whose response arrived last, or of the child tab switched to after it was
     * already loaded. It stays null until then.
     */
    private String curTab;
    /**
     * Only stored and read back through setIsRestore and isRestore.
     */
    private boolean restore = false;
    private boolean loading = false;
    /**
     * While true and the view and mainTab exist, onResume loads without checking whether the tab
     * already has data. onResume then clears it.
     */
    private boolean loadDataOnVisible;
    private int pageSize = 20;// 一页加载的数据量，笔记tab为10

    public ReadFeedBackPresenter(ReadFeedBackFragment view) {
        super(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadedTabs = new HashMap<>();
        pages = new HashMap<>();
        noMoreData = new HashMap<>();
        noData = new HashMap<>();
        dataLoader = new TabInteractApi();
        if (getView() != null && getView().getArguments() != null) {
            mainTab = (ReadFeedBack.TabInfo) getView().getArguments().getSerializable("tabInfo");
            if (mainTab != null) {
                childTabs = mainTab.secTabInfo;
            }
            loadDataOnVisible = getView().getArguments().getBoolean("loadDataOnVisible");
            initPages();
        }
    }

    private void initPages() {
        // Without child tabs there is a single entry under mainTab.tabId, and this branch reads
        // mainTab.tabId without a null check.
        if (childTabs == null || childTabs.isEmpty()) {
            ReadFeedBack.Page page = new ReadFeedBack.Page();
            page.currentPage = 0;
            // 总页数初始为0
            page.totalPage = 0;
            pages.put(mainTab.tabId, page);
            loadedTabs.put(mainTab.tabId, false);
            noMoreData.put(mainTab.tabId, false);
            noData.put(mainTab.tabId, false);
        } else {
            for (int i = 0; i < childTabs.size(); i++) {
                ReadFeedBack.Page page = new ReadFeedBack.Page();
                // 根据secTabId来唯一确定各子tab
                pages.put(childTabs.get(i).secTabId, page);
                // Child tabs get no noMoreData entry here; onSuccess writes it after their first
                // response.
                loadedTabs.put(childTabs.get(i).secTabId, false);
                noData.put(childTabs.get(i).secTabId, false);
            }
        }
    }

    public List<String> getChildTabsName() {
        List<String> secTabNames = null;
        if (childTabs != null) {
            secTabNames = new ArrayList<>();

            for (int i = 0; i < childTabs.size(); i++) {
                secTabNames.add(childTabs.get(i).secTabName);
            }
        }
        return secTabNames;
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

        /*
        *   非可见时加载，或view、mainTab缺失时：当前tab已加载过数据则不重刷
        * */
        if (!loadDataOnVisible || getView() == null || mainTab == null) {
            boolean tabLoaded;
            if (mainTab == null) {
                tabLoaded = false;
            } else if (mainTab.secTabInfo != null && mainTab.secTabInfo.size() != 0) {
                // 有子tab时取当前激活的子tab
                String secTabId = getActiveTabId();
                // The loaded flag comes from loadedTabs under the active child tab's id, so the
                // key has to be one that initPages created.
                tabLoaded = TextUtils.isEmpty(secTabId) && loadedTabs.containsKey(secTabId) ? false : loadedTabs.get(secTabId);
            } else {
                tabLoaded = TextUtils.isEmpty(mainTab.tabId) && loadedTabs.containsKey(mainTab.tabId) ? false : loadedTabs.get(mainTab.tabId);
            }
            // `tabLoaded` true means the tab already has data, so resuming does not refetch it.
            if (tabLoaded) {
                return;
            }
        }
        // getView() is not null-checked on this path, and loadListData expects mainTab to be set.
        getView().showLoading();
        loadListData(false, false);
        // 仅允许加载一次
        loadDataOnVisible = false;
    }

    public void setLoadDataOnVisible(boolean loadDataOnVisible) {
        this.loadDataOnVisible = loadDataOnVisible;
    }

    private String getActiveTabId() {
        /*
        *   当前tab为空时取第一个子tab的secTabId，无子tab时为空串
        * */
        return TextUtils.isEmpty(getCurTab()) ? (childTabs != null && !childTabs.isEmpty() ? childTabs.get(0).secTabId : "") : getCurTab();
    }

    public void loadListData(boolean isLoadMore, boolean isCacheFillRefresh) {
        String secTabId = "";
        // The note tab switches pageSize to 10 for the rest of this presenter's life. The topic
        // tab pages by its active child tab, and all other tabs page by the main tab id.
        if ("note".equals(mainTab.tabId)) {
            pageSize = 10;
        } else if ("topic".equals(mainTab.tabId)) {
            secTabId = getActiveTabId();
        }
        // Requests the page after the stored one. The stored page starts at 0, so the first
        // request asks for page 1; after page 2 has loaded, it asks for page 3.
        requestTabList(mainTab.tabId, secTabId, pages.get(TextUtils.isEmpty(secTabId) ? mainTab.tabId : secTabId).currentPage + 1, pageSize, isLoadMore, isCacheFillRefresh, this);
    }

    /**
     * Only one request runs at a time. A call made while `loading` is true is dropped, not queued.
     * The flag is cleared only in `onSuccess`/`onFail`, and, except for a null response body,
     * only while the view is attached.
     */
    private void requestTabList(String tabId, String secTabId, int pageIndex, int pageSize, boolean isLoadMore, boolean isCacheFillRefresh, TabInteractApi.TabCallback callback) {
        if (!loading) {
            loading = true;
            dataLoader.fetchTabList(tabId, secTabId, pageIndex, pageSize, isLoadMore, isCacheFillRefresh, callback);
        }
    }

    /**
     * Copies the server's paging values into the existing Page object for tabId, which must
     * already be in pages.
     */
    private void updatePage(String tabId, ReadFeedBack.Page page) {
        pages.get(tabId).currentPage = page.currentPage;
        pages.get(tabId).totalPage = page.totalPage;
        pages.get(tabId).totalRecord = page.totalRecord;
        pages.get(tabId).pageSize = page.pageSize;
    }

    /**
     * 判断对应页面是否已经无更多数据
     */
    public boolean isNoMoreData(String tabId) {
        // Unboxes the stored flag, so tabId must already have an entry.
        return noMoreData.get(tabId);
    }

    @Override
    public void onSuccess(final String tabId, ReadFeedBack readFeedBack, final boolean isLoadMore, boolean isCacheFillRefresh) {
        // These three fields change even when the response body is null, so the tab counts as
        // loaded and the next request may start.
        loadedTabs.put(tabId, true);
        curTab = tabId;
        loading = false;
        if (readFeedBack == null) {
            return;
        }
        if (isViewAttached()) {
            boolean noMore = false;
            if (readFeedBack.pageInfo != null) {
                ReadFeedBack.Page page = readFeedBack.pageInfo;
                updatePage(tabId, page);
                /**
                 *   总页数大于0且当前页已到最后一页时，认为无更多数据
                 */
                noMore = (page.totalPage > 0) && (page.currentPage >= page.totalPage);
            } else {
                if ("note".equals(mainTab.tabId)) {
                    /*
                    * 笔记列表没有pageInfo字段时这么判断：
                    * 1.当前为第一页且数据量不足一页
                    * 2.或数据集为空
                    * 否则都认为有更多数据
                    * */
                    ReadFeedBack.Page page = new ReadFeedBack.Page();
                    if (!isCacheFillRefresh) {
                        // A cache-fill refresh leaves currentPage at 0, so the stored position is
                        // not advanced. Otherwise it becomes the next page, for example 0 becomes
                        // 1 on the first load.
                        page.currentPage = getCurPage(tabId).currentPage + 1;
                    }
                    // For example, a first note page of 7 items when pageSize is 10 sets totalPage
                    // to 1 and ends paging.
                    if (readFeedBack.data == null || (page.currentPage == 1 && readFeedBack.data.size() < pageSize) || readFeedBack.data.isEmpty()) {
                        page.totalPage = page.currentPage;
                        noMore = true;
                    }
                    // This Page carries only currentPage and totalPage, so the stored totalRecord
                    // and pageSize take its default values.
                    updatePage(tabId, page);
                }
            }

            noMoreData.put(tabId, noMore);
            loading = false;
            if (isNoMoreData(tabId)) {
                getView().showNoMore(tabId);
            }
            // 2表示无数据
            int type = 0;
            // Only a first-page load touches the empty view. Type 2 marks an empty list and skips
            // the data update; type 0 clears the empty state before the data is shown.
            if (!isLoadMore) {
                if (readFeedBack.data == null || readFeedBack.data.isEmpty()) {
                    type = 2;
                }
                getView().handleEmptyView(tabId, type);
                if (type == 2) {
                    return;
                }
            }

            getView().notifyTabDataChanged(tabId, readFeedBack.data, isLoadMore);
        }
    }

    @Override
    public void onFail(String tabId, boolean isLoadMore) {
        curTab = tabId;
        loading = false;
        if (isViewAttached()) {
            // A failed first load shows empty view type 1 only if the tab never loaded, so earlier
            // data stays on screen. A failed load-more shows the load-more error instead.
            if (!isLoadMore) {
                if (!loadedTabs.get(tabId)) {
                    getView().handleEmptyView(tabId, 1);
                }
            } else {
                getView().showLoadMoreErr(tabId, true);
            }
        }
    }

    public void jumpDetail(String url, Bundle bundle, int rc, boolean isSimulate) {
        // Starts the target page for a result with request code rc; nothing happens if the view or
        // its activity is gone.
        if (!isViewAttached()) {
            return;
        }
        if (getView() != null && getView().getActivity() != null) {
            PluginRely.startActivityOrFragmentForResult(getView().getActivity(), PluginRely.appendURLParam(url), bundle, rc, isSimulate);
        }
    }

    /**
     * 切换子tab时检查该子tab是否已加载过数据，未加载过则请求数据
     */
    public void loadSpecChildTab(int position) {
        if (position > childTabs.size() || !isViewAttached()) {
            return;
        }

        String secTabId = "";
        if (childTabs != null && !childTabs.isEmpty()) {
            // childTabs is already dereferenced by the size check above, so only the empty case
            // reaches the empty secTabId.
            secTabId = childTabs.get(position).secTabId;
        }

        // 对应子tab尚未加载过数据时请求列表数据
        if (!loadedTabs.get(secTabId)) {
            getView().showLoading();
            // curTab is not changed here; it becomes secTabId only when onSuccess or onFail runs
            // for this request.
            requestTabList(mainTab.tabId, secTabId, pages.get(secTabId).currentPage + 1, pageSize, false, false, this);
        } else {
            curTab = secTabId;
            // An already loaded child tab is shown again without a request, and curTab is set at
            // once.
            getView().changeTopicViewState(secTabId);
        }
        // The tab click is reported for both the loaded and the unloaded case.
        TabAdapter.TabViewHolder.eventFeedBackClick("post", "tab", childTabs.get(position).secTabName, null, "tab", "帖子", null, null);
    }

    public ReadFeedBack.Page getCurPage(String tabId) {
        return pages.get(tabId);
    }

    public void setNoData(String tabId, boolean noData) {
        this.noData.put(tabId, noData);
    }

    public boolean isNoData(String tabId) {
        // Unboxes the flag, so tabId must have an entry from initPages or setNoData.
        return noData.get(tabId);
    }

    public String getCurTab() {
        return curTab;
    }

    public boolean isLoadDataBefore(String secTabId) {
        return loadedTabs.get(secTabId);
    }

    /**
     * 标记是否为恢复状态
     */
    public void setIsRestore(boolean restore) {
        this.restore = restore;
    }

    public boolean isRestore() {
        return restore;
    }
}
