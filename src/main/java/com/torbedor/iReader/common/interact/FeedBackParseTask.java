/*
 * Parses a response of the form {code, body}. When code is 0 and body is not empty, body is mapped
 * to ReadFeedBack with fastjson and passed to the tab callback's onSuccess with an empty first
 * argument and false third. A non-zero code, an empty body or a JSON error produces no callback;
 * errors are only printed. The loader argument is not stored.
 */
package com.torbedor.iReader.common.interact;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.common.model.ReadFeedBack;

import org.json.JSONException;
import org.json.JSONObject;

final class FeedBackParseTask implements Runnable
{

    private Object response;
    private TabInteractApi.TabCallback callback;
    private boolean fromCache;

    FeedBackParseTask(TabInteractApi loader, Object result, TabInteractApi.TabCallback tabCallback, boolean fromCache)
    {
        this.response = result;
        this.callback = tabCallback;
        this.fromCache = fromCache;
    }

    @Override
    public void run()
    {
        try
        {
            JSONObject json = new JSONObject(String.valueOf(response));
            // optInt returns 0 when code is missing, so a response without code is treated as
            // success.
            if (json.optInt("code") == 0)
            {
                String body = json.optString("body");
                if (!TextUtils.isEmpty(body))
                {
                    ReadFeedBack data = JSON.parseObject(body, ReadFeedBack.class);
                    callback.onSuccess("", data, false, fromCache);
                }
            }
        } catch (JSONException | com.alibaba.fastjson.JSONException e)
        {
            e.printStackTrace();
        }
    }
}
