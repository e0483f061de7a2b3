/*
 * Parses an FAQ response and reports the result to a FaqLoader.FaqCallback on whichever thread
 * runs it, passing the fromCache flag through to onSuccess.
 */
package com.torbedor.iReader.common.interact;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.common.model.entity.FaqList;

import org.json.JSONException;
import org.json.JSONObject;

final class FaqParseTask implements Runnable {
    private Object                  data;
    private FaqLoader.FaqCallback   callback;
    private boolean                 fromCache;

    FaqParseTask(FaqLoader loader, Object data, FaqLoader.FaqCallback callback, boolean fromCache) {

        this.data = data;
        this.callback = callback;
        this.fromCache = fromCache;
    }

    @Override 
    public final void run() {
        try {
            JSONObject json = new JSONObject(String.valueOf(data));
            // The raw text is checked with org.json first, and it is mapped to FaqList with
            // fastjson only when "code" is 0 and "body" is non-empty.
            if (json.optInt("code") == 0 && !TextUtils.isEmpty(json.optString("body"))) {
                FaqList list = JSON.parseObject(data.toString(), FaqList.class);
                callback.onSuccess(list, fromCache);
            }
        } catch (JSONException e) {
            // A failure to parse the text as JSON always reports onFail(null, false), whatever
            // fromCache is.
            callback.onFail(null, false);
            e.printStackTrace();
        }
    }

}
