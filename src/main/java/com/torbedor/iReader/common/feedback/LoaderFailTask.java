/*
 * Main-thread task for event 0 of a load. When the loader has a callback, the callback gets the
 * response as text (empty for null), isCache false, the event type as state and the original
 * params.
 */
package com.torbedor.iReader.common.feedback;

final class LoaderFailTask implements Runnable {
    private LoaderHttpListener owner;
    private Object response;
    private Object[] params;
    private int type;

    LoaderFailTask(LoaderHttpListener owner, Object response, int type, Object[] params) {
        this.owner = owner;
        this.response = response;
        this.type = type;
        this.params = params;
    }

    @Override
    public final void run() {
        if (owner.owner.callback != null) {
            String responseStr = response != null ? String.valueOf(response) : "";
            owner.owner.callback.onSuccess(false, type, responseStr, params);
        }
    }
}
