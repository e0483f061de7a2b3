/*
 * Callback for feedback submission: success carries reply and anonymous flags, failure carries
 * reply and sensitive-content flags.
 */
package com.torbedor.iReader.common.callback;

import com.torbedor.iReader.common.model.FeedBackData;

/**
 * 反馈结果回调
 */
public interface FeedBackListener {
    void onSuccess(FeedBackData data, boolean isReply, boolean isAnonymous);

    void onFail(FeedBackData data, boolean isReply, boolean isPassBySensitive);

    void onReceiveSuccess();
}
