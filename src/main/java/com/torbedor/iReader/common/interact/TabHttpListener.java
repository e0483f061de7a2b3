package com.torbedor.iReader.common.interact;

import com.torbedor.iReader.plugin.PluginRely;

final class TabHttpListener implements PluginRely.IPluginHttpListener {
    private TabInteractApi api;
    final TabInteractApi.TabCallback callback;

    TabHttpListener(TabInteractApi api, TabInteractApi.TabCallback callback) {
        this.api = api;
        this.callback = callback;
    }

    @Override
    public <T> void onHttpEvent(int msg, Object obj, Object... params) {
        switch (msg) {
            case 0:
                if (this.callback != null) {
                    this.api.mainHandler.post(new TabFailTask(this));
                    return;
                }
                return;
            case 5:
                TabInteractApi.access$1900(this.api, obj, false, this.callback);
                return;
            default:
                return;
        }
    }
}
