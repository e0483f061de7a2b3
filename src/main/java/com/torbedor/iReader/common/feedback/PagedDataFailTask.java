package com.torbedor.iReader.common.feedback;

/**
 * 加载分页数据失败的任务
 */
final class PagedDataFailTask implements Runnable {
    private PagedDataHttpListener listener;

    PagedDataFailTask(PagedDataHttpListener listener) {
        this.listener = listener;
    }

    /**
     * Passes back the data already held, which is null before the first success.
     */
    @Override
    public final void run() {
        listener.owner.callback.onFail(listener.owner.feedBackData, listener.isLoadMore, false);
    }
}
