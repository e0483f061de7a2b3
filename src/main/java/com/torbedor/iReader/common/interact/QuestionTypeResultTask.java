/*
 * Delivers a cached parse on the handler's thread. Non-null types are stored in the loader and
 * reported as a cached success. Null reports a cached failure that carries the previously stored
 * types.
 */
package com.torbedor.iReader.common.interact;

import com.torbedor.iReader.common.model.entity.QuestionType;

final class QuestionTypeResultTask implements Runnable
{
    private QuestionTypeCacheListener listener;
    private QuestionType type;

    QuestionTypeResultTask(QuestionTypeCacheListener listener, QuestionType result)
    {
        this.listener = listener;
        this.type = result;
    }

    @Override
    public void run()
    {
        if (type != null)
        {
            listener.loader.questionType = type;
            listener.loader.questionTypeCallback.onSuccess(listener.loader.questionType, true);
        } else
        {
            listener.loader.questionTypeCallback.onFail(listener.loader.questionType, true);
        }
    }
}
