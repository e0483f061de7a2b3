/*
 * Turns network events of the question-type request into work on the fetcher's main-thread
 * handler: failures post FaqFailTask, responses post QuestionParseTask with the raw value.
 */
package com.torbedor.iReader.common.fetcher;

import com.torbedor.iReader.plugin.PluginRely;

final class FaqHttpListener implements PluginRely.IPluginHttpListener {
    final FaqFetcher fetcher;

    FaqHttpListener(FaqFetcher fetcher) {
        this.fetcher = fetcher;
    }

    @Override
    public <T> void onHttpEvent(int eventType, Object returnValue, Object... extInfo) {
        // Only events 0 and 5 are acted on; any other event type is ignored, and nothing is posted
        // while questionTypeCallback is null.
        switch (eventType) {
            case 0:
                if (this.fetcher.questionTypeCallback != null) {
                    this.fetcher.handler.post(new FaqFailTask(this));
                }
                return;
            case 5:
                if (this.fetcher.questionTypeCallback != null) {
                    this.fetcher.handler.post(new QuestionParseTask(this.fetcher, returnValue, this.fetcher.questionTypeCallback, true));
                }
                return;
        }

    }

}
