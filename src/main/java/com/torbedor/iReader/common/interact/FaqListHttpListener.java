/*
 * Routes network events for the FAQ list. Type 5 posts a FaqParseTask with the raw result, type 0
 * posts a FaqListFailTask, and every other type is ignored. When the loader has no FAQ callback,
 * nothing is posted, so a loader built without callbacks stays silent.
 */
package com.torbedor.iReader.common.interact;

import com.torbedor.iReader.plugin.PluginRely;

final class FaqListHttpListener implements PluginRely.IPluginHttpListener
{

    final FaqLoader loader;

    FaqListHttpListener(FaqLoader loader)
    {
        this.loader = loader;
    }

    @Override
    public <T> void onHttpEvent(int type, Object result, Object... objects)
    {
        switch (type)
        {
            case 5:
                // 成功
                if (loader.faqCallback != null)
                {
                    loader.handler.post(new FaqParseTask(loader, result, loader.faqCallback, true));
                }
                break;
            case 0:
                // 失败
                if (loader.faqCallback != null)
                {
                    loader.handler.post(new FaqListFailTask(this));
                }
                break;
            default:
                break;
        }
    }
}
