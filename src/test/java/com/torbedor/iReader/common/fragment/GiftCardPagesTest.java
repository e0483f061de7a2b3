/*
 * Checks the card pages hosted by MultiShapeHolderFragment, whose pageType argument picks the page
 * (4 gives cash vouchers, 7 gives level gifts), against the stub AppServer. open does
 * Screen.open's start with a Bundle, and the signed-in user is the system property "app.user",
 * which a test can change to sign in partway through. shows waits for text to appear on the top
 * fragment, exchange types a code and taps "兑换", and button climbs from a text to its row to find
 * the row's RoundShapeButton. Finding text, shown views, rows and tappable parents comes from the
 * sibling tests.
 */
package com.torbedor.iReader.common.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.common.view.CardExchangeLayout;
import com.torbedor.iReader.common.view.GiftLevelRebateLayout;
import com.torbedor.iReader.common.view.GiftNoRecvLayout;
import com.torbedor.iReader.common.view.RoundShapeButton;
import com.torbedor.iReader.plugin.PluginRely;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppServer;
import testkit.Screen;

import static com.torbedor.iReader.common.fragment.GiftCenterFragmentTest.GIFTS;
import static com.torbedor.iReader.common.fragment.GiftCenterFragmentTest.row;
import static com.torbedor.iReader.common.fragment.GiftCenterFragmentTest.tappable;
import static com.torbedor.iReader.common.fragment.MultiShapeHolderFragmentTest.shown;
import static com.torbedor.iReader.common.fragment.MyLevelFragmentTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GiftCardPagesTest
{
    static final String PAGE = "plugin://pluginwebdiff_bookstore3/MultiShapeHolderFragment";
    static final String EXCHANGE = "/zyuc/gift/index?index=3";

    /** The host opens a card page with its arguments (Screen.open's start, with a Bundle). */
    static ActivityBase open(int pageType, String user)
    {
        // Starts the stub server and sets the user the app reads, before the activity is built.
        AppServer.start();
        System.setProperty("app.user", user);
        Bundle args = new Bundle();
        args.putInt("pageType", pageType);
        // The url and the page arguments travel as intent extras; setup runs the activity through
        // its start lifecycle.
        ActivityBase activity = Robolectric.buildActivity(ActivityBase.class, new Intent().putExtra("url", PAGE).putExtras(args)).setup().get();
        Screen.settle();
        return activity;
    }

    static View shows(ActivityBase activity, String text)
    {
        // Pages load asynchronously, so this waits until the top fragment has a view that contains
        // the text, then returns that text view.
        Screen.waitUntil(() -> Screen.top(activity).getView() != null && find(Screen.top(activity).getView(), text) != null);
        return find(Screen.top(activity).getView(), text);
    }

    static void exchange(ActivityBase activity, String code)
    {
        View page = Screen.top(activity).getView();
        ((EditText) shown(page, EditText.class)).setText(code);
        Screen.click(find(page, "兑换"));
    }

    @Test
    public void aCodeBecomesACardThatIsThenReceived()
    {
        ActivityBase activity = Screen.open(GIFTS, "u1");
        Screen.click(find(Screen.top(activity).getView(), "礼卡兑换"));
        assertTrue(Screen.waitUntil(() -> Screen.top(activity) instanceof MultiShapeHolderFragment));
        assertNotNull(shows(activity, "10元代金券礼卡"));
        assertNotNull(find(Screen.top(activity).getView(), "礼卡兑换"));

        // A code with a leading space and lower case is still accepted here.
        exchange(activity, " gift-2024-a1");
        assertEquals("兑换成功，请领取", ShadowToast.getTextOfLatestToast());
        assertNotNull(shows(activity, "5元代金券礼卡"));
        assertNotNull(find(Screen.top(activity).getView(), "10元代金券礼卡"));

        // Taps the claim button on the row of the newly listed card.
        Screen.click(button(find(Screen.top(activity).getView(), "5元代金券礼卡"), CardExchangeLayout.class));
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        assertNull(find(Screen.top(activity).getView(), "5元代金券礼卡"));
        // The server keeps it received: a reload lists the other card alone, and the vouchers arrived.
        ((MultiShapeHolderFragment) Screen.top(activity)).mPresenter.refresh();
        Screen.settle();
        assertNull(find(Screen.top(activity).getView(), "5元代金券礼卡"));
        assertNotNull(find(Screen.top(activity).getView(), "10元代金券礼卡"));
        Bundle args = new Bundle();
        args.putInt("pageType", 4);
        PluginRely.startActivityOrFragment(activity, PAGE, args);
        // The voucher test sees 16 for u1; this card's 5 make 21.
        assertNotNull(shows(activity, "可用 21 代金券｜即将过期 6 代金券"));
    }

    @Test
    public void unknownAndTakenCodesAreRefusedAndExchangingNeedsSignIn()
    {
        // The exchange page is reached by an http url on the local stub host.
        ActivityBase activity = Screen.open("http://127.0.0.1" + EXCHANGE, "u2");
        assertNotNull(shows(activity, "礼卡兑换"));
        exchange(activity, "GIFT-2024-B2");
        assertEquals("兑换码已被使用", ShadowToast.getTextOfLatestToast());
        exchange(activity, "GIFT-9999");
        assertEquals("兑换码无效，请核对后重新输入", ShadowToast.getTextOfLatestToast());
        // Refused codes add no card row.
        assertNull(shown(Screen.top(activity).getView(), CardExchangeLayout.class));

        // Exchanged before by the same user: the list is reloaded, as after an exchange.
        activity = Screen.open("http://127.0.0.1" + EXCHANGE, "u1");
        exchange(activity, "GIFT-2024-B2");
        assertEquals("您已兑换过该礼卡", ShadowToast.getTextOfLatestToast());
        // An already-exchanged code sets the same exchanged flag as a successful exchange.
        assertTrue(((MultiShapeHolderFragment) Screen.top(activity)).mPresenter.exchanged);

        // A null user opens the page signed out.
        activity = Screen.open("http://127.0.0.1" + EXCHANGE, null);
        exchange(activity, "GIFT-2024-A1");
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // Setting the property signs the user in, and the same page then exchanges the code
        // without being reopened.
        System.setProperty("app.user", "u2");
        exchange(activity, "GIFT-2024-A1");
        assertEquals("兑换成功，请领取", ShadowToast.getTextOfLatestToast());
    }

    /** The button of the row (a layout of that class) that shows this text. */
    static View button(View text, Class<?> row)
    {
        View view = text;
        // Climbs the parents from the text until it reaches a view of the row class, then looks
        // for that row's RoundShapeButton.
        while (!row.isInstance(view))
        {
            view = (View) view.getParent();
        }
        return shown(view, RoundShapeButton.class);
    }

    @Test
    public void levelGiftsAndTheLevelRebateAreReceivedOnTheServer()
    {
        ActivityBase activity = open(7, "u1");
        View page = Screen.top(activity).getView();
        assertNotNull(shows(activity, "LV2 礼包"));
        assertNotNull(find(page, "LV4 可领"));
        // The LV4 row, marked "LV4 可领", has no claim button.
        assertNull(button(find(page, "LV4 礼包"), GiftNoRecvLayout.class));
        RecyclerView list = (RecyclerView) shown(page, RecyclerView.class);
        // LV2 and LV3 to receive, three to come, the rebate, LV1 received.
        assertEquals(7, list.getAdapter().getItemCount());

        // An old-style package sends its books; once received it goes among the received ones.
        Screen.click(button(find(page, "LV2 礼包"), GiftNoRecvLayout.class));
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        Screen.settle();
        assertNull(row(page, "LV2 礼包"));
        // The count stays at 7, because the LV2 row moves into the received part rather than
        // leaving the list.
        assertEquals(7, list.getAdapter().getItemCount());
        assertNotNull(row(page, "LV3 礼包"));

        // The rebate is the level page's privilege: the same claim, the same state.
        View rebate = button(row(page, "LV3 返2代金券"), GiftLevelRebateLayout.class);
        assertTrue(rebate.isEnabled());
        Screen.click(rebate);
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        Screen.settle();
        assertFalse(button(row(page, "LV3 返0代金券"), GiftLevelRebateLayout.class).isEnabled());
        PluginRely.startActivityOrFragment(activity, MyLevelFragmentTest.LEVEL, null);
        assertTrue(Screen.waitUntil(() -> Screen.top(activity) instanceof MyLevelFragment && Screen.top(activity).getView() != null));
        // The level page's task then shows a progress of 60/100.
        assertTrue(Screen.waitUntil(() -> find(MyLevelFragmentTest.tasks((MyLevelFragment) Screen.top(activity)), "60/100") != null));
    }

    @Test
    public void cashVouchersListTheUsersVouchersAndOpenTheirDetails()
    {
        ActivityBase activity = open(4, "u1");
        assertNotNull(shows(activity, "可用 16 代金券｜即将过期 6 代金券"));
        View page = Screen.top(activity).getView();
        assertNotNull(find(page, "共8代金券（已用2代金券）"));
        assertNotNull(find(page, "已失效代金券"));

        // Tapping the total line's clickable parent opens the voucher details, with each voucher's
        // amount and source.
        Screen.click(tappable(find(page, "共8代金券（已用2代金券）")));
        assertNotNull(shows(activity, "代金券详情"));
        assertNotNull(shows(activity, "5代金券｜签到奖励"));
        assertNotNull(find(Screen.top(activity).getView(), "3代金券｜阅读任务"));
        assertNotNull(find(Screen.top(activity).getView(), "共 8 代金券（已用 2 代金券）"));
    }
}
