/*
 * Adds to BaseBean's code and message a body holding a list of T, stored and returned as given.
 */
package com.torbedor.iReader.common.model.entity;

import java.util.List;

/**
 * base列表bean
 */

public class BaseListBean<T> extends BaseBean {
    private List<T> body;

    public List<T> getBody() {
        return body;
    }

    public void setBody(List<T> body) {
        this.body = body;
    }
}
