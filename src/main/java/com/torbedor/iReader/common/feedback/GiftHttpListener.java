/*
 * Handles the reply to a gift claim. Event 5 is parsed only while the view is attached. Code 50000
 * requests login; code 0 runs each entry of body.cmd through doJsAction and, if the presenter
 * holds GiftData, posts GiftRemoveTask; any other code shows msg. position and presenter are
 * package-visible for GiftRemoveTask.
 */
package com.torbedor.iReader.common.feedback;

import com.torbedor.iReader.common.model.GiftData;
import com.torbedor.iReader.plugin.PluginRely;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class GiftHttpListener implements PluginRely.IPluginHttpListener {
    final int position;
    final FeedBackPresenter presenter;

    GiftHttpListener(FeedBackPresenter feedBackPresenter, int _position) {
        presenter = feedBackPresenter;
        position = _position;
    }

    @Override
    public final <T> void onHttpEvent(int what, Object data, Object... args) {
        switch (what) {
            case 0:
                PluginRely.showToast("网络错误");
                break;
            case 5:
                // Returning here skips the finishRefreshing call at the end, unlike the other
                // paths.
                if (!presenter.isViewAttached()) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject(String.valueOf(data));
                    int code = json.getInt("code");
                    switch (code) {
                        case 50000:
                            presenter.requestLogin();
                            break;
                        case 0:
                            JSONObject body = json.getJSONObject("body");
                            // getJSONObject and getJSONArray throw JSONException for a missing
                            // key, so an absent body or cmd goes to the catch, and
                            // finishRefreshing still runs.
                            if (body == null) {
                                return;
                            }
                            JSONArray cmdArray = body.getJSONArray("cmd");
                            if (cmdArray == null) {
                                return;
                            }
                            int count = cmdArray.length();
                            JSONObject item;
                            for (int i = 0; i < count; i++) {
                                // Each cmd element must be a JSON object; its text form is passed
                                // as the command string.
                                item = (JSONObject) cmdArray.get(i);
                                presenter.doJsAction(item.toString());
                            }
                            // The removal is posted only after every command has been handed to
                            // doJsAction.
                            if (presenter.data instanceof GiftData) {
                                PluginRely.runOnUiThread(new GiftRemoveTask(GiftHttpListener.this));
                            }
                            break;
                        default:
                            // getString throws when msg is absent, which lands in the catch with
                            // no toast.
                            PluginRely.showToast(json.getString("msg"));
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
        presenter.finishRefreshing();
    }
}
