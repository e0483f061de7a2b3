/*
 * Receives an event as an integer id with an untyped payload object.
 */
package com.torbedor.iReader.common.interfaces;

public interface UploadEventListener {

    void onUploadEvent(int id, Object obj);
}
