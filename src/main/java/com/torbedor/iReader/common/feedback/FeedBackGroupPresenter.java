/*
 * Presenter for the grouped feedback screen: onCreate builds the TabInteractApi fetcher, and
 * onViewCreated shows loading and requests the tab list. The fetcher reports back through
 * onSuccess, which stores the tabs and hands them to the view, or through onFail, which shows the
 * error view.
 */
package com.torbedor.iReader.common.feedback;

import android.os.Bundle;
import android.view.View;

import com.torbedor.iReader.common.fragment.FeedBackGroupFragment;
import com.torbedor.iReader.common.interact.TabInteractApi;
import com.torbedor.iReader.common.model.ReadFeedBack;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;

import java.util.List;

public final class FeedBackGroupPresenter extends FragmentPresenter<FeedBackGroupFragment> implements TabInteractApi.TabCallback {

    private List<ReadFeedBack.TabInfo> tabInfo; // 反馈分组的数据
    private TabInteractApi fetcher; // 数据提供者

    public FeedBackGroupPresenter(FeedBackGroupFragment feedBackFragment) {
        super(feedBackFragment);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fetcher = new TabInteractApi();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When restoring from saved state the request is skipped, so the tab list is not fetched
        // again.
        if (!isViewAttached() || getView().getActivity() == null || savedInstanceState != null) {
            return;
        }
        getView().showLoading();
        fetchTabInfo();
    }

    public final List<ReadFeedBack.TabInfo> getTabInfo() {
        return tabInfo;
    }

    public final void setTabInfo(List<ReadFeedBack.TabInfo> tabInfo) {
        this.tabInfo = tabInfo;
    }

    // ********************************start 网络请求相关********************************
    // 获取反馈分组的tab页
    public final void fetchTabInfo() {
        // fetcher is created in onCreate, so this must not run before it.
        fetcher.fetchTabInfo(this);
    }

    @Override
    public final void onSuccess(String url, ReadFeedBack rfb, boolean requestSucc, boolean requestCancel) {
        // A null result returns before either the main view or the error view is shown.
        if (rfb == null || !isViewAttached()) {
            return;
        }

        tabInfo = rfb.tabInfo;
        getView().showMainView();
        getView().initTabs(tabInfo);
    }

    @Override
    public final void onFail(String url, boolean requestSucc) {
        if (!isViewAttached()) {
            return;
        }
        getView().showErrorView();
    }
    // ********************************end 网络请求相关********************************
}
