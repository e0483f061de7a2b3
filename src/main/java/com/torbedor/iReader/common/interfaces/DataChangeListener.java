/*
 * Callback with no arguments, invoked to signal that some data has changed.
 */
package com.torbedor.iReader.common.interfaces;

public interface DataChangeListener {
    void onDataChanged();
}
