/*
 * Checks the gift center, whose view pager holds a coupons tab and a welfare card tab with red
 * dots for new items. Its static helpers are shared with GiftCardPagesTest: page switches tabs by
 * tapping the strip and waits until the list has laid-out rows, redDot reads the second child of a
 * tab view, row scrolls the list one position at a time until the text appears, and tappable
 * climbs to the nearest parent with a click listener. Payments are observed through
 * JavascriptAction.sLastCommand and the latest toast or dialog.
 */
package com.torbedor.iReader.common.fragment;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.adapter.GiftCenterAdapter;
import com.torbedor.iReader.common.widiget.ExpandTextView;
import com.torbedor.iReader.online.JavascriptAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import testkit.Screen;

import static com.torbedor.iReader.common.fragment.MultiShapeHolderFragmentTest.openedUrl;
import static com.torbedor.iReader.common.fragment.MultiShapeHolderFragmentTest.shown;
import static com.torbedor.iReader.common.fragment.MyLevelFragmentTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GiftCenterFragmentTest
{
    static final String GIFTS = "plugin://pluginwebdiff_bookstore3/GiftCenterFragment";

    static GiftCenterFragment centre(ActivityBase activity)
    {
        return (GiftCenterFragment) Screen.top(activity);
    }

    /** The tab's page, once it shows its list. */
    static View page(ActivityBase activity, int tab)
    {
        GiftCenterAdapter adapter = (GiftCenterAdapter) centre(activity).viewPager.getAdapter();
        // The strip is tapped only when another tab is showing.
        if (centre(activity).viewPager.getCurrentItem() != tab)
        {
            Screen.click(tabView(activity, tab));
        }
        View root = adapter.getCurrentFragment().getView();
        // Waits for laid-out rows, not just adapter items, so finds on the page see real views.
        assertTrue(Screen.waitUntil(() -> ((RecyclerView) shown(root, RecyclerView.class)).getChildCount() > 0));
        return root;
    }

    static View tabView(ActivityBase activity, int tab)
    {
        ViewGroup strip = centre(activity).getView().findViewById(R.id.id_sliding_tab);
        // The strip's first child holds the tab views in tab order.
        return ((ViewGroup) strip.getChildAt(0)).getChildAt(tab);
    }

    static boolean redDot(ActivityBase activity, int tab)
    {
        // Child 1 of a tab view is read as its red dot.
        return ((ViewGroup) tabView(activity, tab)).getChildAt(1).getVisibility() == View.VISIBLE;
    }

    /** Brings the list's row with that text into view and returns its text view. */
    static View row(View page, String text)
    {
        RecyclerView list = (RecyclerView) shown(page, RecyclerView.class);
        // Stops at the first position where the text appears, or returns null once every position
        // has been tried.
        for (int i = 0; i < list.getAdapter().getItemCount() && find(page, text) == null; i++)
        {
            list.scrollToPosition(i);
            Screen.settle();
        }
        return find(page, text);
    }

    /** The view that takes a tap on this one: itself or the nearest parent with a click listener. */
    static View tappable(View view)
    {
        while (!view.hasOnClickListeners())
        {
            view = (View) view.getParent();
        }
        return view;
    }

    @Test
    public void opensOnTheTabOfItsArgumentsWithRedDotsForWhatIsNew()
    {
        // mCardRemindTab=welfare opens the page on tab 1.
        ActivityBase activity = Screen.open(GIFTS + "?mCardRemindTab=welfare", "u1");
        assertEquals(1, centre(activity).viewPager.getCurrentItem());
        assertNotNull(find(page(activity, 1), "充10元送5元"));
        assertTrue(redDot(activity, 0));
        assertFalse(redDot(activity, 1));
        assertTrue(Screen.texts(centre(activity).getView()).containsAll(List.of("我的卡券", "礼卡兑换", "优惠券", "福利卡")));

        // Seeing a tab stores its count: a new opening shows no dot where nothing has come since.
        page(activity, 0);
        // Showing tab 0 stores its count, which clears its dot at once.
        assertFalse(redDot(activity, 0));
        activity = Screen.open(GIFTS, "u1");
        assertEquals(0, centre(activity).viewPager.getCurrentItem());
        assertFalse(redDot(activity, 0));
        assertFalse(redDot(activity, 1));
    }

    @Test
    public void withoutSignInTheCardPagesFailAndTheDotsStayOff()
    {
        ActivityBase activity = Screen.open(GIFTS, null);
        GiftCenterAdapter adapter = (GiftCenterAdapter) centre(activity).viewPager.getAdapter();
        MultiShapeHolderFragment coupons = (MultiShapeHolderFragment) adapter.getCurrentFragment();
        // With no user, the coupons page ends on its error view.
        assertTrue(Screen.waitUntil(() -> coupons.emptyView.mErrorView != null && coupons.emptyView.mErrorView.isShown()));
        assertFalse(redDot(activity, 0));
        assertFalse(redDot(activity, 1));
    }

    @Test
    public void couponsShowTenThenMoreTheInvalidOnesAndTheirInstructionsAndUse()
    {
        ActivityBase activity = Screen.open(GIFTS, "u1");
        View page = page(activity, 0);
        assertNotNull(find(page, "可用 12 张｜即将过期 2 张"));
        RecyclerView list = (RecyclerView) shown(page, RecyclerView.class);
        // A header, ten coupons and "more", then the invalid header and the three invalid ones.
        assertEquals(16, list.getAdapter().getItemCount());
        Screen.click(tappable(row(page, "查看更多")));
        // "查看更多" brings the 2 coupons beyond the first ten and removes its own row: 16 - 1 + 2 =
        // 17.
        assertEquals(17, list.getAdapter().getItemCount());
        assertNotNull(row(page, "2024-07-19 到期"));
        assertNotNull(row(page, "已失效优惠券"));
        assertNotNull(row(page, "2024-05-31 到期"));

        list.scrollToPosition(0);
        Screen.settle();
        ExpandTextView instruction = (ExpandTextView) shown(page, R.id.id_expand_text_view);
        // The collapsed height is kept so that expansion can be seen as growth.
        int collapsed = instruction.getHeight();
        Screen.click(instruction);
        assertTrue(Screen.waitUntil(() -> instruction.isExpand() && instruction.getHeight() > collapsed));

        Screen.click(tappable(find(page, "满30元减5元")));
        // A usable coupon opens the store with the coupon's id.
        assertTrue(openedUrl(activity).contains("/zybook3/store/index?from=coupon&couponId=u1c01"));
    }

    @Test
    public void laterPagesBringTheOtherInvalidCouponsAlone()
    {
        ActivityBase activity = Screen.open(GIFTS, "u3");
        RecyclerView list = (RecyclerView) shown(page(activity, 0), RecyclerView.class);
        // One usable, then the first ten of thirteen used or expired ones, each part with its header.
        assertEquals(13, list.getAdapter().getItemCount());
        list.scrollBy(0, 100000);
        // Scrolling to the end loads the remaining three invalid coupons (13 to 16); a further
        // scroll adds nothing.
        assertTrue(Screen.waitUntil(() -> list.getAdapter().getItemCount() == 16));
        list.scrollBy(0, 100000);
        Screen.settle();
        assertEquals(16, list.getAdapter().getItemCount());
        // row is given the list itself, which also works because it only searches below the view
        // it gets.
        assertNotNull(row(list, "2024-05-13 到期"));
    }

    @Test
    public void aWelfareCardStartsItsPaymentWhichTheBillingLeavesUnpaid()
    {
        ActivityBase activity = Screen.open(GIFTS, "u1");
        View page = page(activity, 1);
        assertNotNull(find(page, "已失效福利卡"));

        // One channel: paid at once by it.
        Screen.click(tappable(find(page, "充10元送5元")));
        // A card with one channel goes straight to payment through weixin, and the billing then
        // reports failure.
        assertTrue(JavascriptAction.sLastCommand.contains("\"welfareKey\":\"u1w01\""));
        assertTrue(JavascriptAction.sLastCommand.contains("\"rechargeKey\":\"weixin\""));
        assertEquals("充值失败", ShadowToast.getTextOfLatestToast());

        // Two channels: the user picks one.
        Screen.click(tappable(find(page, "充30元送12元")));
        // The dialog's root view is taken from one of its payment buttons.
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.pay_alipay).getRootView();
        assertTrue(dialog.findViewById(R.id.pay_wx).isShown());
        assertFalse(dialog.findViewById(R.id.pay_qq).isShown());
        Screen.click(dialog.findViewById(R.id.pay_alipay));
        // Picking a channel closes the dialog and starts the payment with that channel and a fee
        // of 30.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(JavascriptAction.sLastCommand.contains("\"rechargeKey\":\"alipay\""));
        assertTrue(JavascriptAction.sLastCommand.contains("\"fee\":\"30\""));
        assertEquals("充值失败", ShadowToast.getTextOfLatestToast());
    }
}
