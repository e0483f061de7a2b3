package com.torbedor.bookstore4.util;

import com.torbedor.iReader.plugin.PluginRely;

/**
 * The bookstore's server addresses, built on the host's server address when this class is first
 * used. Each one ends where its query starts, so the callers append their parameters to it.
 */
public class Url
{
    private static final String CART = PluginRely.URL_BASE_PHP + "/bookstore/cart?";

    public static final String CART_LIST = CART;
    public static final String RECOMMEND_BOOK_LIST = CART;
    public static final String CART_DELETE_ITEM = CART;
    public static final String CART_CHANGE_ITEM_SELECTION = CART;

    public static final String ORDER = PluginRely.URL_BASE_PHP + "/bookstore/order?";
    public static final String COUPON_LIST = PluginRely.URL_BASE_PHP + "/bookstore/coupon?";
}
