/*
 * Callback delivering either a result string or an error message.
 */
package com.torbedor.iReader.common.callback;

/**
 * 结果回调
 */
public interface ResultListener {
    void onSuccess(String result);
    void onFail(String errMsg);
}
