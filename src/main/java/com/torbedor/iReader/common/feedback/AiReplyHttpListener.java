/*
 * Handles the HTTP result of sending a feedback reply and stores the outcome on the reply item as
 * uploadState, 0 for success and 1 for failure. On page type 10 a successful response body is
 * parsed with fastjson into an AI answer item, which is appended to the message's list. On other
 * pages the status inside the nested body decides success. In every case it then asks the
 * presenter to refresh: the whole list on page type 10, the stored position otherwise.
 */
package com.torbedor.iReader.common.feedback;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.common.model.AiFeedBackDetailData;
import com.torbedor.iReader.common.model.FeedBackDetailData;
import com.torbedor.iReader.common.presenter.FeedBackPresenter;
import com.torbedor.iReader.plugin.PluginRely;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ai时的回复网络监听器
 */
final class AiReplyHttpListener implements PluginRely.IPluginHttpListener {

    private FeedBackPresenter presenter;
    private FeedBackDetailData.Message message;
    private FeedBackDetailData.Item item;
    private boolean replyFlag;
    private int position;

    AiReplyHttpListener(FeedBackPresenter presenter, FeedBackDetailData.Item item, FeedBackDetailData.Message message, boolean replyFlag, int position) {
        this.presenter = presenter;
        this.item = item;
        this.message = message;
        this.replyFlag = replyFlag;
        this.position = position;
    }

    @Override
    public final <T> void onHttpEvent(int callbackType, Object obj, Object... objects) {
        // state starts at 0, so callback types other than 0 and 5 leave the item marked
        // successful.
        int state = 0;
        switch(callbackType) {
            case 0:// 失败
                state = 1;
                break;
            case 5:
                try {
                    // obj goes through String.valueOf, so a null payload becomes the text "null",
                    // which fails parsing and is caught as failure.
                    JSONObject json = new JSONObject(String.valueOf(obj));
                    int code = json.optInt("code", -1);
                    if (presenter.getPageType() == 10) {
                        if (code == 0) {// 表示调用接口正常
                            String body = json.optString("body");
                            // An empty body with code 0 still counts as success, just with no
                            // answer appended.
                            if (!TextUtils.isEmpty(body)) {
                                AiFeedBackDetailData.Item it = JSON.parseObject(body, AiFeedBackDetailData.Item.class);
                                // This local shadows the item field; the field, read as this.item,
                                // is the user's reply, whose content is kept on the answer as
                                // relyContent.
                                FeedBackDetailData.Item item = new FeedBackDetailData.Item();
                                item.from = 1;
                                item.id = it.docId;
                                item.content = it.getContent();
                                item.questions = it.suggestions;
                                item.showType = 0;
                                item.url = it.url;
                                item.solveState = it.solve;
                                item.footer = it.promptFooter;
                                item.commentState = -1;
                                item.relyContent = this.item.content;
                                message.dataList.add(item);
                            }
                            state = 0;
                        } else {
                            state = 1;
                            String rs = json.optString("msg");
                            PluginRely.showToast(rs);
                        }
                    } else {// 非AI页面的回复逻辑
                        String bodyStr = json.optString("body");
                        // The body is itself a JSON string parsed a second time; a missing body
                        // gives an empty string, which throws JSONException and is counted as
                        // failure.
                        JSONObject body = new JSONObject(bodyStr);
                        String msg = body.optString("msg");
                        int status = body.optInt("status");
                        if (status == 0) {// 0为不成功
                            state = 1;
                            PluginRely.showToast(msg);
                        } else {
                            state = 0;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    state = 1;
                }
                break;
        }
        if (item != null) {
            item.uploadState = state;
        }
        if (presenter.getPageType() == 10) {
            // replyFlag is inverted into the presenter's refresh flag, and -1 is passed as
            // position on page type 10 since an answer may have been appended.
            presenter.notifyDataChanged(!replyFlag, -1);
        } else {
            presenter.notifyDataChanged(!replyFlag, position);
        }
    }
}
