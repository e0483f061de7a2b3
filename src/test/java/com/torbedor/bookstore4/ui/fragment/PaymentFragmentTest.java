/*
 * Drives the payment page through the cart's checkout and checks its texts, coupon choice, pay
 * success and the cases where the server's state has moved on. Screens are opened and tapped as a
 * user would, while ServerCalls acts as the same user's other device to change the order or read
 * the account. Amounts asserted follow from each user's cart; for example 450 less the 30 discount
 * and a 100 coupon gives 320 to pay.
 */
package com.torbedor.bookstore4.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.torbedor.bookstore4.ServerCalls;
import com.torbedor.bookstore4.ui.widget.CouponLayout;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.common.R;
import com.torbedor.iReader.online.JavascriptAction;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.fragment.HostPageFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import testkit.Screen;

import static com.torbedor.bookstore4.ui.fragment.ShoppingCartFragmentTest.CART;
import static com.torbedor.bookstore4.ui.fragment.ShoppingCartFragmentTest.row;
import static com.torbedor.bookstore4.ui.fragment.ShoppingCartFragmentTest.text;
import static com.torbedor.bookstore4.ui.fragment.ShoppingCartFragmentTest.texts;
import static com.torbedor.bookstore4.ui.fragment.ShoppingCartFragmentTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Order and payment, coupon choice and pay success from the cart's checkout. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1800dp")
public class PaymentFragmentTest
{
    /** The cart of the user, checked out with the server's selection (and the titles given toggled). */
    static ActivityBase checkout(String user, String... toggle)
    {
        // Each call opens a fresh cart, so every test starts from the server's state for that
        // user.
        ActivityBase activity = Screen.open(CART, user);
        for (String title : toggle)
        {
            // Tapping a row's checkbox flips that book in or out of the order before checkout.
            Screen.click(row(activity, title).findViewById(R.id.cb_cart_item_select));
        }
        Screen.click(view(activity, R.id.tv_cart_pay_btn));
        // Settling lets the checkout finish loading before the top fragment is checked.
        Screen.settle();
        assertTrue(Screen.top(activity) instanceof PaymentFragment);
        return activity;
    }

    /**
     * The 'info' request is answered with an order body that carries the account. As chooseCoupon
     * shows, it also replaces the user's order on the server, so it is called only once the page's
     * own order no longer matters.
     */
    static JSONObject account(String user) throws Exception
    {
        return ServerCalls.get("/bookstore/order", user, "info", "coupon", "-1",
                "books", "[{\"bookId\":102,\"bookCategory\":1,\"bookSecondType\":0}]").getJSONObject("body").getJSONObject("userAccount");
    }

    @Test
    public void orderAndPay() throws Exception
    {
        // 101 (300, 满300减30) and 201 (150); the best coupon takes 100 and the vouchers 50
        ActivityBase activity = checkout("u1");
        // Of the 320 to pay, 50 comes from vouchers and 270 from the balance, which is why the
        // account below drops from 1000 to 730 and the vouchers to 0.
        List<String> texts = texts(activity);
        assertTrue(texts.toString(), texts.contains("450阅饼") && texts.contains("已减30阅饼"));
        assertTrue(texts.contains("山河故人") && texts.contains("星海漫游记"));
        assertTrue(texts.contains("-100阅饼") && texts.contains("余额1000阅饼") && texts.contains("代金券50"));
        assertEquals("确认支付320阅饼", text(activity, R.id.tv_pay_btn));

        Screen.click(view(activity, R.id.tv_pay_btn));
        assertTrue(Screen.top(activity) instanceof PaySuccessFragment);
        assertTrue(PluginRely.getBookShelf().contains("101") && PluginRely.getBookShelf().contains("201"));
        JSONObject account = account("u1");
        assertEquals(730, account.getIntValue("accountAmount"));
        assertEquals(0, account.getIntValue("voucherAmount"));

        // the cart below no longer holds the bought books
        activity.onBackPressed();
        Screen.settle();
        assertTrue(Screen.top(activity) instanceof ShoppingCartFragment);
        assertFalse(texts(activity).contains("山河故人"));
    }

    static CouponLayout coupon(ActivityBase activity, String title)
    {
        // Only rows laid out now are searched, so a coupon scrolled off screen is not found and
        // fails the test. The tall screen in the class's config gives the list room.
        RecyclerView list = findRecycler(Screen.top(activity).getView());
        for (int i = 0; i < list.getChildCount(); i++)
        {
            View child = list.getChildAt(i);
            if (child instanceof CouponLayout && Screen.texts(child).contains(title))
            {
                return (CouponLayout) child;
            }
        }
        throw new AssertionError("no coupon " + title);
    }

    /**
     * Depth-first search that returns the first RecyclerView met in child order, or null when the
     * tree has none.
     */
    static RecyclerView findRecycler(View view)
    {
        if (view instanceof RecyclerView)
        {
            return (RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup)
        {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
            {
                RecyclerView found = findRecycler(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null)
                {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void chooseCoupon() throws Exception
    {
        ActivityBase activity = checkout("u1");
        Screen.click(view(activity, R.id.rl_payment_coupon));
        assertTrue(Screen.top(activity) instanceof CouponListFragment);
        List<String> texts = texts(activity);
        assertTrue(texts.toString(), texts.contains("不使用优惠券") && texts.contains("全场通用券") && texts.contains("漫画专享券"));

        // a used coupon can't be taken; a usable one prices the order
        Screen.click(coupon(activity, "新人券").mCenterLayoutUp);
        assertTrue(Screen.top(activity) instanceof CouponListFragment);
        Screen.click(coupon(activity, "漫画专享券").mCenterLayoutUp);
        Screen.settle();
        assertTrue(Screen.top(activity) instanceof PaymentFragment);
        assertEquals("-60阅饼", text(activity, R.id.tv_coupon_value));
        assertEquals("确认支付360阅饼", text(activity, R.id.tv_pay_btn));

        // "no coupon"
        Screen.click(view(activity, R.id.rl_payment_coupon));
        // Row 0 is the "no coupon" entry, which prices the order at the full 420.
        Screen.click(findRecycler(Screen.top(activity).getView()).getChildAt(0));
        Screen.settle();
        assertEquals("不使用优惠券", text(activity, R.id.tv_coupon_value));
        assertEquals("确认支付420阅饼", text(activity, R.id.tv_pay_btn));

        // back cancels
        Screen.click(view(activity, R.id.rl_payment_coupon));
        // Back from the list keeps the previous choice instead of clearing or changing it.
        activity.onBackPressed();
        Screen.settle();
        assertTrue(Screen.top(activity) instanceof PaymentFragment);
        assertEquals("不使用优惠券", text(activity, R.id.tv_coupon_value));

        // an order replaced on another device: the sheet asks the page to load it again
        ServerCalls.get("/bookstore/order", "u1", "info", "coupon", "0", "books", "[{\"bookId\":102,\"bookCategory\":1}]");
        // Opening the coupons after the server's order was replaced brings up the stale-order
        // dialog. Its positive button reloads the order, and the best coupon of 100 comes back.
        Screen.click(view(activity, R.id.rl_payment_coupon));
        Screen.settle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("订单页面停留时间过长，为了避免提交出错，需要重新提交订单",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        Screen.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("-100阅饼", text(activity, R.id.tv_coupon_value));
    }

    @Test
    public void paySuccess()
    {
        ActivityBase activity = checkout("u1");
        Screen.click(view(activity, R.id.tv_pay_btn));
        assertTrue(Screen.top(activity) instanceof PaySuccessFragment);
        List<String> texts = texts(activity);
        // Both bought books are reported as added to the shelf.
        assertTrue(texts.toString(), texts.contains("2本书籍已加入书架") && texts.contains("雪落南山"));
        Screen.click(view(activity, R.id.tv_cart_open_book_shelf));
        assertTrue(Screen.top(activity) instanceof HostPageFragment);
        // The shelf button opens the host's main page on tab 0.
        assertEquals("host://main?tab=0", Screen.top(activity).getArguments().getString("url"));
    }

    @Test
    public void tooLittleBalanceGoesToTheBillingStandInUnpaid() throws Exception
    {
        // 270 to pay, 10 in the account: WeChat or Alipay for the 260 missing
        ActivityBase activity = checkout("u3");
        // 270 due with 10 in the account leaves 260 missing, shown as 2.60 yuan for the
        // third-party payment.
        assertEquals("260阅饼", text(activity, R.id.tv_warn_lack_hint_amount));
        assertEquals("支付2.60元", text(activity, R.id.tv_third_pay_btn));
        assertEquals(View.VISIBLE, view(activity, R.id.rl_payment_type).getVisibility());

        Screen.click(view(activity, R.id.tv_third_pay_btn));
        // WeChat is the preselected channel; a recharge that is not paid only shows a toast.
        assertTrue(JavascriptAction.sLastCommand.contains("\"channel\":\"wechat\"") && JavascriptAction.sLastCommand.contains("\"amount\":260"));
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        Screen.click(view(activity, R.id.rl_alipay));
        Screen.click(view(activity, R.id.tv_charge_buy_btn));
        assertTrue(JavascriptAction.sLastCommand.contains("\"channel\":\"alipay\"") && JavascriptAction.sLastCommand.contains("\"rechargeId\":\"r600\""));
        // unpaid: the page stays as it was and nothing was bought
        assertTrue(Screen.top(activity) instanceof PaymentFragment);
        assertEquals(View.VISIBLE, view(activity, R.id.tv_charge_buy_btn).getVisibility());
        // The balance is unchanged, so nothing was charged.
        assertEquals(10, account("u3").getIntValue("accountAmount"));

        // the host's own pay mode recharges through the host's recharge
        activity = checkout("u4");
        // With the host's pay mode the channel choice is hidden, and the buy button recharges
        // through the builtin channel.
        assertEquals(View.INVISIBLE, view(activity, R.id.rl_payment_type).getVisibility());
        Screen.click(view(activity, R.id.tv_charge_buy_btn));
        assertTrue(JavascriptAction.sLastCommand.contains("\"channel\":\"builtin\""));
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRetryPaysWithTheMethodPickedBefore()
    {
        // Alipay picked, its recharge left unpaid
        ActivityBase activity = checkout("u3");
        Screen.click(view(activity, R.id.rl_alipay));
        Screen.click(view(activity, R.id.tv_charge_buy_btn));
        // back from the pay app, the page loads the order again
        Screen.awayAndBack();
        Screen.click(view(activity, R.id.tv_charge_buy_btn));
        assertTrue(JavascriptAction.sLastCommand.contains("\"channel\":\"alipay\""));
    }

    @Test
    public void booksBoughtElsewhere() throws Exception
    {
        // 201 bought on another device: paying the page's order is refused, and the page closes
        ActivityBase activity = checkout("u1");
        // Another device orders and pays for book 201 at once, so the page's order, which also
        // holds 201, is refused.
        JSONObject other = ServerCalls.get("/bookstore/order", "u1", "info", "coupon", "-1",
                "books", "[{\"bookId\":201,\"bookCategory\":2}]");
        assertEquals(0, ServerCalls.get("/bookstore/order", "u1", "submit", "orderId",
                other.getJSONObject("body").getString("orderId"), "autoPay", "1").getIntValue("code"));
        Screen.click(view(activity, R.id.tv_pay_btn));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("订单中的书籍信息发生变更，需要重新提交", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        Screen.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(Screen.top(activity) instanceof ShoppingCartFragment);

        // an order whose only book was bought meanwhile costs nothing: a free order
        activity = checkout("u1", "星海漫游记");
        other = ServerCalls.get("/bookstore/order", "u1", "info", "coupon", "-1", "books", "[{\"bookId\":101,\"bookCategory\":1}]");
        ServerCalls.get("/bookstore/order", "u1", "submit", "orderId", other.getJSONObject("body").getString("orderId"), "autoPay", "1");
        Screen.click(view(activity, R.id.rl_payment_coupon));
        Screen.settle();
        // Confirming the stale-order dialog reloads an order that now costs nothing. The pay
        // button then stays visible but disabled.
        Screen.click(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(View.VISIBLE, view(activity, R.id.tv_pay_btn).getVisibility());
        assertFalse(view(activity, R.id.tv_pay_btn).isEnabled());
    }
}
