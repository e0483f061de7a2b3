/*
 * Reports feedback data loading as success or failure, flagging load-more pages and cached
 * results, plus a separate receive signal.
 */
package com.torbedor.iReader.common.callback;

import com.torbedor.iReader.common.model.FeedBackData;

public interface FeedBackCallback {

    public void onSuccess(FeedBackData data, boolean isLoadMore, boolean fromCache);

    public void onFail(FeedBackData data, boolean isLoadMore, boolean fromCache);

    public void onReceiveSuccess();
}
