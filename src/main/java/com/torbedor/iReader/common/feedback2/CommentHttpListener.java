/*
 * Applies the result of a comment request to one feedback item. The constructor captures the
 * presenter, the item, the comment state to store and the item's list position. On event 5 the
 * reply's body field is parsed as a second JSON object, and its status decides between updating
 * the item and showing a failure toast.
 */
package com.torbedor.iReader.common.feedback2;

import com.torbedor.iReader.common.model.FeedBackDetailData;
import com.torbedor.iReader.common.presenter.FeedBackPresenter;
import com.torbedor.iReader.plugin.PluginRely;

import org.json.JSONException;
import org.json.JSONObject;

final class CommentHttpListener implements PluginRely.IPluginHttpListener {
    private int commentState;
    private FeedBackDetailData.Item item;
    private int position;
    private FeedBackPresenter presenter;

    CommentHttpListener(FeedBackPresenter presenter, FeedBackDetailData.Item item, int commentState, int position) {
        this.presenter = presenter;
        this.item = item;
        this.commentState = commentState;
        this.position = position;
    }

    @Override // com.torbedor.iReader.plugin.PluginRely.IPluginHttpListener
    public final <T> void onHttpEvent(int event, Object response, Object... extras) {
        if (event == 0) {
            PluginRely.showToast("网络错误");
        } else if (event == 5) {
            try {
                JSONObject json = new JSONObject(String.valueOf(response));
                String body = json.optString("body");
                JSONObject bodyJson = new JSONObject(body);
                bodyJson.optString("msg");
                // A nonzero status stores the captured commentState on item and redraws only the
                // row at position. Status 0, or a missing status that optInt reads as 0, falls
                // through to the failure toast.
                if (bodyJson.optInt("status") != 0) {
                    this.item.commentState = this.commentState;
                    this.presenter.notifyDataChanged(false, this.position);
                    return;
                }
                PluginRely.showToast("评价失败");
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
        }
    }
}
