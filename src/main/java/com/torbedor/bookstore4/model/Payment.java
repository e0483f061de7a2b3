package com.torbedor.bookstore4.model;

/**
 * 支付信息实体类
 */
public class Payment {

    /**
     * 响应码
     */
    public int code;

    /**
     * 响应消息
     */
    public String msg;

    /**
     * 支付数据
     */
    public BookToPayData body;

}
