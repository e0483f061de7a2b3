package com.torbedor.iReader.common.feedback;

import com.torbedor.iReader.plugin.PluginRely;

/**
 * 请求问题种类的监听器
 */
final class QuestionTypeHttpListener implements PluginRely.IPluginHttpListener {
    final FaqPresenter owner;

    QuestionTypeHttpListener(FaqPresenter owner) {
        this.owner = owner;
    }

    /**
     * Event 0 posts a failure and event 5 posts parsing, both only when a callback is set. The
     * parse task is given false for fromCache on this response.
     */
    @Override
    public final <T> void onHttpEvent(int whatType, Object response, Object... params) {
        switch (whatType) {
            case 0: {
                if (owner.questionTypeCallback != null) {
                    owner.mainHandler.post(new QuestionTypeFailTask(this));
                }
            }
            break;
            case 5: {
                if (owner.questionTypeCallback != null) {
                    owner.mainHandler.post(new QuestionTypeParseTask(owner, response, owner.questionTypeCallback, false));
                }
            }
            break;
        }
    }
}
