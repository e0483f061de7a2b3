/*
 * Handles the reply to the rebate request made by RebateRequestTask, reaching the presenter and
 * position through that task. Code 50000 requests login, code 0 posts RebateRemoveTask and shows a
 * success toast, and any other code shows msg.
 */
package com.torbedor.iReader.common.feedback;

import com.torbedor.iReader.plugin.PluginRely;

import org.json.JSONException;
import org.json.JSONObject;

final class RebateHttpListener implements PluginRely.IPluginHttpListener {
    final RebateRequestTask task;

    RebateHttpListener(RebateRequestTask rebateRequestTask) {
        task = rebateRequestTask;
    }

    @Override
    public final <T> void onHttpEvent(int what, Object data, Object... args) {
        switch (what) {
            case 0:
                PluginRely.showToast("网络错误");
                break;
            case 5:
                // Returning here skips finishRefreshing, so this listener does not clear the
                // refresh indicator that RebateRequestTask set.
                if (!task.presenter.isViewAttached()) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject(String.valueOf(data));
                    int code = json.getInt("code");
                    switch (code) {
                        case 50000:
                            task.presenter.requestLogin();
                            break;
                        case 0:
                            // The toast call does not wait for the posted removal, which runs
                            // later on the UI thread.
                            PluginRely.runOnUiThread(new RebateRemoveTask(RebateHttpListener.this));
                            PluginRely.showToast("领取成功");
                            break;
                        default:
                            PluginRely.showToast(json.getString("msg"));
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
        // Reached on every path except the detached return, including a caught JSONException.
        task.presenter.finishRefreshing();
    }
}
