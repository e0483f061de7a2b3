/*
 * Parses a FAQ reply on the thread it is posted to and reports it to the FaqCallback. org.json
 * reads code and body as a check, then fastjson maps the whole reply, not just body, onto FaqList.
 */
package com.torbedor.iReader.common.feedback;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.common.model.entity.FaqList;

import org.json.JSONException;
import org.json.JSONObject;

final class FaqParseTask implements Runnable {

    private Object response;
    private FaqPresenter owner;
    private FaqPresenter.FaqCallback callback;
    private boolean fromCache;

    FaqParseTask(FaqPresenter owner, Object response,
                 FaqPresenter.FaqCallback callback, boolean fromCache) {
        this.owner = owner;
        this.response = response;
        this.callback = callback;
        this.fromCache = fromCache;
    }

    @Override
    public final void run() {
        try {
            JSONObject jobj = new JSONObject(String.valueOf(response));
            // optInt gives 0 when code is absent, so a reply that has a body but no code is
            // treated as success.
            int code = jobj.optInt("code");
            if (code == 0) {
                String body = jobj.optString("body");
                // A non-zero code or an empty body ends with no callback at all.
                if (!TextUtils.isEmpty(body)) {
                    FaqList faqList = JSON.parseObject(response.toString(), FaqList.class);
                    callback.onSuccess(faqList, fromCache);
                }
            }
        } catch (JSONException e) {
            // Reached when the reply text is not a JSON object, including a null response read as
            // the text null; it is reported as failure with no list and the cache flag false.
            callback.onFail(null, false);
            e.printStackTrace();
        }
    }
}
