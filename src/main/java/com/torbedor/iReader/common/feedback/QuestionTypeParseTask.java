/*
 * Parses a question-type reply on the thread it is posted to. After an org.json check of code and
 * body, fastjson maps the whole reply, not just body, onto QuestionType.
 */
package com.torbedor.iReader.common.feedback;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.common.model.entity.QuestionType;

import org.json.JSONException;
import org.json.JSONObject;

final class QuestionTypeParseTask implements Runnable {

    private Object response;
    private FaqPresenter owner;
    private FaqPresenter.QuestionTypeCallback callback;
    private boolean fromCache;

    QuestionTypeParseTask(FaqPresenter owner, Object response,
                          FaqPresenter.QuestionTypeCallback callback, boolean fromCache) {
        this.owner = owner;
        this.response = response;
        this.callback = callback;
        this.fromCache = fromCache;
    }

    @Override
    public final void run() {
        try {
            JSONObject jobj = new JSONObject(String.valueOf(response));
            int code = jobj.optInt("code");
            // A missing code reads as 0; a non-zero code, empty body, null model or null getBody
            // ends with no callback at all.
            if (code == 0) {
                String body = jobj.optString("body");
                if (!TextUtils.isEmpty(body)) {
                    QuestionType questionType = JSON.parseObject(response.toString(), QuestionType.class);
                    if (questionType != null && questionType.getBody() != null) {
                        callback.onSuccess(questionType, fromCache);
                    }
                }
            }
        } catch (JSONException e) {
            // A reply that is not a JSON object, including a null response read as the text null,
            // reports failure with no data and the cache flag false.
            callback.onFail(null, false);
            e.printStackTrace();
        }
    }
}
