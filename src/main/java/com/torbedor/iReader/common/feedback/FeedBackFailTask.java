/*
 * Main-thread task that reports a failed tab request with an empty style and netOnly false.
 */
package com.torbedor.iReader.common.feedback;

/**
 * 联网请求失败的任务
 */
final class FeedBackFailTask implements Runnable {

    private FeedBackHttpListener listener;

    FeedBackFailTask(FeedBackHttpListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.callback.onFail("", false);
    }
}
