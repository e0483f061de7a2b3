/*
 * Tracks one in-flight request: NetRequest.enqueue sets loading and cancelable, and cancel()
 * forwards to that stored handle.
 */
package com.torbedor.bookstore4.util.network;

import androidx.annotation.Nullable;

public class DataState implements Cancelable {

    @Nullable
    public HttpCancelable cancelable;
    public boolean loading = false;

    @Override
    public void cancel() {
        if (cancelable != null) {
            cancelable.cancel();
        }
    }

}
