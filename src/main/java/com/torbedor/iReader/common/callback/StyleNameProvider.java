/*
 * Supplies a style name as a string on request.
 */
package com.torbedor.iReader.common.callback;

/**
 * 获取样式名称
 */

public interface StyleNameProvider {
    String getStyleName();
}
