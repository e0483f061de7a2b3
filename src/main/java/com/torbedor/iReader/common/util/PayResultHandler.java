/*
 * Refreshes the feedback presenter after a payment succeeds through any of three channels. Each
 * success callback first calls setUseLastShowStatus(true) and then refresh(), and returns a result
 * from the base class. The failure callbacks only pass through to the base class.
 */
package com.torbedor.iReader.common.util;

import android.os.Message;

import com.torbedor.iReader.common.presenter.FeedBackPresenter;

public final class PayResultHandler extends PayResultCallback {
    private FeedBackPresenter feedBack;

    /**
     * The presenter is held for the handler's whole lifetime and used by every success callback.
     */
    public PayResultHandler(FeedBackPresenter feedBack2) {
        this.feedBack = feedBack2;
    }

    @Override
    public final boolean zhiFuBaoSuccess(Message message) {
        this.feedBack.setUseLastShowStatus(true);
        this.feedBack.refresh();
        return super.zhiFuBaoSuccess(message);
    }

    @Override
    public final boolean zhiFuBaoFail(Message message) {
        return super.zhiFuBaoFail(message);
    }

    @Override
    public final boolean wxSuccess(Message message) {
        this.feedBack.setUseLastShowStatus(true);
        this.feedBack.refresh();
        return super.wxStart(message);
    }

    @Override
    public final boolean wxFail(Message message) {
        return super.wxFail(message);
    }

    @Override
    public final boolean qqSuccess(Message message) {
        this.feedBack.setUseLastShowStatus(true);
        this.feedBack.refresh();
        return super.qqSuccess(message);
    }

    @Override
    public final boolean qqFail(Message message) {
        return super.qqFail(message);
    }
}
