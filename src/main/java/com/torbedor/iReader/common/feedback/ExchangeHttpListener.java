/*
 * Handles the reply to an exchange or claim request on a card list. Code 50000 asks for login,
 * codes 0 and 206009 count as done, and anything else shows msg. In exchange mode a done reply
 * reloads the page with signed exchangelist parameters. Otherwise the item at position is dropped
 * from the presenter's CardExchangeData, ExchangeRemoveTask updates the list on the UI thread and
 * any jsCommand is run. position and presenter stay package-visible for ExchangeRemoveTask.
 */
package com.torbedor.iReader.common.feedback;

import android.text.TextUtils;

import com.torbedor.iReader.common.model.CardExchangeData;
import com.torbedor.iReader.plugin.PluginRely;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.torbedor.iReader.common.util.AppUtil;

final class ExchangeHttpListener implements PluginRely.IPluginHttpListener {
    private boolean isExchange;
    private String jsCommand;
    final int position;
    final FeedBackPresenter presenter;

    ExchangeHttpListener(FeedBackPresenter feedBackPresenter, boolean exchange, int position, String jsCommand) {
        presenter = feedBackPresenter;
        isExchange = exchange;
        this.position = position;
        this.jsCommand = jsCommand;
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
                    // getInt throws JSONException when code is absent or not numeric; the catch
                    // below only prints it and no toast is shown.
                    int code = json.getInt("code");
                    String msg = json.optString("msg");
                    switch (code) {
                        case 50000:
                            presenter.requestLogin();
                            break;
                        case 206009:
                        case 0:
                            if (isExchange) {
                                Map<String, String> requestMap = new HashMap();
                                requestMap.put("act", "exchangelist");
                                AppUtil.addSignParam(requestMap);
                                // The signed act=exchangelist parameters, prefixed with '&', are
                                // passed to pageLoader.updateExt before refresh is called.
                                presenter.pageLoader.updateExt("&" + AppUtil.getUrledParamStr(requestMap, ""));
                                presenter.refresh();
                            } else if (presenter.getView() != null && (presenter.data instanceof CardExchangeData)) {
                                ArrayList<CardExchangeData.Item> items = ((CardExchangeData) presenter.data).body.data;
                                // The bounds check keeps an out-of-range position from throwing;
                                // the UI task and the command still run when nothing was removed.
                                if (items != null && position >= 0 && position < items.size()) {
                                    items.remove(position);
                                }
                                PluginRely.runOnUiThread(new ExchangeRemoveTask(ExchangeHttpListener.this));
                                if (!TextUtils.isEmpty(jsCommand)) {
                                    presenter.doJsAction(jsCommand);
                                }
                            }
                            // An empty msg or the literal text null is replaced with a default
                            // success message, which differs between exchange and claim.
                            if (TextUtils.isEmpty(msg) || "null".equals(msg)) {
                                msg = isExchange ? "兑换成功" : "领取成功";
                            }
                            PluginRely.showToast(msg);
                            break;
                        default:
                            PluginRely.showToast(msg);
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
        // Reached after every branch above, including a caught JSONException and unknown event
        // values.
        presenter.finishRefreshing();
    }
}
