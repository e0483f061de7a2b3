/*
 * Holds the numeric code and message shared by responses; BaseListBean adds a list body to these.
 */
package com.torbedor.iReader.common.model.entity;

import java.io.Serializable;

public class BaseBean implements Serializable{
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
