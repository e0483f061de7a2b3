/*
 * Handles the server reply to an exchange or claim request on a card and updates the host page to
 * match. Event 5 carries JSON with a code and msg: code 50000 asks the user to log in again, codes
 * 0 and 206009 both count as success, and any other code toasts msg. On success an exchange
 * reloads the host's exchange list, while a claim removes the claimed row from the shown list and
 * then runs the stored command through the host. For every event the host's wait indicator is
 * hidden last.
 */
package com.torbedor.iReader.common.feedback2;

import android.text.TextUtils;

import com.torbedor.iReader.common.model.CardExchangeData;
import com.torbedor.iReader.common.util.CommonUtil;
import com.torbedor.iReader.plugin.PluginRely;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兑换和领取的操作
 * 推送的画，完成之后，进行command的回调
 */
final class CardActionHttpListener implements PluginRely.IPluginHttpListener {
    /**
     * True for an exchange and false for a claim; it picks both the success path and the default
     * toast text.
     */
    private boolean exchange;
    private String command;

    /**
     * Index of the acted-on row in the host's CardExchangeData list, removed after a successful
     * claim.
     */
    final int position;
    final CardActionHost host;

    /**
     * @param command 完成时的回调命令
     */
    CardActionHttpListener(CardActionHost host, boolean exchange, int position, String command) {
        this.host = host;
        this.exchange = exchange;
        this.position = position;
        this.command = command;
    }

    @Override
    public <T> void onHttpEvent(int event, Object response, Object... extras) {
        switch (event) {
            // Event 0 is treated as a network failure and 5 as a response whose JSON text is in
            // response. Other events only reach the final call.
            case 0:
                PluginRely.showToast("请检查网络连接");
                break;
            case 5:
                try {
                    JSONObject json = new JSONObject(String.valueOf(response));
                    int code = json.getInt("code");
                    String msg = json.optString("msg");
                    // This break leaves the whole switch, not just the if, so the wait indicator
                    // at the end is still hidden.
                    if (code == 50000) {
                        host.showReLogin();
                        break;
                    }
                    if (code == 0 || code == 206009) {
                        // 兑换于领取两个状态
                        if (exchange) {
                            // 需要回退到兑换列表中
                            Map<String, String> params = new HashMap<>();
                            params.put("act", "exchangelist");
                            CommonUtil.addSignParam(params);
                            // The signed act=exchangelist parameters go to the loader as an extra
                            // query part starting with "&", so the next load fetches the exchange
                            // list.
                            host.dataLoader.updateExt("&" + CommonUtil.getUrledParamStr(params, ""));

                            // 等待刷新，然后跳回到等待刷新的页面
                            host.waitRefresh = true;
                            // The flag is set before refresh() so it is already true while that
                            // reload runs.
                            host.refresh();
                        } else {
                            // 判断当前是否仍然展示当前页面, 如果不是，则不进行原界面的操作
                            if (host.getView() != null && host.pageData instanceof CardExchangeData) {
                                // 刷新列表
                                final ArrayList<CardExchangeData.Item> items = ((CardExchangeData)host.pageData)
                                        .body.data;

                                // The list is changed and the adapter is notified on the UI thread
                                // because this callback may arrive on another thread.
                                PluginRely.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The bounds check skips the removal when the list is null
                                        // or has shrunk, e.g. position 3 on a 3-item list, but the
                                        // adapter is still notified.
                                        if (items != null && position >= 0 && position < items.size()) {
                                            items.remove(position);
                                        }
                                        host.getView().getRecyclerView().getAdapter().notifyDataSetChanged();
                                    }
                                });

                                // 发送消息
                                if (!TextUtils.isEmpty(command)) {
                                    host.doJsAction(command);
                                }
                            }
                        }
                        // optString can give the text "null" for a JSON null, so both that and an
                        // empty msg fall back to the fixed success text.
                        if (!TextUtils.isEmpty(msg) && !"null".equals(msg)) {
                            PluginRely.showToast(msg);
                        } else {
                            PluginRely.showToast(exchange ? "兑换成功" : "领取成功");
                        }

                    } else {
                        // 失败
                        PluginRely.showToast(msg);
                    }
                } catch (JSONException e) {
                    // A reply without a numeric code makes getInt throw, which ends up here with
                    // no toast.
                    e.printStackTrace();
                }
                break;
        }

        // 隐藏请求按钮
        host.showHideWaitForRequest();
    }
}
