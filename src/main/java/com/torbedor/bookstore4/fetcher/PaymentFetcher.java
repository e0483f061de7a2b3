package com.torbedor.bookstore4.fetcher;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.torbedor.bookstore4.model.BookInCart;
import com.torbedor.bookstore4.model.BookSelected;
import com.torbedor.bookstore4.model.BookToPayData;
import com.torbedor.bookstore4.model.Payment;
import com.torbedor.bookstore4.util.Url;
import com.torbedor.bookstore4.util.Util;
import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.model.CacheMode;
import com.torbedor.iReader.online.JavascriptAction;
import com.torbedor.iReader.plugin.PluginRely;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the order for the books chosen in the cart, submits it, and asks the server for the
 * commands that recharge or pay the missing amount through the host. Requests are signed like
 * the cart's, and every result reaches the listener on the main thread.
 */
public class PaymentFetcher
{
    /** The order was replaced by a newer one or has expired: it has to be submitted again. */
    public static final int CODE_ORDER_EXPIRED = 30001;
    /** A book of the order changed since it was made (bought, off the shelf, out of the cart). */
    public static final int CODE_BOOKS_CHANGED = 30002;
    /** The order holds more books than one order may. */
    public static final int CODE_MAX_COUNT = 30003;

    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private OrderInfoListener listener;

    /**
     * 订单接口回调
     */
    public interface OrderInfoListener
    {
        void onSuccess(boolean fromCache, int type, BookToPayData result, Object... extra);

        void onFail(boolean fromCache, int type, String errorMsg, Object... extra);

        void onPaySuccess(boolean fromCache, int type, List<String> boughtBookIds, Object... extra);

        void onPayFailed(boolean fromCache, int type, String errorMsg, Object... extra);

        void onReachMaxCountLimitError(String msg);

        void closePaymentPage();

        void needsSubmitOrderAgain();
    }

    public PaymentFetcher(OrderInfoListener listener)
    {
        this.listener = listener;
    }

    /**
     * 加载订单信息
     *
     * @param couponCode "0" lets the server choose the coupon, "-1" uses none, else a coupon's code
     */
    public void loadOrderInfo(ArrayList<BookInCart> books, String couponCode)
    {
        List<BookSelected> selected = new ArrayList<>();
        if (books != null)
        {
            for (BookInCart book : books)
            {
                // The cart knows no second type of a book.
                selected.add(new BookSelected(book.bookId, book.bookCategory, 0));
            }
        }
        Map<String, String> params = newParams("info");
        params.put("coupon", couponCode);
        params.put("books", JSON.toJSONString(selected));
        Util.addSignParam(params);
        get(Url.ORDER + Util.getUrledParamStr(params, "") + "&pluginVersion=34", new Answer()
        {
            @Override
            void onAnswer(int type, int code, String msg, JSONObject answer)
            {
                if (code == 0)
                {
                    listener.onSuccess(false, type, answer.toJavaObject(Payment.class).body);
                }
                else if (code == CODE_MAX_COUNT)
                {
                    listener.onReachMaxCountLimitError(msg);
                }
                else
                {
                    listener.onFail(false, type, msg);
                }
            }

            @Override
            void onError(int type, String msg)
            {
                listener.onFail(false, type, msg);
            }
        });
    }

    /**
     * 提交订单：从账户余额支付
     */
    public void submitOrder(String orderId, boolean autoPay)
    {
        Map<String, String> params = newParams("submit");
        params.put("orderId", orderId);
        params.put("autoPay", autoPay ? "1" : "0");
        Util.addSignParam(params);
        Answer answer = new Answer()
        {
            @Override
            void onAnswer(int type, int code, String msg, JSONObject answer)
            {
                if (code == 0)
                {
                    JSONArray ids = answer.getJSONObject("body").getJSONArray("bookIds");
                    listener.onPaySuccess(false, type, ids == null ? null : ids.toJavaList(String.class));
                }
                else if (code == CODE_ORDER_EXPIRED)
                {
                    listener.needsSubmitOrderAgain();
                }
                else if (code == CODE_BOOKS_CHANGED)
                {
                    listener.closePaymentPage();
                }
                else if (code == CODE_MAX_COUNT)
                {
                    listener.onReachMaxCountLimitError(msg);
                }
                else
                {
                    listener.onPayFailed(false, type, msg);
                }
            }

            @Override
            void onError(int type, String msg)
            {
                listener.onPayFailed(false, type, msg);
            }
        };
        try
        {
            PluginRely.postUrlString(false, PluginRely.appendURLParam(Url.ORDER + "pluginVersion=34"), answer, null,
                    Util.getUrledParamStr(params, ""));
        }
        catch (Exception e)
        {
            listener.onPayFailed(false, 0, e.getMessage());
        }
    }

    /**
     * 第三方支付差额：the recharge entry of the pay type (0 WeChat, 1 Alipay, 2 the host's own)
     * gives the address of the command, which goes to the host to run.
     */
    public void requestPayCommand(List<BookToPayData.RechargeInfo> rechargeInfoList, int thirdPayType)
    {
        if (rechargeInfoList == null || thirdPayType < 0 || thirdPayType >= rechargeInfoList.size())
        {
            return;
        }
        Map<String, String> params = newParams("pay");
        Util.addSignParam(params);
        get(rechargeInfoList.get(thirdPayType).rechargeUrl + "&" + Util.getUrledParamStr(params, "") + "&pluginVersion=34",
                new CommandAnswer());
    }

    /**
     * 充值差额：a command that recharges the account by the server's recharge item for the gap.
     */
    public void requestRechargeCommand(String rechargeId, String gapAmount, String orderId, int thirdPayType)
    {
        Map<String, String> params = newParams("recharge");
        params.put("rechargeId", rechargeId);
        params.put("amount", gapAmount);
        params.put("orderId", orderId);
        params.put("payType", String.valueOf(thirdPayType));
        Util.addSignParam(params);
        get(Url.ORDER + Util.getUrledParamStr(params, "") + "&pluginVersion=34", new CommandAnswer());
    }

    private Map<String, String> newParams(String act)
    {
        Map<String, String> params = new HashMap<>();
        params.put("usr", PluginRely.getUserName());
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        params.put("act", act);
        return params;
    }

    private void get(String url, Answer answer)
    {
        PluginRely.getUrlString(CacheMode.NET_ONLY.getRequstType(), PluginRely.appendURLParam(url), answer, null);
    }

    /**
     * Reads code and msg of an answer and hands them with the answer on the main thread to
     * onAnswer; a failed request or an answer that is no JSON goes to onError.
     */
    private abstract class Answer implements PluginRely.IPluginHttpListener
    {
        abstract void onAnswer(int type, int code, String msg, JSONObject answer);

        abstract void onError(int type, String msg);

        @Override
        public <T> void onHttpEvent(final int type, final Object result, Object... extra)
        {
            if (type != 0 && type != 5)
            {
                return;
            }
            mainHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (listener == null)
                    {
                        return;
                    }
                    if (type == 0 || result == null)
                    {
                        onError(type, PluginRely.getAppContext().getString(R.string.tip_net_error));
                        return;
                    }
                    JSONObject answer;
                    try
                    {
                        answer = JSON.parseObject(String.valueOf(result));
                    }
                    catch (Exception e)
                    {
                        onError(type, e.getMessage());
                        return;
                    }
                    onAnswer(type, answer.getIntValue("code"), answer.getString("msg"), answer);
                }
            });
        }
    }

    /** A command answer goes to the host, which runs the payment or recharge it describes. */
    private class CommandAnswer extends Answer
    {
        @Override
        void onAnswer(int type, int code, String msg, JSONObject answer)
        {
            if (code == 0)
            {
                new JavascriptAction().do_command(answer.getJSONObject("body").getString("command"));
            }
            else
            {
                listener.onPayFailed(false, type, msg);
            }
        }

        @Override
        void onError(int type, String msg)
        {
            listener.onPayFailed(false, type, msg);
        }
    }
}
