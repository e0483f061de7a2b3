/*
 * Handles the reply to a gift request. On code 0 it runs each command from body.cmd through the
 * host in array order and, when the host page holds GiftData, redraws the list on the UI thread.
 * Code 50000 asks for a new login, other codes toast msg, and event 0 toasts a network error.
 */
package com.torbedor.iReader.common.feedback2;

import com.torbedor.iReader.common.model.GiftData;
import com.torbedor.iReader.plugin.PluginRely;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 礼包请求结果的处理
 */
final class GiftDataHttpListener implements PluginRely.IPluginHttpListener {

    final int position;
    final CardActionHost host;

    GiftDataHttpListener(CardActionHost host, int position) {
        this.host = host;
        this.position = position;
    }

    @Override
    public <T> void onHttpEvent(int event, Object response, Object... extras) {
        switch (event) {
            case 0:
                PluginRely.showToast("网络错误");
                break;
            case 5:
                // 页面已不再展示时不做处理
                if (!host.isViewAttached()) {
                    // This return, like the ones for a missing body or cmd below, leaves the
                    // method before the wait indicator is hidden.
                    return;
                }
                try {
                    JSONObject json = new JSONObject(String.valueOf(response));
                    int code = json.getInt("code");
                    if (code == 0) {
                        JSONObject body = json.getJSONObject("body");
                        if (null == body) {
                            return;
                        }

                        JSONArray cmds = body.getJSONArray("cmd");
                        if (null == cmds) {
                            return;
                        }

                        // 执行command
                        int cmdCount = cmds.length();
                        for (int i = 0; i < cmdCount; i++) {
                            // Each array entry is cast to a JSON object, and its text form is the
                            // command passed on.
                            JSONObject cmd = (JSONObject) cmds.get(i);
                            host.doJsAction(cmd.toString());
                        }

                        // 刷新视图
                        if (host.pageData instanceof GiftData) {
                            // The whole list is redrawn; no row is removed here, unlike after a
                            // card claim.
                            PluginRely.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    host.getView().getRecyclerView().getAdapter().notifyDataSetChanged();
                                }
                            });
                        }
                    } else if (code == 50000) {
                        // A login timeout leaves the list untouched and only shows the login
                        // prompt.
                        host.showReLogin();
                    } else {
                        // 失败
                        PluginRely.showToast(json.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }

        // 隐藏请求按钮
        host.showHideWaitForRequest();
    }
}
