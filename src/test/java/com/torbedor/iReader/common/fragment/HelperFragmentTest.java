/*
 * Drives the help page in a Robolectric activity and checks what it shows and where its entries
 * lead. Each test opens the page through Screen, for user u1 or for no user, then finds views by
 * their exact text, clicks them and reads back either the screen's texts or the url argument of
 * the page pushed on top. The helpers find and row turn a visible label into the view a click
 * listener sits on, and openedUrl reads the destination of whatever was opened. Tests that open a
 * page go back to the help page with finish followed by settle before the next click.
 */
package com.torbedor.iReader.common.fragment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.common.R;
import com.torbedor.iReader.ui.fragment.HostPageFragment;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import testkit.Screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HelperFragmentTest
{
    /**
     * Screen.open with this address puts a HelperFragment on top, which the cast in the first test
     * relies on.
     */
    static final String HELP = "plugin://pluginwebdiff_bookstore3/HelperFragment";

    /** The visible view that shows exactly this text. */
    static View find(View view, String text)
    {
        // A hidden view hides its whole subtree: nothing under a GONE or INVISIBLE parent is
        // matched, so the labels of a hidden block are not found.
        if (view.getVisibility() != View.VISIBLE)
        {
            return null;
        }
        // The whole text must match exactly, not just a part of it.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
        {
            return view;
        }
        if (view instanceof ViewGroup)
        {
            // The search is depth-first with children in order, so the first match in layout order
            // wins.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                {
                    return found;
                }
            }
        }
        return null;
    }

    /** The row of a list that holds the text: what the list's click listener sits on. */
    static View row(View root, String text)
    {
        View view = find(root, text);
        // The climb stops at the RecyclerView's direct child, which is the row view. The label
        // must sit inside a RecyclerView, and a null from find is passed straight through.
        while (view != null && !(view.getParent() instanceof androidx.recyclerview.widget.RecyclerView))
        {
            view = (View) view.getParent();
        }
        return view;
    }

    static String openedUrl(ActivityBase activity)
    {
        BaseFragment top = Screen.top(activity);
        // The test fails if the entry opened anything other than a host page, before the url is
        // read.
        assertTrue(top instanceof HostPageFragment);
        return top.getArguments().getString("url");
    }

    @Test
    public void openShowsTypesQuestionsAndCommonQuestions_tabSwitchAndRefresh()
    {
        ActivityBase activity = Screen.open(HELP, "u1");
        View root = Screen.top(activity).getView();
        List<String> texts = Screen.texts(root);
        // On opening, the first tab's questions and the common questions are shown, while a
        // question of the second tab is absent.
        assertTrue(texts.containsAll(List.of("账号问题", "充值问题", "阅读问题", "如何找回登录密码？", "账号被冻结怎么办？",
                "常见问题", "充值成功但余额没有到账", "书籍无法打开或下载失败")));
        assertFalse(texts.contains("如何申请退款？"));
        assertTrue(texts.contains("智能客服"));

        // Switching to the second tab swaps the question list: its question appears and one of the
        // first tab's questions leaves.
        Screen.click(row(root, "充值问题"));
        texts = Screen.texts(root);
        assertTrue(texts.contains("如何申请退款？"));
        assertFalse(texts.contains("如何绑定手机号？"));

        ((HelperFragment) Screen.top(activity)).onRefresh();
        Screen.settle();
        assertTrue(Screen.texts(root).contains("如何申请退款？"));
        assertFalse(((androidx.swiperefreshlayout.widget.SwipeRefreshLayout) root.findViewById(R.id.num_swipe_refresh_layout)).isRefreshing());
    }

    @Test
    public void questionAndSelfServiceEntriesOpenTheServersAddresses()
    {
        ActivityBase activity = Screen.open(HELP, "u1");
        View root = Screen.top(activity).getView();
        Screen.click(row(root, "如何绑定手机号？"));
        // The port is matched by any digits because the local server picks it; the qid and the
        // user given to Screen.open both end up in the query.
        assertTrue(openedUrl(activity).matches("http://127\\.0\\.0\\.1:\\d+/zyuc/faq/detail\\?qid=102&usr=u1"));
        // Closing the opened page and settling brings the help page back, so root is still the
        // view being clicked.
        Screen.top(activity).finish();
        Screen.settle();

        Screen.click(row(root, "书籍无法打开或下载失败"));
        assertTrue(openedUrl(activity).contains("/zyuc/faq/detail?qid=301"));
        Screen.top(activity).finish();
        Screen.settle();

        // The self-service block is hidden on this host's version; its entries still lead where the server says.
        int[] ids = {R.id.ll_unbind, R.id.ll_change_phone_number, R.id.ll_cancel_auto_billing};
        String[] paths = {"/zyuc/account/unbind", "/zyuc/account/changephone", "/zyuc/account/cancelrenew"};
        // ids and paths are paired by index, so the two arrays must stay the same length.
        for (int i = 0; i < ids.length; i++)
        {
            Screen.click(root.findViewById(ids[i]));
            assertTrue(openedUrl(activity).endsWith(paths[i] + "?usr=u1"));
            Screen.top(activity).finish();
            Screen.settle();
        }
    }

    @Test
    public void signInGatedEntriesStayGatedWithoutAUser()
    {
        // No user is passed, so the page runs signed out.
        ActivityBase activity = Screen.open(HELP, null);
        BaseFragment help = Screen.top(activity);
        Screen.click(help.getView().findViewById(R.id.tv_record));
        // The help page is still on top: the record entry opened nothing and only showed the
        // toast.
        assertEquals(help, Screen.top(activity));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        Screen.click(help.getView().findViewById(R.id.tv_ai));
        // tv_ai opens nothing either while signed out.
        assertEquals(help, Screen.top(activity));
    }

    @Test
    public void failedLoadShowsTheErrorViewAndATapReloads()
    {
        // The active network is kept so that it can be put back before the reload.
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = manager.getActiveNetworkInfo();
        // With no active network the first load fails, and the error view shows instead of the
        // tabs.
        shadowOf(manager).setActiveNetworkInfo(null);
        ActivityBase activity = Screen.open(HELP, "u1");
        View root = Screen.top(activity).getView();
        assertTrue(Screen.texts(root).contains("点击屏幕，重新加载"));
        assertFalse(Screen.texts(root).contains("账号问题"));

        shadowOf(manager).setActiveNetworkInfo(network);
        // The click goes to the label's parent, which is where the reload is taken.
        Screen.click((View) find(root, "点击屏幕，重新加载").getParent());
        // The reload finishes later, so the test waits until the first tab's label appears.
        assertTrue(Screen.waitUntil(() -> Screen.texts(root).contains("账号问题")));
    }
}
