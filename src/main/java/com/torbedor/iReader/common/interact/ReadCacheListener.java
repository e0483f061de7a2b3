/*
 * Hands cached tab text to TabInteractApi.postTabInfoResult with fromCache true and this
 * listener's callback. The cache counts as usable whenever the text is non-empty, however it
 * parses.
 */
package com.torbedor.iReader.common.interact;

import android.text.TextUtils;

import com.torbedor.iReader.plugin.PluginRely;

final class ReadCacheListener implements PluginRely.IPluginHttpCacheListener
{

    private TabInteractApi loader;
    private TabInteractApi.TabCallback callback;

    ReadCacheListener(TabInteractApi loader, TabInteractApi.TabCallback callback)
    {
        this.loader = loader;
        this.callback = callback;
    }

    @Override
    public <T> boolean isCacheAvailable(String result, Object... params)
    {
        TabInteractApi.postTabInfoResult(loader, result, true, callback);
        return !TextUtils.isEmpty(result);
    }
}
