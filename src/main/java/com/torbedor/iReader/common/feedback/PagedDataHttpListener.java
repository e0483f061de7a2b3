/*
 * Network listener for one page request of a FeedBackLoader. A reply is parsed with
 * FeedBackLoader.parseFeedBackData on the thread that delivered the event. The parsed result, or a
 * failure for event 0, is posted to the loader's handler.
 */
package com.torbedor.iReader.common.feedback;

import com.torbedor.iReader.common.model.FeedBackData;
import com.torbedor.iReader.plugin.PluginRely;

/**
 * 加载分页数据的监听器
 */
final class PagedDataHttpListener implements PluginRely.IPluginHttpListener {
    /**
     * True for a next-page request; the posted tasks read it.
     */
    final boolean isLoadMore;
    final FeedBackLoader owner;

    PagedDataHttpListener(FeedBackLoader owner, boolean isLoadMore) {
        this.owner = owner;
        this.isLoadMore = isLoadMore;
    }

    @Override
    public final <T> void onHttpEvent(int event, Object response, Object... args) {
        switch (event) {
            case 0: {
                owner.handler.post(new PagedDataFailTask(this));
            }
            break;
            case 5: {
                String json = String.valueOf(response);
                FeedBackData data = FeedBackLoader.parseFeedBackData(owner, json);
                owner.handler.post(new PagedDataLoadTask(this, data));
            }
            break;
        }
    }
}
