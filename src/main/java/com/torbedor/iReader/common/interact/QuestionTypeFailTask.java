/*
 * Reports a network failure on the handler's thread, passing the loader's last cached question
 * types, possibly null, with fromCache false.
 */
package com.torbedor.iReader.common.interact;

final class QuestionTypeFailTask implements Runnable
{

    private QuestionTypeHttpListener listener;

    QuestionTypeFailTask(QuestionTypeHttpListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void run()
    {
        listener.loader.questionTypeCallback.onFail(listener.loader.questionType, false);
    }
}
