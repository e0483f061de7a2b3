/*
 * Handles the reply to a feedback request. Code 0 posts UploadSuccessTask to the UI thread through
 * AppUtil, and other codes show msg. Afterwards it clears the presenter's loading flag and
 * notifies a data change.
 */
package com.torbedor.iReader.common.feedback;

import com.torbedor.iReader.common.util.AppUtil;
import com.torbedor.iReader.plugin.PluginRely;

import org.json.JSONException;
import org.json.JSONObject;

final class RefreshHttpListener implements PluginRely.IPluginHttpListener {
    final FeedBackPresenter presenter;

    RefreshHttpListener(FeedBackPresenter feedBackPresenter) {
        presenter = feedBackPresenter;
    }

    @Override
    public final <T> void onHttpEvent(int what, Object data, Object... args) {
        switch (what) {
            case 0:
                PluginRely.showToast("请检查网络连接");
                break;
            case 5:
                try {
                    JSONObject json = new JSONObject(String.valueOf(data));
                    int code = json.getInt("code");
                    String msg = json.optString("msg");
                    if (code == 0) {
                        AppUtil.runOnUiThread(new UploadSuccessTask(RefreshHttpListener.this));
                    } else {
                        PluginRely.showToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
        // These run on the listener's thread after every branch, including a parse failure, and
        // UploadSuccessTask may not have run yet.
        presenter.setLoading(false);
        presenter.notifyDataChanged(true);
    }
}
