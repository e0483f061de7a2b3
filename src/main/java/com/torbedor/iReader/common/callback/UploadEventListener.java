/*
 * Receives upload progress as an int event code and an untyped payload.
 */
package com.torbedor.iReader.common.callback;

public interface UploadEventListener {

    public void onUploadEvent(int event, Object obj);
}
