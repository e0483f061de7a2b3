/*
 * Parses a network response. The raw text must be a JSON object whose code is 0 (a missing code
 * counts as 0) and whose body is not empty. The whole response is then mapped to QuestionType and
 * passed to onSuccess if its body is non-null. Malformed JSON reports onFail(null, false), and the
 * other rejected cases call nothing.
 */
package com.torbedor.iReader.common.interact;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.common.model.entity.QuestionType;

import org.json.JSONException;
import org.json.JSONObject;

final class QuestionTypeParseTask implements Runnable
{

    private Object response;
    private FaqLoader.QuestionTypeCallback callback;
    private boolean fromCache;

    QuestionTypeParseTask(FaqLoader loader, Object result, FaqLoader.QuestionTypeCallback callback, boolean fromCache)
    {
        this.response = result;
        this.callback = callback;
        this.fromCache = fromCache;
    }

    @Override
    public void run()
    {
        try
        {
            JSONObject json = new JSONObject(String.valueOf(response));
            if (json.optInt("code") == 0)
            {
                String body = json.optString("body");
                if (!TextUtils.isEmpty(body))
                {
                    // The full response text is parsed, not only body, and the object's own body
                    // is checked next.
                    QuestionType data = JSON.parseObject(response.toString(), QuestionType.class);
                    if (data != null && data.getBody() != null)
                    {
                        callback.onSuccess(data, fromCache);
                    }
                }
            }
        } catch (JSONException e)
        {
            callback.onFail(null, false);
            e.printStackTrace();
        }
    }
}
