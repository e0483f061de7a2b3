package com.torbedor.iReader.common.Fetcher;

import com.torbedor.iReader.common.model.PreferSettingCategoryBean;
import com.torbedor.iReader.module.proxy.NetProxy;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.net.netHelper.IRequestCallback;
import com.torbedor.net.netHelper.NetHelper;

import java.util.HashMap;
import java.util.List;

/**
 * The server's book categories for the preference page, and the user's picks of them.
 */
public class PreferSettingFetcher
{
    private static final String LIST_PATH = "/zyuc/api/prefer/list";
    private static final String SAVE_PATH = "/zyuc/api/prefer/save";

    /**
     * The categories, each with its children; a child the user picked before has select 1.
     */
    public void getCategories(NetProxy.CacheMode mode, IRequestCallback<List<PreferSettingCategoryBean>> callback)
    {
        HashMap<String, String> params = new HashMap<>();
        params.put("usr", PluginRely.getUserName());
        NetHelper.getInstance().get(PluginRely.URL_BASE_PHP + LIST_PATH, callback, params, mode);
    }

    /**
     * Stores the picked categories, by their ids, as the user's preference.
     */
    public void savePreferSetting(List<PreferSettingCategoryBean> selected, IRequestCallback<Object> callback)
    {
        StringBuilder ids = new StringBuilder();
        for (PreferSettingCategoryBean bean : selected)
        {
            if (ids.length() > 0)
            {
                ids.append(',');
            }
            ids.append(bean.id);
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("usr", PluginRely.getUserName());
        params.put("ids", ids.toString());
        NetHelper.getInstance().get(PluginRely.URL_BASE_PHP + SAVE_PATH, callback, params, NetProxy.CacheMode.NET_ONLY);
    }
}
