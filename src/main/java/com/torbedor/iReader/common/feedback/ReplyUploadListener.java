/*
 * Sets a reply item's uploadState from upload events. Event 1 reads the nested body status: 0
 * means failure with the server message shown as a toast, and anything else means success, state
 * 0. Event 2 gives state 2, while event 3 and any unknown event give state 1. Every event ends
 * with a presenter refresh at the stored position, with the flag being the inverse of replyFlag.
 */
package com.torbedor.iReader.common.feedback;

import com.torbedor.iReader.common.callback.UploadEventListener;
import com.torbedor.iReader.common.model.FeedBackDetailData;
import com.torbedor.iReader.common.presenter.FeedBackPresenter;
import com.torbedor.iReader.plugin.PluginRely;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回复上传监听器
 */
final class ReplyUploadListener implements UploadEventListener {

    private FeedBackPresenter presenter;
    private FeedBackDetailData.Item item;
    private boolean replyFlag;
    private int position;

    ReplyUploadListener(FeedBackPresenter presenter, FeedBackDetailData.Item item, boolean replyFlag, int position) {
        this.presenter = presenter;
        this.item = item;
        this.replyFlag = replyFlag;
        this.position = position;
    }

    @Override
    public final void onUploadEvent(int result, Object obj) {
        // Defaults to 1, so unknown events count as failure.
        int state = 1;
        switch (result) {
            case 1:
                try {
                    JSONObject json = new JSONObject(String.valueOf(obj));
                    String body = json.optString("body");
                    JSONObject obj1 = new JSONObject(body);
                    String msg = obj1.optString("msg");
                    int status = obj1.optInt("status");
                    if (status == 0) {// 0为不成功
                        state = 1;
                        PluginRely.showToast(msg);
                    } else {
                        state = 0;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    state = 1;
                }
                break;
            case 2:
                state = 2;
                break;
            case 3:
                state = 1;
                break;
        }
        if (item != null) {
            item.uploadState = state;
        }
        presenter.notifyDataChanged(!replyFlag, position);
    }
}
