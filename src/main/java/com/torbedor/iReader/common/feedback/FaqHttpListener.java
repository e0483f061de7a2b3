/*
 * Turns the events of the common-questions request from FaqPresenter.fetchFaqList into tasks
 * posted to the presenter's main-thread handler, so the callback runs on the main thread.
 */
package com.torbedor.iReader.common.feedback;

import com.torbedor.iReader.plugin.PluginRely;

//请求常见问题
final class FaqHttpListener implements PluginRely.IPluginHttpListener {
    final FaqPresenter owner;

    FaqHttpListener(FaqPresenter owner) {
        this.owner = owner;
    }

    @Override
    public final <T> void onHttpEvent(int whatType, Object response, Object... params) {
        // Only events 0 and 5 are handled, and only while a FAQ callback is set; any other event
        // is ignored.
        switch (whatType) {
            case 0: {
                if (owner.faqCallback != null) {
                    owner.mainHandler.post(new FaqFailTask(this));
                }
            }
            break;
            case 5: {
                if (owner.faqCallback != null) {
                    owner.mainHandler.post(new FaqParseTask(owner, response, owner.faqCallback, true));
                }
            }
            break;
        }
    }
}
