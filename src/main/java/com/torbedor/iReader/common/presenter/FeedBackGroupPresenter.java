/*
 * Fetches feedback tab data through a TabFetcher and hands it to the fragment, acting as the
 * fetcher's callback. On first creation the view shows loading and the fetch starts. Success shows
 * the main view with the tabs, and failure shows the error view.
 */
package com.torbedor.iReader.common.presenter;

import android.os.Bundle;
import android.view.View;

import com.torbedor.iReader.common.fetcher.TabFetcher;
import com.torbedor.iReader.common.fragment.FeedBackGroupFragment;
import com.torbedor.iReader.common.model.ReadFeedBack;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;

import java.util.List;

public class FeedBackGroupPresenter extends FragmentPresenter<FeedBackGroupFragment> implements TabFetcher.TabCallback {
    private TabFetcher                      mTabFetcher;
    private List<ReadFeedBack.TabInfo> mTabInfo;

    public FeedBackGroupPresenter(FeedBackGroupFragment view) {
        super(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTabFetcher = new TabFetcher();
    }

    public void fetchTabInfo() {
        mTabFetcher.fetchTabInfo(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (isViewAttached() && getView().getActivity() != null) {
            // After a state restore, neither the loading view nor a fetch is started.
            if (savedInstanceState == null) {
                getView().showLoading();
                fetchTabInfo();
            }
        }
    }

    @Override
    public void onSuccess(String act, ReadFeedBack data, boolean isNetOnly, boolean isCache) {
        // Null data or a detached view leaves the screen as it is, so loading can stay visible.
        if (data == null || !isViewAttached()) {
            return;
        }
        mTabInfo = data.tabInfo;
        getView().showMainView();
        getView().initTabs(mTabInfo);
    }


    @Override
    public void onFail(String act, boolean isNetOnly) {
        if(isViewAttached()) {
            getView().showErrorView();
        }
    }

    /**
     * Replaces the held list without touching the view, and onSuccess overwrites it on the next
     * fetch.
     */
    public void setTabInfo(final List<ReadFeedBack.TabInfo> tabInfos) {
        mTabInfo = tabInfos;
    }

    public List<ReadFeedBack.TabInfo> getTabInfo() {
        return mTabInfo;
    }

}
