/*
 * Handles the response to rating whether a feedback item was solved. On code 0 it stores the
 * chosen solveState on the item. If the response body carries a non-empty hint, it first appends a
 * notice item to the last message group of the presenter's data, then refreshes the list. Network
 * failure and any other code show a toast, while a JSON parse error is only logged.
 */
package com.torbedor.iReader.common.feedback;

import android.text.TextUtils;

import com.torbedor.iReader.common.model.FeedBackDetailData;
import com.torbedor.iReader.plugin.PluginRely;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解决状态评价请求结束后的回调
 */
final class CommentHttpListener implements PluginRely.IPluginHttpListener {

    private FeedBackPresenter presenter;
    private FeedBackDetailData.Item item;
    private int solveState;

    CommentHttpListener(FeedBackPresenter presenter, FeedBackDetailData.Item item, int solveState) {
        this.presenter = presenter;
        this.item = item;
        this.solveState = solveState;
    }

    @Override
    public final <T> void onHttpEvent(int result, Object obj, Object... objects) {
        switch (result) {
            case 0:// 失败
                PluginRely.showToast("网络错误");
                break;
            case 5:
                try {
                    JSONObject data = new JSONObject(String.valueOf(obj));
                    // optInt with no fallback gives 0 for a missing code, which is read as
                    // success.
                    int code = data.optInt("code");
                    if (code == 0) {
                        item.solveState = solveState;
                        JSONObject jsonObject = data.optJSONObject("body");
                        String hint = jsonObject == null ? null : jsonObject.optString("hint");
                        if (!TextUtils.isEmpty(hint)) {
                            // 成功提醒
                            FeedBackDetailData.Item callbackItem = new FeedBackDetailData.Item();
                            callbackItem.from = 1;
                            callbackItem.showType = 0;
                            // body is known to be non-null here, because hint was read from it.
                            callbackItem.url = data.optJSONObject("body").optString("url");
                            callbackItem.solveState = 3;
                            callbackItem.footer = hint;
                            callbackItem.commentState = -1;
                            callbackItem.relyContent = item.relyContent;
                            // The notice always goes to the last entry of presenter.data.body, so
                            // that list must not be empty.
                            presenter.data.body.get(presenter.data.body.size() - 1).dataList.add(callbackItem);
                        }
                        // The refresh flag is true for any rating other than 1, and -1 is passed
                        // as the position.
                        presenter.notifyDataChanged(solveState != 1, -1);
                    } else {
                        PluginRely.showToast("评价失败");
                    }
                } catch(JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
