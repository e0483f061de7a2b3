/*
 * Reports a failed question-type request to the fetcher's callback, passing its current
 * questionType with fromCache false.
 */
package com.torbedor.iReader.common.fetcher;

final class FaqFailTask implements Runnable {
    private FaqHttpListener listener;

    FaqFailTask(FaqHttpListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        this.listener.fetcher.questionTypeCallback.onFail(this.listener.fetcher.questionType, false);
    }

}
