/*
 * Handles question types from the cache listener on the main thread. A non-null result is stored
 * on the presenter and reported as cached success; null reports cached failure with the value
 * stored before, which may be null.
 */
package com.torbedor.iReader.common.feedback;

import com.torbedor.iReader.common.model.entity.QuestionType;

//处理问题种类结果的任务
final class QuestionTypeSuccessTask implements Runnable {
    private QuestionType questionType;
    private QuestionTypeCacheListener owner;

    QuestionTypeSuccessTask(QuestionTypeCacheListener owner, QuestionType questionType) {
        this.owner = owner;
        this.questionType = questionType;
    }

    @Override
    public final void run() {
        if (questionType != null) {
            owner.owner.questionType = questionType;
            owner.owner.questionTypeCallback.onSuccess(owner.owner.questionType, true);
        } else {
            owner.owner.questionTypeCallback.onFail(owner.owner.questionType, true);
        }
    }
}
