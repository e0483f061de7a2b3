/*
 * Reports a network failure on the loader's handler, passing the loader's last stored FAQ list
 * with fromCache false.
 */
package com.torbedor.iReader.common.interact;

final class FaqListFailTask implements Runnable
{

    private FaqListHttpListener listener;

    FaqListFailTask(FaqListHttpListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void run()
    {
        listener.loader.faqCallback.onFail(listener.loader.faqList, false);
    }
}
