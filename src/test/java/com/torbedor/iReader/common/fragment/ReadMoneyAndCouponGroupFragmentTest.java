/*
 * Robolectric tests of the reading-money and voucher group page, a `ViewPager` with the money
 * account at index 0 and vouchers at index 1. The last two tests open the money page alone
 * instead. `page` switches the pager and takes the page fragment from `GroupAdapter`. `records`
 * counts the data rows of that page's list. `find` and `tap` locate a shown text view by its text
 * and click it. `setNetwork` and `network` use Robolectric's shadow `ConnectivityManager` to take
 * the network away and restore it.
 */
package com.torbedor.iReader.common.fragment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.adapter.GroupAdapter;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import testkit.Screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReadMoneyAndCouponGroupFragmentTest
{
    private static final String GROUP = "plugin://pluginwebdiff_bookstore3/ReadMoneyAndCouponGroupFragment";

    private static BaseFragment page(ActivityBase activity, int index)
    {
        ViewPager pager = Screen.top(activity).getView().findViewById(R.id.viewpager);
        // The pager is switched and settled only when needed. Settling runs the main looper, so
        // the switch and the work it starts finish before the page is read.
        if (pager.getCurrentItem() != index)
        {
            pager.setCurrentItem(index);
            Screen.settle();
        }
        return ((GroupAdapter) pager.getAdapter()).getCurItem(index);
    }

    private static RecyclerView list(BaseFragment page)
    {
        return page.getView().findViewById(R.id.rv);
    }

    /** Record rows: all but the header, the tab row and the footer. */
    private static int records(BaseFragment page)
    {
        // Every list has three fixed rows, so an adapter count of 23 means 20 records. An empty
        // account still has those three rows and gives 0.
        return list(page).getAdapter().getItemCount() - 3;
    }

    private static View find(View root, String text)
    {
        // Depth-first, so the first shown match in child order wins. `isShown` skips copies inside
        // hidden parents. `contentEquals` compares the text without converting it to `String`.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown())
        {
            return root;
        }
        if (root instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
            {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null)
                {
                    return found;
                }
            }
        }
        return null;
    }

    private static void tap(View root, String text)
    {
        View view = find(root, text);
        assertTrue(text, view != null);
        // A text view that takes no clicks itself is clicked through its direct parent, one level
        // up only. The assertion message names the text that was not found.
        Screen.click(view.isClickable() ? view : (View) view.getParent());
    }

    /** A tab or filter of the tab row, the list's second row. */
    private static void tapTab(BaseFragment page, String text)
    {
        // Row 1 is the tab row. Scrolling to it binds and attaches it, since `find` only sees
        // attached views.
        list(page).scrollToPosition(1);
        Screen.settle();
        tap(list(page), text);
    }

    private static String openedUrl(ActivityBase activity)
    {
        // After a tap opens another page, the top fragment is that page, and its `url` argument
        // tells which page it is.
        return Screen.top(activity).getArguments().getString("url");
    }

    private static void setNetwork(NetworkInfo network)
    {
        // A null active network makes the app see no connection.
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(network);
    }

    private static NetworkInfo network()
    {
        // Tests save the current network here before clearing it, so they can put it back
        // afterwards.
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager.getActiveNetworkInfo();
    }

    // ---- job 1: the reading-money account ----

    @Test
    public void readingMoneyShowsTheTotalPagesAndFiltersAndRechargeOpensTheServersPage()
    {
        ActivityBase activity = Screen.open(GROUP, "u1");
        BaseFragment money = page(activity, 0);
        List<String> texts = Screen.texts(money.getView());
        assertTrue(texts.toString(), texts.contains("1280") && texts.contains("1元=100阅饼，阅饼可用于购买书籍和听书"));
        // Records load 20 at a time. Each large scroll reaches the list's end and loads more: 20,
        // then 40, then 46, and no further.
        assertEquals(20, records(money));
        list(money).scrollBy(0, 100000);
        Screen.settle();
        assertEquals(40, records(money));
        list(money).scrollBy(0, 100000);
        Screen.settle();
        assertEquals(46, records(money));

        // Each filter tab replaces the list's records: 5 for the first filter, then 2, then 1.
        tapTab(money, "使用");
        assertEquals(5, records(money));
        assertTrue(Screen.texts(list(money)).contains("三体"));
        tapTab(money, "听书");
        assertEquals(2, records(money));
        tapTab(money, "其他");
        assertEquals(1, records(money));
        assertTrue(Screen.texts(list(money)).contains("会员开通"));

        // Scrolling back to the top attaches the header again, because the recharge button is in
        // that header.
        list(money).scrollToPosition(0);
        Screen.settle();
        tap(money.getView(), "充值");
        // The opened page's URL carries the signed-in user as `usr`.
        assertTrue(openedUrl(activity), openedUrl(activity).endsWith("/zyuc/pay/recharge?usr=u1"));
    }

    // ---- job 2: the voucher account ----

    @Test
    public void vouchersShowTheTotalTheTabsAndTheExpiringListFiveMoreAtATime()
    {
        ActivityBase activity = Screen.open(GROUP, "u1");
        BaseFragment vouchers = page(activity, 1);
        List<String> texts = Screen.texts(vouchers.getView());
        assertTrue(texts.toString(), texts.contains("900") && texts.contains("7代金券即将过期"));
        // The voucher account starts with 10 records and a header showing the expiring count.
        assertEquals(10, records(vouchers));

        RecyclerView expiring = vouchers.getView().findViewById(R.id.rv_coupon);
        // Tapping the header shows `rv_coupon` with 6 items. Tapping its more row brings it to 7,
        // and a second tap on the header hides it again.
        tap(vouchers.getView(), "7代金券即将过期");
        assertEquals(View.VISIBLE, expiring.getVisibility());
        assertEquals(6, expiring.getAdapter().getItemCount());
        assertTrue(Screen.texts(expiring).contains("50代金券"));
        tap(expiring, "点击查看更多");
        assertEquals(7, expiring.getAdapter().getItemCount());
        assertTrue(Screen.texts(expiring).contains("40代金券"));
        tap(vouchers.getView(), "7代金券即将过期");
        assertEquals(View.GONE, expiring.getVisibility());

        tapTab(vouchers, "使用");
        assertEquals(2, records(vouchers));
        assertTrue(Screen.texts(list(vouchers)).contains("百年孤独"));
        tapTab(vouchers, "过期");
        assertEquals(2, records(vouchers));
        assertTrue(Screen.texts(list(vouchers)).contains("60代金券"));
    }

    @Test
    public void anEmptyAccountShowsNoRecordsAndHidesTheExpiringList()
    {
        // User `u2` has an empty account. The totals show "0" and there are no records, but the
        // list's fixed rows, such as the "充值记录" heading, are still drawn.
        ActivityBase activity = Screen.open(GROUP, "u2");
        BaseFragment money = page(activity, 0);
        assertTrue(Screen.texts(money.getView()).contains("0"));
        assertEquals(0, records(money));
        assertTrue(Screen.texts(list(money)).contains("充值记录"));

        BaseFragment vouchers = page(activity, 1);
        assertTrue(Screen.texts(vouchers.getView()).contains("0"));
        // With nothing expiring, the expiring-voucher entry is GONE, and the expired tab shows its
        // empty-state text.
        assertEquals(View.GONE, vouchers.getView().findViewById(R.id.ll_see_coupon).getVisibility());
        tapTab(vouchers, "过期");
        assertTrue(Screen.texts(list(vouchers)).contains("暂无相关记录"));
    }

    @Test
    public void aFailedFirstLoadShowsTheErrorViewAndATapReloads()
    {
        // The current network is saved so that it can be restored after the failed first load.
        NetworkInfo network = network();
        setNetwork(null);
        ActivityBase activity = Screen.open("plugin://pluginwebdiff_bookstore3/ReadMoneyFragment", "u1");
        BaseFragment money = Screen.top(activity);
        assertTrue(find(money.getView(), "点击屏幕，重新加载") != null);
        assertFalse(Screen.texts(money.getView()).contains("1280"));

        setNetwork(network);
        // After the network is back, a tap on the error view loads the first 20 records and the
        // total.
        tap(money.getView(), "点击屏幕，重新加载");
        assertTrue(Screen.texts(money.getView()).contains("1280"));
        assertEquals(20, records(money));
    }

    @Test
    public void aFailedLoadMoreStopsPagingWithoutLosingThePageAndARefreshLoadsAll()
    {
        ActivityBase activity = Screen.open("plugin://pluginwebdiff_bookstore3/ReadMoneyFragment", "u1");
        ReadMoneyFragment money = (ReadMoneyFragment) Screen.top(activity);
        NetworkInfo network = network();
        setNetwork(null);
        list(money).scrollBy(0, 100000);
        Screen.settle();
        // A load-more with no network keeps the 20 records already shown.
        assertEquals(20, records(money));

        setNetwork(network);
        // Scrolling up and back down again does not retry, so paging stays stopped. Only
        // `onRefresh` loads again from the first page, and two more scrolls then reach all 46.
        list(money).scrollBy(0, -100);
        list(money).scrollBy(0, 100000);
        Screen.settle();
        assertEquals(20, records(money));
        money.onRefresh();
        Screen.settle();
        list(money).scrollBy(0, 100000);
        Screen.settle();
        list(money).scrollBy(0, 100000);
        Screen.settle();
        assertEquals(46, records(money));
    }
}
