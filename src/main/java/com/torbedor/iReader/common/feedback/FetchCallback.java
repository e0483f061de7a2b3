package com.torbedor.iReader.common.feedback;

/**
 * Result of PayMessageHandler.loadImages. Failure codes: 10 request error, 11 unreadable reply,
 * 12 server refusal with its msg.
 */
public interface FetchCallback<T> {
    void onFetchSuccess(T data, boolean fromCache);

    void onFetchFail(int errorCode, String msg);
}
