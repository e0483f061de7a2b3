package com.torbedor.iReader.common.interfaces;

import com.torbedor.iReader.common.model.FeedBackData;

public interface FeedBackListener {
    void onSuccess(FeedBackData data, boolean isRefresh, boolean isRetry);

    /**
     * The flag order differs from onSuccess: isRetry comes before isRefresh.
     */
    void onFail(FeedBackData data, boolean isRetry, boolean isRefresh);

    void onReceiveSuccess();
}
