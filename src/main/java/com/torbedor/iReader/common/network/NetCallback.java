/*
 * Receives each NetResponse from NetCall, split by errorCode into success or failure.
 */
package com.torbedor.iReader.common.network;

public interface NetCallback<T> {

    void onSuccess(NetResponse<T> netResponse);

    void onFail(NetResponse<T> netResponse);
}
