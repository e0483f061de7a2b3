/*
 * Turns a tab reply into a ReadFeedBack and reports it with its resolved style. org.json checks
 * code and body, fastjson maps body, then every item gets the style and HTML-rendered forms of its
 * texts before onSuccess. The style used is style when non-empty, else defaultStyle, both for the
 * items and for the callback. netOnly and fromCache are passed through to the callback.
 */
package com.torbedor.iReader.common.feedback;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.common.model.ReadFeedBack;
import com.torbedor.iReader.common.util.CommonUtil;
import com.torbedor.iReader.plugin.PluginRely;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析任务
 */
final class FeedBackParseTask implements Runnable {

    private Object response;
    private TabFetcher owner;
    /**
     * Preferred style; an empty or null value falls back to defaultStyle.
     */
    private String style;
    private String defaultStyle;
    private TabFetcher.TabCallback callback;
    private boolean netOnly;
    private boolean fromCache;

    FeedBackParseTask(TabFetcher owner, Object response, String style,
                      String defaultStyle, TabFetcher.TabCallback callback,
                      boolean netOnly, boolean fromCache) {
        this.owner = owner;
        this.response = response;
        this.style = style;
        this.defaultStyle = defaultStyle;
        this.callback = callback;
        this.netOnly = netOnly;
        this.fromCache = fromCache;
    }

    /**
     * Only a reply with code 0 and a non-empty body reaches onSuccess. Any other code or an empty
     * body ends with no callback at all; a malformed reply from the network ends in onFail.
     */
    @Override
    public final void run() {
        try {
            JSONObject jobj = new JSONObject(String.valueOf(response));
            // A missing code reads as 0, so it is treated as success.
            int code = jobj.optInt("code");
            if (code == 0) {
                String body = jobj.optString("body");
                if (!TextUtils.isEmpty(body)) {
                    // Only the body text is mapped here, unlike the FAQ and question-type tasks,
                    // which map the whole reply.
                    ReadFeedBack readFeedBack = JSON.parseObject(body, ReadFeedBack.class);
                    // A null model or null list skips the loop but still reaches onSuccess, so the
                    // callback may receive a null model.
                    if (readFeedBack != null && readFeedBack.data != null) {
                        // Items are changed in place on the parsed list, which is the list the
                        // callback receives.
                        for (int i = 0; i < readFeedBack.data.size(); i++) {
                            if (!TextUtils.isEmpty(style)) {
                                readFeedBack.data.get(i).mStyle = style;
                            } else {
                                readFeedBack.data.get(i).mStyle = defaultStyle;
                            }
                            String content = readFeedBack.data.get(i).content;
                            String ownerContent = readFeedBack.data.get(i).topicContent;
                            String replayContent = readFeedBack.data.get(i).replyContent;
                            // Each text is filtered with filterSpecChar before fromHtml renders it
                            // with flag 1; an empty text leaves its field untouched.
                            if (!TextUtils.isEmpty(content)) {
                                readFeedBack.data.get(i).contentSimpleFormat
                                        = TextUtils.isEmpty(content)
                                        ? null
                                        : PluginRely.fromHtml(
                                        CommonUtil.filterSpecChar(content),
                                        1);
                            }
                            // topicContent writes the same contentSimpleFormat field after
                            // content, so the topic text wins when both are set: content "a" with
                            // topicContent "b" leaves the rendered form of "b".
                            if (!TextUtils.isEmpty(ownerContent)) {
                                readFeedBack.data.get(i).contentSimpleFormat
                                        = TextUtils.isEmpty(ownerContent)
                                        ? null
                                        : PluginRely.fromHtml(
                                        CommonUtil.filterSpecChar(ownerContent),
                                        1);
                            }
                            // replyContent goes to its own field, replyContentSimpleFormat.
                            if ((!TextUtils.isEmpty(replayContent))) {
                                readFeedBack.data.get(i).replyContentSimpleFormat =
                                        TextUtils.isEmpty(replayContent)
                                                ? null
                                                : PluginRely.fromHtml(
                                                CommonUtil.filterSpecChar(replayContent),
                                                1);
                            }
                        }
                    }
                    callback.onSuccess(!TextUtils.isEmpty(style) ? style : defaultStyle, readFeedBack, netOnly, fromCache);
                }
            }
        } catch (JSONException | com.alibaba.fastjson.JSONException e) {
            // An org.json error on the reply or a fastjson failure on body fails the list when it
            // came from the network; a missing or bad cache waits for the network.
            e.printStackTrace();
            if (!fromCache) callback.onFail(!TextUtils.isEmpty(style) ? style : defaultStyle, netOnly);
        }
    }
}
