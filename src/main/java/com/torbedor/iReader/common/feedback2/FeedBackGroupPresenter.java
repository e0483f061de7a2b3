/*
 * Loads the list of feedback tabs for its fragment and hands them to the view. onCreate creates
 * the TabFetcher, which onViewCreated needs: on a fresh start with an attached view and activity,
 * it shows loading and asks the fetcher for tab info with this presenter as callback. onSuccess
 * keeps the returned tabInfo and switches the view to its main content with those tabs, while
 * onFail shows the error view. When saved state exists nothing is fetched here, and tabInfos can
 * be supplied through setTabInfo instead.
 */
package com.torbedor.iReader.common.feedback2;

import android.os.Bundle;
import android.view.View;

import com.torbedor.iReader.common.feedback.TabFetcher;
import com.torbedor.iReader.common.fragment.FeedBackGroupFragment;
import com.torbedor.iReader.common.model.ReadFeedBack;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;

import java.util.List;

public final class FeedBackGroupPresenter extends FragmentPresenter<FeedBackGroupFragment> implements TabFetcher.TabCallback{
    /**
     * Null until a successful fetch or a call to setTabInfo.
     */
    private List<ReadFeedBack.TabInfo> tabInfos;
    private TabFetcher fetcher;
    public FeedBackGroupPresenter(FeedBackGroupFragment view) {
        super(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fetcher = new TabFetcher();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (isViewAttached()) {
            if (getView().getActivity() != null) {
                // A restored fragment skips the request, so the tabs must come from elsewhere,
                // such as setTabInfo.
                if (savedInstanceState == null) {
                    getView().showLoading();
                    fetchTabInfo();
                }
            }
        }
    }

    public List<ReadFeedBack.TabInfo> getTabInfo() {
        return tabInfos;
    }

    public void setTabInfo(List<ReadFeedBack.TabInfo> tabInfos) {
        this.tabInfos = tabInfos;
    }

    /**
     * Relies on onCreate having created the fetcher; calling it earlier would dereference null.
     */
    public void fetchTabInfo() {
        fetcher.fetchTabInfo(this);
    }


    @Override
    public void onSuccess(String tabId, ReadFeedBack feedBack, boolean netOnly, boolean fromCache) {
        // A null feedBack is ignored entirely, leaving the loading view on screen.
        if (feedBack != null && isViewAttached()) {
            tabInfos = feedBack.tabInfo;
            getView().showMainView();
            getView().initTabs(tabInfos);
        }
    }

    @Override
    public void onFail(String tabId, boolean netOnly) {
        if (isViewAttached()) {
            getView().showErrorView();
        }
    }
}
