/*
 * Sends HTTP events 0 and 5 to a BitmapLoader's callback on its handler, marked as not from cache,
 * with the data turned into a string; other events are ignored.
 */
package com.torbedor.iReader.common.interact;

import com.torbedor.iReader.plugin.PluginRely;

final class BitmapHttpListener implements PluginRely.IPluginHttpListener
{
    private BitmapLoader loader;

    BitmapHttpListener(BitmapLoader loader)
    {
        this.loader = loader;
    }

    @Override
    public <T> void onHttpEvent(final int event, final Object data, final Object... args)
    {
        switch (event)
        {
            case 0:
            case 5:
                loader.handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (loader.callback != null)
                        {
                            // Null data reaches the callback as "", so it always gets a String.
                            loader.callback.onSuccess(false, event, data != null ? String.valueOf(data) : "", args);
                        }
                    }
                });
                break;
            default:
                break;
        }
    }
}
