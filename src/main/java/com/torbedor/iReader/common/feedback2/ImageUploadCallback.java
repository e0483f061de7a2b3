/*
 * Maps upload events to a state on the image item being uploaded, then asks the host to redraw.
 * Events 3 and 2 copy straight through as states, and any other unknown event gives state 0. Event
 * 1 carries the server reply: only when its "code" is 0 and the "body" string parses to JSON with
 * a non-empty "saveImgurl" is the URL stored and state set to 1; otherwise the state stays 3.
 * Every state except 2 triggers notifyDataChanged.
 */
package com.torbedor.iReader.common.feedback2;

import android.text.TextUtils;

import com.torbedor.iReader.common.adapter.ImageGridAdapter2;
import com.torbedor.iReader.common.upload.UploadListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传图片请求回调 .
 */
final class ImageUploadCallback implements UploadListener {
    private CardActionHost presenter;
    private ImageGridAdapter2.ImageItem uploadItem;//正在上传的ImageItem对象
    /**
     * Passed inverted to notifyDataChanged, so true here sends false.
     */
    private boolean resetList;

    ImageUploadCallback(CardActionHost presenter, ImageGridAdapter2.ImageItem uploadItem, boolean resetList) {
        this.presenter = presenter;
        this.uploadItem = uploadItem;
        this.resetList = resetList;
    }

    @Override
    public void onUploadEvent(int eventIndex, Object obj) {
        // Stays 0 for any event index not handled below.
        int state = 0;
        switch (eventIndex) {
            case 3:
                state = 3;
                break;
            case 2:
                state = 2;
                break;
            case 1://解析上传结果,取不到图片地址时状态保持为3
                state = 3;
                try {
                    JSONObject joRoot = new JSONObject(String.valueOf(obj));
                    // optInt without a default returns 0 when "code" is absent, so such a reply
                    // still counts as success if it carries a URL.
                    if (0 == joRoot.optInt("code")) {
                        String imgInfo = joRoot.optString("body");
                        // The body is a JSON string parsed a second time; a missing body gives an
                        // empty string, which throws JSONException and leaves the state at 3.
                        JSONObject joInfo = new JSONObject(imgInfo);
                        String url = joInfo.optString("saveImgurl");
                        if (!TextUtils.isEmpty(url)) {
                            uploadItem.url = url;
                            state = 1;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
        if (uploadItem != null) uploadItem.state = state;
        // State 2 does not refresh the list; only states 0, 1 and 3 notify the host.
        if (state != 2) {
            presenter.notifyDataChanged(!resetList);
        }
    }
}
