/*
 * Handles the response to a comment request on a feedback item. The response body is a nested JSON
 * string whose status field decides the outcome. Status 0 shows a failure toast. Any other value
 * stores the chosen commentState on the item and refreshes only its position, without a full
 * refresh. Network failure shows a toast and parse errors are only logged, leaving the item
 * unchanged.
 */
package com.torbedor.iReader.common.feedback;

import com.torbedor.iReader.common.model.FeedBackDetailData;
import com.torbedor.iReader.common.presenter.FeedBackPresenter;
import com.torbedor.iReader.plugin.PluginRely;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 反馈评价网络监听器
 */
final class CommentStateHttpListener implements PluginRely.IPluginHttpListener {


    private FeedBackPresenter presenter;
    private FeedBackDetailData.Item item;
    private int commentState;
    private int position;

    CommentStateHttpListener(FeedBackPresenter presenter, FeedBackDetailData.Item item, int commentState, int position) {
        this.presenter = presenter;
        this.item = item;
        this.commentState = commentState;
        this.position = position;
    }

    @Override
    public final <T> void onHttpEvent(int callbackType, Object obj, Object... objects) {
        switch (callbackType) {
            case 0:// 失败
                PluginRely.showToast("网络错误");
                break;
            case 5:
                try {
                    JSONObject json = new JSONObject(String.valueOf(obj));
                    String body = json.optString("body");
                    JSONObject obj1 = new JSONObject(body);
                    String msg = obj1.optString("msg");
                    // A missing status reads as 0 and so counts as failure.
                    int status = obj1.optInt("status");
                    if (status == 0) {// 0为不成功
                        PluginRely.showToast("评价失败");
                    } else {
                        item.commentState = commentState;
                        presenter.notifyDataChanged(false, position);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
