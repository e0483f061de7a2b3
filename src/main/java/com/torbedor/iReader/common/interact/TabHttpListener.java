package com.torbedor.iReader.common.interact;

import com.torbedor.iReader.plugin.PluginRely;

/**
 * Network listener for fetchTabInfo (built with api and callback) and for fetchTabList (built with
 * the tab ids too). Results are posted to the main thread, and only when a callback exists.
 */
final class TabHttpListener implements PluginRely.IPluginHttpListener {
    private TabInteractApi api;
    final String tabId, secTabId;
    final TabInteractApi.TabCallback callback;
    final boolean netOnly;
    private final boolean tabList;

    TabHttpListener(TabInteractApi api, TabInteractApi.TabCallback callback) {
        this.api = api;
        this.tabId = null;
        this.secTabId = null;
        this.netOnly = false;
        this.callback = callback;
        this.tabList = false;
    }

    TabHttpListener(TabInteractApi api, String tabId, String secTabId, boolean netOnly, TabInteractApi.TabCallback callback) {
        this.api = api;
        this.tabId = tabId;
        this.secTabId = secTabId;
        this.netOnly = netOnly;
        this.callback = callback;
        this.tabList = true;
    }

    @Override
    public <T> void onHttpEvent(int event, Object obj, Object... params) {
        // Event 0 takes the failure path and event 5 delivers data. Any other event is ignored.
        switch (event) {
            case 0:
                if (this.callback != null) {
                    if (this.tabList) {
                        this.api.mainHandler.post(new TabFailNotifier(this));
                    } else {
                        this.api.mainHandler.post(new TabFailTask(this));
                    }
                    return;
                }
                return;
            case 5:
                if (!this.tabList) {
                    TabInteractApi.postTabInfoResult(this.api, obj, false, this.callback);
                } else if (this.callback != null) {
                    // The tab list always reports fromCache false here.
                    this.api.mainHandler.post(new TabDataParseTask(this.api, obj, this.secTabId, this.tabId, this.callback, this.netOnly, false));
                }
                return;
            default:
                return;
        }
    }
}
