/*
 * Carries the result of one request. The server envelope fields code, msg and body are mapped to
 * data by fastjson. errorCode and errorMsg are set locally, and NetCall uses them to choose
 * success or failure.
 */
package com.torbedor.iReader.common.network;

import com.alibaba.fastjson.annotation.JSONField;

public class NetResponse<T> {
    public int code;
    public String msg;
    @JSONField(name = "body")
    public T data;
    public int errorCode;
    public String errorMsg;
    /**原始返回*/
    @JSONField(deserialize = false)
    public String origin;
    @JSONField(serialize = false,deserialize = false)
    public NetRequest netRequest;


    public NetResponse() {

    }

    public NetResponse(NetRequest netRequest) {
        this.netRequest = netRequest;
    }
}
