/*
 * Maps upload events for one attached image onto its state: event 1 is a finished response, event
 * 2 sets state 2 and event 3 sets state 3. On event 1, code 0 with a non-empty saveImgurl replaces
 * the item's path with the returned address and sets state 1. Any other outcome of event 1 leaves
 * state 3. The presenter is refreshed for every state except 2.
 */
package com.torbedor.iReader.common.feedback;

import android.text.TextUtils;

import com.torbedor.iReader.common.adapter.FeedBackImageAdapter;
import com.torbedor.iReader.common.callback.UploadEventListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片上传监听器
 *      上传成功后保存返回的图片地址并更新上传状态
 */
final class ImageUploadListener implements UploadEventListener {

    private FeedBackPresenter presenter;
    private FeedBackImageAdapter.ImageItem uploadInfo;
    private boolean replyFlag;

    ImageUploadListener(FeedBackPresenter presenter, FeedBackImageAdapter.ImageItem uploadInfo, boolean replyFlag) {
        this.presenter = presenter;
        this.uploadInfo = uploadInfo;
        this.replyFlag = replyFlag;
    }

    @Override
    public final void onUploadEvent(int result, Object obj) {
        // Unknown event codes leave state 0 and still trigger a refresh.
        int state = 0;
        switch (result) {
            case 1:
                // Preset to 3 so that a parse error or missing URL leaves the image marked failed.
                state = 3;
                try {
                    JSONObject json = new JSONObject(String.valueOf(obj));
                    int code = json.optInt("code");
                    if (code == 0) {
                        String body = json.optString("body");
                        json = new JSONObject(body);
                        String url = json.optString("saveImgurl");
                        if (!TextUtils.isEmpty(url)) {
                            // From here on, path holds the server address rather than the local
                            // file path.
                            uploadInfo.path = url;
                            state = 1;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                state = 2;
                break;
            case 3:
                state = 3;
                break;
        }

        if (uploadInfo != null) {
            uploadInfo.state = state;
        }

        // State 2 is stored on the item without asking the presenter to redraw.
        if (state != 2) {
            presenter.notifyDataChanged(!replyFlag);
        }
    }
}
