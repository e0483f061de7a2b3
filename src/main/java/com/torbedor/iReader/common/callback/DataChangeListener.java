/*
 * Callback with no arguments, fired when some data has changed.
 */
package com.torbedor.iReader.common.callback;

/**
 * 数据发生变化时的回调
 */
public interface DataChangeListener {

    public void onDataChanged();
}
