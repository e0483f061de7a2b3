/*
 * Builds a signed, network-only request for one order's coupons and turns the answer into exactly
 * one listener call. loadCouponList creates a fresh HTTP listener for each call. That listener
 * ignores events that are not final and forwards final ones to the main looper through
 * mainHandler. There, a failed request, an empty result or text that is not JSON becomes onFail.
 * Code 0 becomes onSuccess with the coupon list, PaymentFetcher's expired-order code becomes
 * needsSubmitOrderAgain, and any other code becomes onFail with the server's msg.
 */
package com.torbedor.bookstore4.fetcher;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torbedor.bookstore4.model.CouponToPay;
import com.torbedor.bookstore4.util.Url;
import com.torbedor.bookstore4.util.Util;
import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.model.CacheMode;
import com.torbedor.iReader.plugin.PluginRely;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the coupons the server offers for one order, signed like the cart's requests; results
 * reach the listener on the main thread.
 */
public class CouponListFetcher
{
    /**
     * Bound to the main looper at construction, so every listener call below runs on the UI
     * thread, whatever thread the HTTP layer answers on.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set once in the constructor; when null, answers are dropped after they reach the main
     * thread.
     */
    private CouponListListener listener;

    /**
     * 优惠券列表接口回调
     */
    public interface CouponListListener
    {
        /**
         * result is null when the answer has code 0 but no body; this fetcher passes no extra
         * values.
         */
        void onSuccess(boolean fromCache, int type, List<CouponToPay.BodyBean.Coupon> result, Object... extra);

        void onFail(boolean fromCache, int type, String errorMsg, Object... extra);

        /** The order is no longer the one the server holds: the order page has to load it again. */
        void needsSubmitOrderAgain();
    }

    public CouponListFetcher(CouponListListener listener)
    {
        this.listener = listener;
    }

    /**
     * 加载订单可用的优惠券列表
     */
    public void loadCouponList(String orderId)
    {
        // A new listener per request, so overlapping loads each deliver their own answer; nothing
        // here cancels an earlier one.
        PluginRely.IPluginHttpListener httpListener = new PluginRely.IPluginHttpListener()
        {
            @Override
            public <T> void onHttpEvent(final int type, final Object result, Object... extra)
            {
                // 0: 请求异常, 5: 请求完成
                if (type != 0 && type != 5)
                {
                    // Other event types carry no final answer and are ignored.
                    return;
                }
                mainHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Checked at delivery on the main thread, not when the request starts.
                        if (listener == null)
                        {
                            return;
                        }
                        if (type == 0 || result == null)
                        {
                            // A type-0 error and an empty result both report the host's generic
                            // network error text, not a server message.
                            listener.onFail(false, type, PluginRely.getAppContext().getString(R.string.tip_net_error));
                            return;
                        }
                        JSONObject answer;
                        try
                        {
                            answer = JSON.parseObject(String.valueOf(result));
                        }
                        catch (Exception e)
                        {
                            // Text that is not JSON fails with the parser's exception message,
                            // which may be null.
                            listener.onFail(false, type, e.getMessage());
                            return;
                        }
                        // getIntValue reads a missing code as 0, which the next branch treats as
                        // success.
                        int code = answer.getIntValue("code");
                        if (code == 0)
                        {
                            CouponToPay coupons = answer.toJavaObject(CouponToPay.class);
                            // A missing body yields a null list rather than an empty one, so
                            // listeners must handle null.
                            listener.onSuccess(false, type, coupons.body == null ? null : coupons.body.couponList);
                        }
                        else if (code == PaymentFetcher.CODE_ORDER_EXPIRED)
                        {
                            // Code 30001, shared with PaymentFetcher, means the order is stale; no
                            // onFail follows.
                            listener.needsSubmitOrderAgain();
                        }
                        else
                        {
                            // Any other code passes the server's msg through, which is null when
                            // the answer has none.
                            listener.onFail(false, type, answer.getString("msg"));
                        }
                    }
                });
            }
        };
        Map<String, String> params = new HashMap<>();
        params.put("usr", PluginRely.getUserName());
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        params.put("act", "list");
        params.put("orderId", orderId);
        // Runs after the last put, so the signing step sees every parameter of the request.
        Util.addSignParam(params);
        // COUPON_LIST already ends in '?', so the encoded parameters follow it directly; NET_ONLY
        // skips any cache.
        PluginRely.getUrlString(CacheMode.NET_ONLY.getRequstType(), PluginRely.appendURLParam(Url.COUPON_LIST
                + Util.getUrledParamStr(params, "") + "&pluginVersion=34"), httpListener, null);
    }
}
