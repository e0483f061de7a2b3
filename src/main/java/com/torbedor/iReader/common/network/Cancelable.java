/*
 * Contract for pending work that a caller can stop by calling cancel().
 */
package com.torbedor.iReader.common.network;

/**
 * 可取消的
 */


public interface Cancelable {

    void cancel();
}
