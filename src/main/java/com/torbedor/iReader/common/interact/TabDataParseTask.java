/*
 * Runnable that turns a tab-list response into a ReadFeedBack and reports it to the TabCallback.
 * run parses the outer JSON. Only when code is 0 and body is non-empty does it parse body, stamp
 * each entry's mStyle, build HTML-formatted text from its contents, and call onSuccess. A non-zero
 * code or an empty body ends with no callback at all.
 */
package com.torbedor.iReader.common.interact;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.common.model.ReadFeedBack;
import com.torbedor.iReader.common.util.AppUtil;
import com.torbedor.iReader.plugin.PluginRely;

import org.json.JSONException;
import org.json.JSONObject;

// 解析响应数据并回调结果
final class TabDataParseTask implements Runnable {

    private Object response;
    /**
     * The style key sent back in both callbacks is style when non-empty, otherwise defaultStyle.
     */
    private String style;
    private String defaultStyle;
    private boolean netOnly;
    private boolean fromCache;
    private TabInteractApi.TabCallback callback;

    TabDataParseTask(TabInteractApi api, Object response, String style, String defaultStyle, TabInteractApi.TabCallback callback, boolean netOnly, boolean fromCache) {
        this.response = response;
        this.style = style;
        this.defaultStyle = defaultStyle;
        this.callback = callback;
        this.netOnly = netOnly;
        this.fromCache = fromCache;
    }

    @Override
    public void run() {
        try {
            // A null response becomes the text "null", which JSONObject rejects with
            // JSONException, so it goes to the catch.
            JSONObject object = new JSONObject(String.valueOf(this.response));
            // optInt yields 0 when code is absent, so a reply with no code is handled as a
            // success.
            int code = object.optInt("code");
            ReadFeedBack readFeedBack;
            String bodyStr;
            if (code == 0) {
                bodyStr = object.optString("body");
                if (!TextUtils.isEmpty(bodyStr)) {
                    readFeedBack = JSON.parseObject(bodyStr, ReadFeedBack.class);
                    if (readFeedBack != null && readFeedBack.data != null) {
                        for (int i = 0; i < readFeedBack.data.size(); i++) {
                            if (!TextUtils.isEmpty(this.style)) {
                                readFeedBack.data.get(i).mStyle = this.style;
                            } else {
                                readFeedBack.data.get(i).mStyle = this.defaultStyle;
                            }
                            String content = readFeedBack.data.get(i).content;
                            String topicContent = readFeedBack.data.get(i).topicContent;
                            String replyContent = readFeedBack.data.get(i).replyContent;
                            if (!TextUtils.isEmpty(content)) {
                                readFeedBack.data.get(i).contentSimpleFormat = TextUtils.isEmpty(content) ? null : PluginRely.fromHtml(AppUtil.filterSpecChar(content), 1);
                            }
                            if (!TextUtils.isEmpty(topicContent)) {
                                // When both content and topicContent are present, this result
                                // replaces the one built from content.
                                readFeedBack.data.get(i).contentSimpleFormat = TextUtils.isEmpty(topicContent) ? null : PluginRely.fromHtml(AppUtil.filterSpecChar(topicContent), 1);
                            }
                            if (!TextUtils.isEmpty(replyContent)) {
                                readFeedBack.data.get(i).replyContentSimpleFormat = TextUtils.isEmpty(replyContent) ? null : PluginRely.fromHtml(AppUtil.filterSpecChar(replyContent), 1);
                            }
                        }
                    }
                    // Runs on whatever thread executes this task. readFeedBack is null when body
                    // parses to null.
                    this.callback.onSuccess(!TextUtils.isEmpty(this.style) ? this.style : this.defaultStyle, readFeedBack, this.netOnly, this.fromCache);
                }
            }
        } catch (JSONException | com.alibaba.fastjson.JSONException e) {
            e.printStackTrace();
            // An unreadable network answer fails the list; a missing or bad cache waits for the network.
            if (!this.fromCache) {
                this.callback.onFail(!TextUtils.isEmpty(this.style) ? this.style : this.defaultStyle, this.netOnly);
            }
        }
    }
}
