/*
 * Reads a cached FAQ list. The cached text is parsed as a FaqList with fastjson, and the result is
 * posted to the loader's main-thread handler when a FAQ callback is set. The cache is accepted
 * only if parsing gave a non-null object.
 */
package com.torbedor.iReader.common.interact;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.common.model.entity.FaqList;
import com.torbedor.iReader.plugin.PluginRely;

final class FaqListCacheListener implements PluginRely.IPluginHttpCacheListener
{
    final FaqLoader loader;

    FaqListCacheListener(FaqLoader loader)
    {
        this.loader = loader;
    }

    @Override
    public <T> boolean isCacheAvailable(String result, Object... objects)
    {
        FaqList data = null;
        try
        {
            // Parse errors are swallowed, so a null list goes to the result task and is reported
            // as a cached failure.
            data = JSON.parseObject(result, FaqList.class);
        } catch (Throwable e)
        {

        }
        if (loader.faqCallback != null)
        {
            loader.handler.post(new FaqListResultTask(this, data));
        }
        return data != null;
    }
}
