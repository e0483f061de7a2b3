/*
 * Receives network events for one listing request, remembering whether it was a load more, and
 * forwards them to the main thread as fail or result tasks.
 */
package com.torbedor.iReader.common.fetcher;

import com.torbedor.iReader.common.model.FeedBackData;
import com.torbedor.iReader.plugin.PluginRely;

final class FeedBackHttpListener implements PluginRely.IPluginHttpListener {
    final FeedBackFetcher owner;
    final boolean isLoadMore;

    FeedBackHttpListener(FeedBackFetcher owner, boolean isLoadMore) {
        this.owner = owner;
        this.isLoadMore = isLoadMore;
    }

    @Override
    public <T> void onHttpEvent(int eventType, Object returnValue, Object... extInfo) {
        switch (eventType) {
            case 0:
                this.owner.handler.post(new FeedBackFailTask(this));
                return;
            case 5:
                // Parsing happens here, before the post, so only the parsed object crosses to the
                // main thread; a null from parseResponse becomes a failure there.
                FeedBackData data = this.owner.parseResponse(String.valueOf(returnValue));
                this.owner.handler.post(new FeedBackResultTask(this, data));
                return;
        }

    }

}
