/*
 * Delivers a cached parse on the handler's thread. A non-null list replaces the loader's faqList
 * and is reported as a cached success. A null list reports a cached failure, carrying whatever
 * list the loader held before.
 */
package com.torbedor.iReader.common.interact;

import com.torbedor.iReader.common.model.entity.FaqList;

final class FaqListResultTask implements Runnable
{
    private FaqListCacheListener listener;
    private FaqList list;

    FaqListResultTask(FaqListCacheListener listener, FaqList result)
    {
        this.listener = listener;
        this.list = result;
    }

    @Override
    public void run()
    {
        if (list != null)
        {
            listener.loader.faqList = list;
            listener.loader.faqCallback.onSuccess(listener.loader.faqList, true);
        } else
        {
            listener.loader.faqCallback.onFail(listener.loader.faqList, true);
        }
    }
}
