/*
 * Sends a cached response to a BitmapLoader's callback on the loader's handler, marked as from
 * cache with event -1000.
 */
package com.torbedor.iReader.common.interact;

import com.torbedor.iReader.plugin.PluginRely;

final class BitmapCacheListener implements PluginRely.IPluginHttpCacheListener
{
    private BitmapLoader loader;

    BitmapCacheListener(BitmapLoader loader)
    {
        this.loader = loader;
    }

    @Override
    public <T> boolean isCacheAvailable(final String data, final Object... args)
    {
        if (loader.callback != null)
        {
            // The callback is checked again inside the task, because it may be cleared before the
            // post runs.
            loader.handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (loader.callback != null)
                    {
                        loader.callback.onSuccess(true, -1000, data, args);
                    }
                }
            });
        }
        return false;
    }
}
