/*
 * Lists the company's sites for the signed-in user and keeps one of them checked, starting from
 * the one the server marks. submitId then sends the chosen site's id and closes the page with
 * RESULT_OK. selectBean links the steps: refresh sets it, setSelectBean replaces it and submitId
 * reads it. Both requests carry the user name and company id in the URL query as well as in a
 * params map.
 */
package com.torbedor.iReader.common.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.torbedor.iReader.common.Fetcher.netHelper.NetException;
import com.torbedor.iReader.common.fragment.SiteListFragment;
import com.torbedor.iReader.common.model.SiteItemBean;
import com.torbedor.iReader.common.util.ApiUrls;
import com.torbedor.iReader.module.proxy.NetProxy;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.net.netHelper.IRequestCallback;
import com.torbedor.net.netHelper.NetHelper;

import java.util.HashMap;
import java.util.List;

/**
 * 选择所在站点 Presenter: the company's sites, one picked, and the pick set on the server.
 */
public class SiteListPresenter extends BaseLoadMorePresenter<SiteListFragment>
{
    /**
     * The checked site or null; it is one of the objects handed to showView, so setting isSelect
     * on it changes that row.
     */
    private SiteItemBean selectBean;

    public SiteListPresenter(SiteListFragment view)
    {
        super(view);
    }

    @Override
    public void refresh(NetProxy.CacheMode mode)
    {
        HashMap<String, String> params = new HashMap<>();
        params.put("usr", PluginRely.getUserName());
        params.put("companyId", PluginRely.getUserCompanyId());
        // RENT_SITE_URL ends with "?", so the query is appended straight after it.
        String url = ApiUrls.RENT_SITE_URL + "usr=" + PluginRely.getUserName() + "&companyId=" + PluginRely.getUserCompanyId();
        NetHelper.getInstance().get(url, new IRequestCallback<List<SiteItemBean>>()
        {
            @Override
            public void onSuccess(List<SiteItemBean> sites, boolean isCacheData)
            {
                if (!isViewAttached())
                {
                    return;
                }
                // The user's present site comes checked; picking another one unchecks it.
                selectBean = null;
                if (sites != null)
                {
                    for (SiteItemBean site : sites)
                    {
                        // If several sites are marked, the last one in the list wins.
                        if (site.isSelect)
                        {
                            selectBean = site;
                        }
                    }
                }
                // A null list is passed on to the view as is.
                getView().showView(sites, false);
            }

            @Override
            public void onFailed(NetException e)
            {
                if (isViewAttached())
                {
                    getView().showError(e.code, e.msg);
                }
            }
        }, params, mode);
    }

    /**
     * Every site comes in the one answer.
     */
    @Override
    public void loadMore()
    {
    }

    /**
     * Single choice: the tapped site is checked and the confirm button enabled.
     */
    public void setSelectBean(SiteItemBean bean)
    {
        // Taps while detached, or with a null site, are ignored.
        if (!isViewAttached() || bean == null)
        {
            return;
        }
        // Tapping the checked site again keeps it checked; another site unchecks the previous one.
        if (selectBean != null && selectBean != bean)
        {
            selectBean.isSelect = false;
        }
        bean.isSelect = true;
        selectBean = bean;
        // A full redraw, because the positions of the old and new rows are not tracked.
        getView().mAdapter.notifyDataSetChanged();
        getView().updateState(true, bean.name);
    }

    /**
     * Sets the picked site as the user's; the page then closes with RESULT_OK.
     */
    public void submitId()
    {
        // Nothing checked: no request is sent.
        if (selectBean == null)
        {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("usr", PluginRely.getUserName());
        params.put("siteId", String.valueOf(selectBean.id));
        params.put("companyId", PluginRely.getUserCompanyId());
        // The site id goes into the query as the decimal text of selectBean.id.
        String url = ApiUrls.RENT_SET_SITE_URL + "usr=" + PluginRely.getUserName() + "&siteId=" + selectBean.id + "&companyId=" + PluginRely.getUserCompanyId();
        // Sent with NET_ONLY, so the answer never comes from a cache.
        NetHelper.getInstance().get(url, new IRequestCallback<Object>()
        {
            @Override
            public void onSuccess(Object model, boolean isCacheData)
            {
                if (!isViewAttached())
                {
                    return;
                }
                PluginRely.showToast("设置成功");
                getView().setResult(Activity.RESULT_OK);
                getView().finish();
            }

            @Override
            public void onFailed(NetException e)
            {
                // On failure the page stays open for another try; the toast appears only when
                // there is a message.
                if (isViewAttached() && !TextUtils.isEmpty(e.msg))
                {
                    PluginRely.showToast(e.msg);
                }
            }
        }, params, NetProxy.CacheMode.NET_ONLY);
    }
}
