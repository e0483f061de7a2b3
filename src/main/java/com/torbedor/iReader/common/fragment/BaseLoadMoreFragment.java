/*
 * Base fragment for list screens built on a RefreshLayout. onCreateView creates the layout through
 * createRefreshLayout and initialises it with the immersive, toolbar and load-more flags. It then
 * registers this fragment as the refresh listener, attaches the adapter from getAdapter and
 * finally calls CustomView so subclasses can add their own views. Pull-to-refresh and load-more
 * callbacks are forwarded to the presenter. Subclasses render results in showView, and errors go
 * to the layout's loadError.
 */
package com.torbedor.iReader.common.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.common.presenter.BaseLoadMorePresenter;
import com.torbedor.iReader.common.view.RefreshLayout;
import com.torbedor.iReader.module.proxy.NetProxy;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.OverallRefreshView;

public abstract class BaseLoadMoreFragment<P extends BaseLoadMorePresenter> extends BaseFragment<P> implements OverallRefreshView.OnRefreshLoadMoreListener {

    public RefreshLayout mOverallView;
    public RecyclerView.Adapter mAdapter;
    private LinearLayoutManager linearLayoutManager;


    protected boolean isUseToolbar() {
        return true;
    }

    /**
     * Returns null by default, so the RefreshLayout gets no manager from here unless a subclass
     * overrides this.
     */
    protected RecyclerView.LayoutManager createLayoutManager() {
        return null;
    }
    protected RefreshLayout createRefreshLayout() {
        return new RefreshLayout(getActivity(), createLayoutManager());
    }

    /**
     * Lazily caches the recycler's manager. The cast only holds for a LinearLayoutManager or a
     * subclass such as GridLayoutManager. It reads mOverallView, so it needs onCreateView to have
     * run.
     */
    public LinearLayoutManager getLinearLayoutManager() {
        if (linearLayoutManager == null) {
            linearLayoutManager = (LinearLayoutManager) mOverallView.getSuperRecycleView().getLayoutManager();
        }
        return linearLayoutManager;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mOverallView = createRefreshLayout();
        // A fresh layout was just built, so the cached manager is cleared; otherwise it would
        // still point at the previous view's recycler.
        linearLayoutManager = null;
        mOverallView.initView(getIsImmersive(), isUseToolbar(), needLoadMore());
        mOverallView.setRefreshListener(this);
        mAdapter = getAdapter();
        mOverallView.setAdapter(mAdapter);
        // Runs last, so subclasses see an initialised layout with its adapter already attached.
        CustomView();
        return mOverallView;
    }

    public abstract RecyclerView.Adapter getAdapter();

    public boolean needLoadMore() {
        return true;
    }

    public abstract void CustomView();

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onLoadMore() {
        mPresenter.loadMore();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh always asks for network data only, never the cache mode.
        mPresenter.refresh(NetProxy.CacheMode.NET_ONLY);
    }

    public abstract void showView(Object result, boolean isLoadMore);

    public void showError(int code, String msg) {
        // Errors can arrive before the view exists, or after it is torn down; in that case they
        // are dropped.
        if (null != mOverallView) {
            (mOverallView).loadError(code, msg);
        }
    }

}
