/*
 * One-method callback that a caller passes in to react to a button click.
 */
package com.torbedor.iReader.common.view;

/**
 * 个别按钮的回调函数
 */
public interface ButtonListener {
    void onclick();
}
