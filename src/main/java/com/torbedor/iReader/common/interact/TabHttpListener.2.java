package com.torbedor.iReader.common.interact;

import com.torbedor.iReader.plugin.PluginRely;

/**
 * Network listener for fetchTabList. Results are posted to the main thread, and only when a
 * callback exists.
 */
final class TabHttpListener implements PluginRely.IPluginHttpListener {

    private TabInteractApi api;
    final String tabId, secTabId;
    final TabInteractApi.TabCallback callback;
    final boolean netOnly;
    
    TabHttpListener(TabInteractApi api, String tabId, String secTabId, boolean netOnly, TabInteractApi.TabCallback callback) {
        this.api = api;
        this.tabId = tabId;
    	this.secTabId = secTabId;
        this.netOnly = netOnly;
        this.callback = callback;
    }

    @Override
    public <T> void onHttpEvent(int event, Object data, Object... v) {
        // Event 0 takes the failure path and event 5 delivers data. Any other event is ignored.
        switch (event) {
            case 0:
                if (callback != null) {
                	api.mainHandler.post(new TabFailNotifier(this));
                }
                break;
            case 5:
                if (callback != null) {
                	// This listener always reports fromCache false.
                	api.mainHandler.post(new TabListResultTask(api, data, secTabId, tabId, callback, netOnly, false));
                }
                break;
        }
    }

}
