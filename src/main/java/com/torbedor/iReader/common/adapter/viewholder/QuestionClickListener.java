/*
 * When a suggested question is tapped, it sends a message built from the question's text and
 * learnKey through the presenter with position -1. It then logs a "question" click event carrying
 * the key and the text.
 */
package com.torbedor.iReader.common.adapter.viewholder;

import com.torbedor.iReader.common.presenter.FeedBackPresenter;
import com.torbedor.iReader.common.model.AiFeedBackDetailData;
import com.torbedor.iReader.common.model.FeedBackDetailData;

final class QuestionClickListener implements FeedBackDetailData.OnQuestionClickListener
{

    private FeedBackDetailHolder holder;

    QuestionClickListener(FeedBackDetailHolder holder)
    {
        this.holder = holder;
    }

    @Override
    public final void onClick(AiFeedBackDetailData.Question question)
    {
        // The two parts are joined by "&@"; a question "How to sync?" with learnKey "k1" gives
        // "How to sync?&@k1".
        String message = (new StringBuilder()).append(question.question).append("&@").append(question.learnKey).toString();
        ((FeedBackPresenter)holder.presenter).sendMessage("", message, -1);
        ((FeedBackPresenter)holder.presenter).clickEvent("question", question.learnKey, question.question, null);
    }
}
