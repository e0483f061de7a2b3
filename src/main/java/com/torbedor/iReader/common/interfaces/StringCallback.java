/*
 * Two-method callback for delivering a string result or a failure message.
 */
package com.torbedor.iReader.common.interfaces;

public interface StringCallback {
    void onSuccess(String json);

    void onFail(String msg);
}
