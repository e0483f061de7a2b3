/*
 * Receives each dispatched NetResponse: onSuccess for codes 0 and CODE_CACHE_SUCCESS, onFail for
 * every other code.
 */
package com.torbedor.bookstore4.util.network;

import androidx.annotation.NonNull;

public interface NetListener {

    void onFail(@NonNull NetResponse netResponse);

    /**
     * 数据成功处理完毕之后 把数据给到具体页面，执行补充逻辑
     *
     * @param response 请求成功的数据
     */
    void onSuccess(@NonNull NetResponse response);

}
