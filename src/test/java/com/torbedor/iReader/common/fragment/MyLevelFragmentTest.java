/*
 * Robolectric tests of the level page, opened by its plugin URI for a test user. The page has a
 * horizontal, pager-snapped list of level cards and a main list with a header and then privilege
 * and task rows. RecyclerViews hold only the rows laid out on screen, so helpers scroll the lists
 * first (header, tasks, swipeCards) and then search rows by exact text. click walks up to the view
 * that listens for clicks. Tests check that cards load lazily in both directions, that claims are
 * kept by the server and read back after a reload, that a failed load is retried only by a tap,
 * and what happens without sign-in or below a threshold.
 */
package com.torbedor.iReader.common.fragment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.common.R;
import com.torbedor.iReader.ui.fragment.HostPageFragment;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import testkit.Screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyLevelFragmentTest
{
    /**
     * Screen.open routes this URI to MyLevelFragment.
     */
    static final String LEVEL = "plugin://pluginwebdiff_bookstore3/MyLevelFragment";

    /** The visible text view that shows exactly this text. */
    static TextView find(View view, String text)
    {
        // Matches the whole text exactly, unlike the prefix match in the help tests, and skips
        // hidden subtrees.
        if (view == null || view.getVisibility() != View.VISIBLE)
        {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
        {
            return (TextView) view;
        }
        if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                {
                    return found;
                }
            }
        }
        return null;
    }

    /** How many visible text views show exactly this text. */
    static int count(View view, String text)
    {
        if (view == null || view.getVisibility() != View.VISIBLE)
        {
            return 0;
        }
        // Counts the view itself plus every visible descendant, so an item that shows the same
        // mark twice counts 2.
        int n = view instanceof TextView && text.equals(((TextView) view).getText().toString()) ? 1 : 0;
        if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                n += count(((ViewGroup) view).getChildAt(i), text);
            }
        }
        return n;
    }

    /** Clicks the text, or the nearest parent that listens for clicks. */
    static void click(View view)
    {
        // The text must sit inside a view with a click listener; otherwise the walk runs past the
        // view tree and the cast or the next call fails.
        while (!view.hasOnClickListeners())
        {
            view = (View) view.getParent();
        }
        Screen.click(view);
    }

    /** The child of a list that holds the text. */
    static View row(RecyclerView list, String text)
    {
        // Only attached children are searched, so a row scrolled off screen gives null; callers
        // scroll with header or tasks first.
        for (int i = 0; i < list.getChildCount(); i++)
        {
            if (find(list.getChildAt(i), text) != null)
            {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    static RecyclerView cards(MyLevelFragment page)
    {
        return page.getView().findViewById(R.id.giftRecyclerView);
    }

    /** The list scrolled back to its header. */
    static void header(MyLevelFragment page)
    {
        // Scrolls the main list back to position 0, so the header with the cards is laid out
        // again.
        list(page).scrollToPosition(0);
        Screen.settle();
    }

    static RecyclerView list(MyLevelFragment page)
    {
        return page.getView().findViewById(R.id.recyclerView);
    }

    /** Swipes the level cards card by card (negative: back), each swipe coming to rest on the next card. */
    static void swipeCards(MyLevelFragment page, int cards)
    {
        // Each step finds the card that is snapped now, takes its neighbour by the sign of cards,
        // and scrolls by that neighbour's snap distance; for example -1 moves one card back. The
        // neighbour must be laid out, or findViewByPosition gives null.
        for (int i = 0; i < Math.abs(cards); i++)
        {
            RecyclerView list = cards(page);
            LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
            // Created fresh and never attached, it is used only to find the snapped card and the
            // distance to snap.
            PagerSnapHelper snap = new PagerSnapHelper();
            View next = layout.findViewByPosition(layout.getPosition(snap.findSnapView(layout)) + Integer.signum(cards));
            list.smoothScrollBy(snap.calculateDistanceToFinalSnap(layout, next)[0], 0);
            Screen.settle();
        }
    }

    /** The list scrolled past its header, so the privilege and task rows are laid out. */
    static RecyclerView tasks(MyLevelFragment page)
    {
        RecyclerView list = list(page);
        ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(1, 0);
        Screen.settle();
        return list;
    }

    static MyLevelFragment open(String user)
    {
        // a finger drives a phone: in touch mode no card holds the focus that would scroll the cards back to it
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        ActivityBase activity = Screen.open(LEVEL, user);
        return (MyLevelFragment) Screen.top(activity);
    }

    static String openedUrl(MyLevelFragment page)
    {
        BaseFragment top = Screen.top((ActivityBase) page.getActivity());
        assertTrue(top instanceof HostPageFragment);
        return top.getArguments().getString("url");
    }

    @Test
    public void seeMyLevel_cardsLoadLazilyBothWays()
    {
        MyLevelFragment page = open("u1");
        List<String> texts = Screen.texts(page.getView());
        assertTrue(texts.toString(), texts.containsAll(List.of("LV3", "LV4", "120/300经验", "LV3 礼包", "8元代金券", "等级消费特权")));
        // header placeholder, LV3..LV5 (first page of 10 upcoming), footer placeholder
        assertEquals(5, cards(page).getAdapter().getItemCount());
        texts = Screen.texts(tasks(page));
        assertTrue(texts.toString(), texts.containsAll(List.of("260/100", "阅饼返利", "升级任务", "阅读30分钟", "经验+200")));
        header(page);

        swipeCards(page, -1);
        // Swiping back to the first loaded card loads earlier levels, and the count grows from 5
        // to 7.
        assertTrue(Screen.waitUntil(() -> cards(page).getAdapter().getItemCount() == 7));
        assertTrue(Screen.waitUntil(() -> row(cards(page), "LV2 礼包") != null));

        // Four swipes reach the end of the first page and load the next, giving 14; seven more
        // reach the last level and the end footer.
        swipeCards(page, 4);
        assertTrue(Screen.waitUntil(() -> cards(page).getAdapter().getItemCount() == 14));
        assertTrue(Screen.waitUntil(() -> row(cards(page), "LV6 礼包") != null));
        swipeCards(page, 7);
        assertNotNull(row(cards(page), "LV12 礼包"));
        assertNotNull(row(cards(page), "已经滑到尽头了~"));
    }

    /** A reload made with the cards scrolled off screen jumps onto the card shown; the user's next swipe still loads the earlier levels. */
    @Test
    public void afterReload_swipeBackLoadsEarlierLevels()
    {
        MyLevelFragment page = open("u1");
        RecyclerView list = tasks(page);
        // Scrolls to the last row so the sharing task is laid out; claiming it opens a dialog and
        // reloads the page.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Screen.settle();
        click(find(row(list, "分享一本好书"), "领取"));
        click(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "知道了"));
        Screen.settle();
        header(page);
        swipeCards(page, -1);
        assertTrue(Screen.waitUntil(() -> row(cards(page), "LV2 礼包") != null));
    }

    /** The failed card stays until it is tapped: its notice must not ask again and again by itself. */
    @Test
    public void failedLoadOfEarlierLevels_retriedByATap()
    {
        MyLevelFragment page = open("u1");
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // The network is off only during the swipe back, so that load fails; it is back before
        // settle, so an automatic retry would succeed and the card would not stay.
        shadowOf(manager).setActiveNetworkInfo(null);
        swipeCards(page, -1);
        shadowOf(manager).setActiveNetworkInfo(network);
        Screen.settle();
        TextView failed = find(cards(page), "加载失败，点击重试");
        assertNotNull(failed);

        click(failed);
        assertTrue(Screen.waitUntil(() -> row(cards(page), "LV2 礼包") != null));
    }

    /** New gift and book before the old package: a query key left from one claim would spoil the next. */
    @Test
    public void claimGiftsBookAndPrivilege_serverRecordsThem()
    {
        MyLevelFragment page = open("u1");
        click(find(row(cards(page), "8元代金券"), "领取"));
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());

        click(find(row(cards(page), "任选一本好书"), "去领书"));
        // The book picker is the parent of its title and has its own recyclerView of books.
        View picker = (View) find(page.getView(), "任选一本，免费领取").getParent();
        click(find(row(picker.findViewById(R.id.recyclerView), "雾中灯塔"), "免费领取"));
        assertTrue(Screen.waitUntil(() -> find(row(cards(page), "LV3 礼包"), "雾中灯塔") != null));

        swipeCards(page, -1);
        assertTrue(Screen.waitUntil(() -> row(cards(page), "LV2 礼包") != null));
        click(find(row(cards(page), "LV2 礼包"), "领取"));
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());

        click(find(row(tasks(page), "阅饼返利"), "领取"));
        // Claiming the privilege lowers its counter from 260 to 60.
        assertNotNull(find(list(page), "60/100"));

        // Reloads everything from the server, so the checks below read the recorded claims and not
        // the page's local state.
        page.mPresenter.loadData();
        header(page);
        View lv3 = row(cards(page), "LV3 礼包");
        // Two claimed marks on the LV3 card: the voucher and the chosen book.
        assertEquals(2, count(lv3, "已领取"));
        assertNotNull(find(lv3, "雾中灯塔"));
        swipeCards(page, -1);
        assertTrue(Screen.waitUntil(() -> row(cards(page), "LV2 礼包") != null));
        assertEquals(1, count(row(cards(page), "LV2 礼包"), "已领取"));
        assertNotNull(find(tasks(page), "60/100"));
    }

    @Test
    public void tasks_doClaimRechargeAndRules()
    {
        MyLevelFragment page = open("u1");
        click(find(row(tasks(page), "阅读30分钟"), "去完成"));
        // The task's button opens the web host page with the task id in its url.
        assertTrue(openedUrl(page).contains("/zybook3/read/task?tid=t1"));
        Screen.top((ActivityBase) page.getActivity()).finish();
        Screen.settle();

        click(find(row(tasks(page), "阅读30分钟"), "领取"));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(Screen.texts(dialog).containsAll(List.of("经验+200", "2元代金券")));
        click(find(dialog, "知道了"));
        header(page);
        // 120 + 200 experience passes the 300 of LV4
        assertTrue(Screen.waitUntil(() -> find(page.getView(), "20/500经验") != null));
        assertNotNull(find(row(tasks(page), "阅读30分钟"), "已领取"));

        click(find(row(tasks(page), "单笔充值满30元"), "去充值"));
        assertTrue(openedUrl(page).contains("/zyuc/recharge/index?from=level"));
        Screen.top((ActivityBase) page.getActivity()).finish();
        Screen.settle();

        click(find(page.getView(), "等级规则"));
        assertTrue(openedUrl(page).contains("/zyuc/card/rule?pagePos=upgrade"));
    }

    @Test
    public void notSignedIn_askedToSignInAndNothingShown()
    {
        // A null user opens the page signed out; it asks for sign-in and loads no levels.
        MyLevelFragment page = open(null);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertFalse(Screen.texts(page.getView()).contains("LV3"));
    }

    @Test
    public void privilegeBelowThreshold_cannotBeClaimed()
    {
        MyLevelFragment page = open("u2");
        View row = row(tasks(page), "阅饼返利");
        assertNotNull(find(row, "30/100"));
        // u2 has 30 of the 100 needed, so the claim button shows but has no click listener.
        assertFalse(find(row, "领取").hasOnClickListeners());
    }
}
