package com.torbedor.iReader.common.interact;

final class FeedBackFailTask implements Runnable
{
    private FeedBackHttpListener parent;

    FeedBackFailTask(FeedBackHttpListener parent)
    {
        this.parent = parent;
    }

    @Override
    public void run()
    {
        // The data already held goes back with the failure; null before the first success.
        parent.loader.callback.onFail(parent.loader.data, parent.isLoadMore, false);
    }
}
