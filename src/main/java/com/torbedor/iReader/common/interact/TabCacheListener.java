package com.torbedor.iReader.common.interact;

import android.text.TextUtils;

import com.torbedor.iReader.plugin.PluginRely;

final class TabCacheListener implements PluginRely.IPluginHttpCacheListener {
    private TabInteractApi api;
    private String url;
    private String tag;
    private boolean flag;
    private TabInteractApi.TabCallback callback;

     TabCacheListener(TabInteractApi api, String url, String tag, boolean flag2, TabInteractApi.TabCallback tabCallback) {
        this.api = api;
        this.url = url;
        this.tag = tag;
        this.flag = flag2;
        this.callback = tabCallback;
    }

    @Override
    public <T> boolean isCacheAvailable(String cacheData, Object... cacheParms) {
        TabInteractApi.postTabListResult(this.api, this.url, this.tag, cacheData, this.flag, true, this.callback);
        return cacheData !=null&& !TextUtils.isEmpty(cacheData);
    }
}
