/*
 * Holds the code, msg and body fields that fastjson fills from server or cache JSON; NetRequest
 * also builds instances directly to carry its locally set error codes.
 */
package com.torbedor.bookstore4.util.network;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * API的数据封装类型
 */
public class NetResponse implements Serializable {

    private static final long serialVersionUID = 0x01L;

    @JSONField(name = "code")
    public int code;

    @JSONField(name = "msg")
    @Nullable
    public String msg;

    @JSONField(name = "body")
    @Nullable
    public String body;

    public final void runOnUiThread(Runnable runnable) {
        NetRequest.uiHandler.post(runnable);
    }

}
