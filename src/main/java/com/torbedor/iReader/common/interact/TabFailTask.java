/*
 * Reports a failed tab-info request to the listener's callback with an empty style.
 */
package com.torbedor.iReader.common.interact;

final class TabFailTask implements Runnable {
    private TabHttpListener listener;

     TabFailTask(TabHttpListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        this.listener.callback.onFail("", false);
    }
}
