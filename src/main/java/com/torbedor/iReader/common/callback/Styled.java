/*
 * Supplies a style name as a plain string.
 */
package com.torbedor.iReader.common.callback;

/**
 * 提供样式名称
 */
public interface Styled {

    public String getStyleName();
}
