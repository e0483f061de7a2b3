/*
 * Shared constants: item view types for header, footer and special rows, a third-party identifier
 * string, and a plugin version number.
 */
package com.torbedor.bookstore4.util;

public class Const {
    public static final int ITEM_TYPE_HEADER = 1;
    public static final int ITEM_TYPE_FOOTER = 2;
    public static final int ITEM_TYPE_SPECIAL = 3;

    /**
     * 微信
     */
    public static final String THIRD_AUTHOR_WEIXIN = "weixin";

    /**
     * plugin version
     */
    public static final int PLUGIN_VERSION = 34;
}
