/*
 * Reports the outcome of a FeedBackData load, with flags for paging and cache origin, plus a
 * separate no-argument success callback.
 */
package com.torbedor.iReader.common.interfaces;

import com.torbedor.iReader.common.model.FeedBackData;

public interface FeedBackListener {
    void onSuccess(FeedBackData data, boolean isLoadMore, boolean fromCache);

    void onFail(FeedBackData data, boolean isLoadMore, boolean fromCache);

    void onReceiveSuccess();
}
