/*
 * Network listener for a tab request. Event 0 posts a failure task to the fetcher's handler when a
 * callback is set. Event 5 passes the reply to TabFetcher.handleResult marked not cached, on the
 * thread that delivered the event, without posting.
 */
package com.torbedor.iReader.common.feedback;

import com.torbedor.iReader.plugin.PluginRely;

/**
 * Http请求结果的处理逻辑
 */
final class FeedBackHttpListener implements PluginRely.IPluginHttpListener {

    final TabFetcher.TabCallback callback;
    private TabFetcher owner;

    FeedBackHttpListener(TabFetcher owner, TabFetcher.TabCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final <T> void onHttpEvent(int event, Object response, Object... args) {
        switch (event) {
            case 0: {
                if (callback != null) {
                    owner.handler.post(new FeedBackFailTask(this));
                }
            }
            break;
            case 5: {
                TabFetcher.handleResult(owner, response, false, callback);
            }
            break;
        }
    }
}
