package com.torbedor.iReader.common.feedback;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.common.model.ReadFeedBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取数据成功的处理任务
 */
final class FeedBackSuccessTask implements Runnable {

    private Object response;
    private TabFetcher.TabCallback callback;
    private boolean fromCache;
    private TabFetcher owner;

    FeedBackSuccessTask(TabFetcher owner,
                        Object response,
                        TabFetcher.TabCallback callback,
                        boolean fromCache) {
        this.owner = owner;
        this.response = response;
        this.callback = callback;
        this.fromCache = fromCache;
    }

    /**
     * Uses the same code/body checks as the parse task, but passes the model on unchanged. No
     * style is applied, style is sent empty and netOnly is always false.
     */
    @Override
    public final void run() {
        try {
            JSONObject jobj = new JSONObject(String.valueOf(response));
            int code = jobj.optInt("code");
            if (code == 0) {
                String body = jobj.optString("body");
                if (!TextUtils.isEmpty(body)) {
                    ReadFeedBack readFeedBack = JSON.parseObject(body, ReadFeedBack.class);
                    callback.onSuccess("", readFeedBack, false, fromCache);
                }
            }
        } catch (JSONException | com.alibaba.fastjson.JSONException e) {
            // A malformed outer JSON or body is only logged, and the callback is not told.
            e.printStackTrace();
        }
    }
}
