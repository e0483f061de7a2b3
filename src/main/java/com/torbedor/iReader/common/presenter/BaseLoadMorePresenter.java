/*
 * Provides a base presenter for load-more fragments, leaving refresh and loadMore to subclasses.
 * Once the view is created without saved state, it calls the subclass refresh with CACHE_THEN_NET,
 * so each concrete presenter starts loading without a separate call. A restored view gets no
 * automatic refresh. loadUrl opens a page through PluginRely while the hosting activity exists.
 */
package com.torbedor.iReader.common.presenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.torbedor.iReader.common.Fetcher.PreferSettingFetcher;
import com.torbedor.iReader.common.fragment.BaseLoadMoreFragment;
import com.torbedor.iReader.module.proxy.NetProxy;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;

/**
 * BaseLoadMoreFragment 的 Presenter 基类。
 * 子类实现刷新、加载更多: refresh(NetProxy.CacheMode mode)   loadMore()
 * loadUrl 加载web页
 */
public abstract class BaseLoadMorePresenter<V extends BaseLoadMoreFragment> extends
        FragmentPresenter<V> {

    public BaseLoadMorePresenter(V view) {
        super(view);
    }

    public abstract void loadMore();

    public abstract void refresh(NetProxy.CacheMode mode);

    public void loadUrl(final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Every space is removed, not just the outer ones, so "a b" becomes "ab" before URL
        // parameters are appended.
        final String newUrl = url.replace(" ", "");
        // The activity is needed as the launch context, so a detached presenter drops the request.
        if (getView() == null || getView().getActivity() == null) {
            return;
        }
        PluginRely.startActivityOrFragment(getView().getActivity(), PluginRely.appendURLParam(newUrl), null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getView() != null) {
            new PreferSettingFetcher();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The automatic refresh happens only on first creation, not when state is restored.
        if (savedInstanceState == null) {
            refresh(NetProxy.CacheMode.CACHE_THEN_NET);
        }
    }
}
