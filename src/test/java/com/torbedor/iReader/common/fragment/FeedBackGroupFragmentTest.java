/*
 * Checks the feedback group page, whose tabs and their counts come from the server and whose tab
 * pages are ReadFeedBackFragment instances held by the pager adapter. The helpers read the tab
 * strip as "title count;" pairs, count only data rows through the header-and-footer adapter's
 * inner adapter, and read the LoadingLayout footer for paging state. Network failures are forced
 * by setting Robolectric's active network to null, and that network is put back before each retry.
 * Taps are built from raw MotionEvents, so a double tap can be timed.
 */
package com.torbedor.iReader.common.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.adapter.HeaderAndFooterAdapter;
import com.torbedor.iReader.common.widiget.LoadingLayout;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import testkit.Screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedBackGroupFragmentTest
{
    private static final String GROUP = "plugin://pluginwebdiff_bookstore3/FeedBackGroupFragment";

    private static FeedBackGroupFragment group(ActivityBase activity)
    {
        return (FeedBackGroupFragment) Screen.top(activity);
    }

    private static ReadFeedBackFragment page(FeedBackGroupFragment group, int index)
    {
        return (ReadFeedBackFragment) group.pagerAdapter.getCurItem(index);
    }

    /** The count under each tab of the strip, in tab order. */
    private static String counts(FeedBackGroupFragment group)
    {
        // The strip's first child holds the tab views in order, and each tab has its title at
        // child 0 and its count at child 1; three tabs give "想法 66;书评 3;帖子 4;".
        ViewGroup tabs = (ViewGroup) ((ViewGroup) group.getView().findViewById(R.id.tabs)).getChildAt(0);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < tabs.getChildCount(); i++)
        {
            ViewGroup tab = (ViewGroup) tabs.getChildAt(i);
            text.append(((TextView) tab.getChildAt(0)).getText()).append(' ')
                    .append(((TextView) tab.getChildAt(1)).getText()).append(';');
        }
        return text.toString();
    }

    private static int rows(RecyclerView list)
    {
        // The inner adapter leaves out the header and footer, so the count is data rows only.
        return ((HeaderAndFooterAdapter) list.getAdapter()).getInnerAdapter().getItemCount();
    }

    private static LoadingLayout footer(RecyclerView list)
    {
        return (LoadingLayout) ((HeaderAndFooterAdapter) list.getAdapter()).getFooter();
    }

    private static void scrollToEnd(RecyclerView list)
    {
        // A 100000 px scroll overshoots any list here, so it lands at the end and triggers loading
        // more; settle lets that load finish.
        list.scrollBy(0, 100000);
        Screen.settle();
    }

    private static View find(View root, String text)
    {
        // contentEquals is used because getText returns a CharSequence, not a String.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()))
        {
            return root;
        }
        if (root instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
            {
                // Depth-first, so the first match in child order wins; null means no TextView with
                // that text.
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null)
                {
                    return found;
                }
            }
        }
        return null;
    }

    private static void tap(View view, float x, long downTime)
    {
        // A down and an up 50 ms apart at y = 10 make one tap at x, and downTime lets two taps be
        // spaced for a double tap.
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, x, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + 50, MotionEvent.ACTION_UP, x, 10, 0));
    }

    // ---- job 1: open the tabs ----

    @Test
    public void tabsComeFromTheServerWithTheirCounts()
    {
        FeedBackGroupFragment group = group(Screen.open(GROUP, "u1"));
        assertEquals("想法 66;书评 3;帖子 4;", counts(group));
        RecyclerView notes = page(group, 0).getCurRecyclerView();
        // The first page of notes is 10 rows.
        assertEquals(10, rows(notes));
        assertTrue(Screen.texts(notes).contains("三体"));
    }

    @Test
    public void fromTheExcerptPageOnlyTheFirstTabShowsUnderATitle()
    {
        // from=fromnote hides the tab strip and keeps only the first tab, shown under the title
        // "我的想法".
        FeedBackGroupFragment group = group(Screen.open(GROUP + "?from=fromnote", "u1"));
        assertEquals(View.GONE, group.getView().findViewById(R.id.tabs).getVisibility());
        assertTrue(Screen.texts(group.getView()).contains("我的想法"));
        assertEquals(1, group.pagerAdapter.getCount());
        assertTrue(Screen.texts(group.getView()).contains("三体"));
    }

    @Test
    public void aDoubleTapOnTheEmptyStripScrollsTheListToTheTop()
    {
        FeedBackGroupFragment group = group(Screen.open(GROUP, "u1"));
        RecyclerView notes = page(group, 0).getCurRecyclerView();
        // Scrolling 600 px moves the first visible row past 0, so the return to the top can be
        // observed.
        notes.scrollBy(0, 600);
        Screen.settle();
        LinearLayoutManager manager = (LinearLayoutManager) notes.getLayoutManager();
        assertTrue(manager.findFirstVisibleItemPosition() > 0);

        View strip = group.getView().findViewById(R.id.tabs);
        long now = SystemClock.uptimeMillis();
        // The tap lands 5 px from the strip's right edge, aimed past the tabs; the second tap
        // follows 150 ms later.
        tap(strip, strip.getWidth() - 5, now);
        tap(strip, strip.getWidth() - 5, now + 150);
        Screen.settle();
        assertEquals(0, manager.findFirstCompletelyVisibleItemPosition());
    }

    @Test
    public void aFailedTabLoadShowsTheErrorViewAndATapReloads()
    {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // The active network is saved and then removed, so the tab load fails; it is restored
        // before the reload.
        shadowOf(manager).setActiveNetworkInfo(null);
        FeedBackGroupFragment group = group(Screen.open(GROUP, "u1"));
        View error = find(group.getView(), "点击屏幕，重新加载");
        assertNotNull(error);
        // A failed load leaves the pager with no pages.
        assertEquals(0, group.pagerAdapter.getCount());

        shadowOf(manager).setActiveNetworkInfo(network);
        // The tap goes to the parent of the error text.
        Screen.click((View) error.getParent());
        assertTrue(Screen.waitUntil(() -> group.pagerAdapter.getCount() == 3));
        assertEquals("想法 66;书评 3;帖子 4;", counts(group));
    }

    // ---- job 2: browse a tab ----

    @Test
    public void aTabPagesToTheEndAndARowOpensItsDetail()
    {
        ActivityBase activity = Screen.open(GROUP, "u1");
        FeedBackGroupFragment group = group(activity);
        RecyclerView notes = page(group, 0).getCurRecyclerView();
        scrollToEnd(notes);
        // The second page adds 2 rows (10 to 12); the next scroll finds nothing more, and the
        // footer shows the no-more-data tip.
        assertEquals(12, rows(notes));
        scrollToEnd(notes);
        assertEquals(LoadingLayout.NO_MORE_DATA_TIPS, footer(notes).mErrorTxt.getText().toString());

        group.viewPager.setCurrentItem(1);
        Screen.settle();
        RecyclerView reviews = page(group, 1).getCurRecyclerView();
        assertEquals(3, rows(reviews));
        Screen.click(reviews.getChildAt(0));
        // The review row opens a new top fragment whose url argument names the comment id and the
        // user.
        String url = Screen.top(activity).getArguments().getString("url");
        assertTrue(url, url.endsWith("/zybook/comment/detail?id=c1&usr=u1"));
    }

    @Test
    public void deletingNotesOnTheIdeasPageLowersTheCounts()
    {
        ActivityBase activity = Screen.open(GROUP, "u1");
        FeedBackGroupFragment group = group(activity);
        RecyclerView notes = page(group, 0).getCurRecyclerView();
        // Opening the second note row leads to the host's ideas page, with the book's unique id in
        // its url.
        Screen.click(notes.getChildAt(1));
        BaseFragment ideas = Screen.top(activity);
        assertTrue(ideas.getArguments().getString("url").startsWith("host://idea?"));
        assertTrue(ideas.getArguments().getString("url").contains("mUnique=b102"));

        // the host's ideas page: 2 of the book's 4 notes deleted
        ideas.setResult(5, new Intent().putExtra("ActionDel", true).putExtra("DelCount", 2).putExtra("BookUuid", "b102"));
        // finish hands the result set above back to the group page.
        ideas.finish();
        Screen.settle();
        assertEquals(group, Screen.top(activity));
        // Deleting 2 notes lowers the ideas count from 66 to 64, and that book's row count to 3.
        assertEquals("想法 64;书评 3;帖子 4;", counts(group));
        List<String> texts = Screen.texts(notes.getChildAt(1));
        assertTrue(texts.toString(), texts.contains("活着") && texts.contains("3"));

        // all notes of the first book deleted: its row goes
        Screen.click(notes.getChildAt(0));
        // Three more deleted from b101 lower the count from 64 to 61, and because they were all of
        // that book's notes, its row goes (10 rows to 9).
        Screen.top(activity).setResult(5, new Intent().putExtra("ActionDel", true).putExtra("DelCount", 3).putExtra("BookUuid", "b101"));
        Screen.top(activity).finish();
        Screen.settle();
        assertEquals("想法 61;书评 3;帖子 4;", counts(group));
        assertEquals(9, rows(notes));
        assertFalse(Screen.texts(notes).contains("三体"));
    }

    @Test
    public void childTabsSwitchTheirLists()
    {
        ActivityBase activity = Screen.open(GROUP, "u1");
        FeedBackGroupFragment group = group(activity);
        group.viewPager.setCurrentItem(2);
        Screen.settle();
        ReadFeedBackFragment posts = page(group, 2);
        assertTrue(Screen.texts(posts.getView()).contains("有人一起读《红楼梦》吗？"));
        // The "回复" child tab switches the current tab to topic_reply, and "发表" switches back to
        // the 2 posts.
        Screen.click(find(posts.getView(), "回复"));
        assertEquals("topic_reply", posts.mPresenter.getCurTab());
        assertTrue(Screen.texts(posts.getCurRecyclerView()).contains("我也在读，第三章写得真好。"));
        Screen.click(find(posts.getView(), "发表"));
        assertEquals(2, rows(posts.getCurRecyclerView()));
        assertTrue(Screen.texts(posts.getCurRecyclerView()).contains("推荐几本适合睡前读的书"));
    }

    @Test
    public void emptyListsShowTheirTips()
    {
        // u2 has no content, so every count is 0 and each list shows its own empty tip.
        FeedBackGroupFragment group = group(Screen.open(GROUP, "u2"));
        assertEquals("想法 0;书评 0;帖子 0;", counts(group));
        assertTrue(Screen.texts(page(group, 0).getView()).contains("暂无想法，加油思考，勤做笔记"));
        group.viewPager.setCurrentItem(1);
        Screen.settle();
        assertTrue(Screen.texts(page(group, 1).getView()).contains("还未发表过书评"));
    }

    @Test
    public void aFailedLoadMoreOffersARetry()
    {
        FeedBackGroupFragment group = group(Screen.open(GROUP, "u1"));
        RecyclerView notes = page(group, 0).getCurRecyclerView();
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // The network goes only after the first page has loaded, so only loading more fails and
        // the rows stay at 10.
        shadowOf(manager).setActiveNetworkInfo(null);
        scrollToEnd(notes);
        assertEquals(10, rows(notes));
        assertEquals(LoadingLayout.NET_ERROR_TIPS, footer(notes).mErrorTxt.getText().toString());

        shadowOf(manager).setActiveNetworkInfo(network);
        // Tapping the footer's error text retries with the network back, bringing 10 rows to 12.
        Screen.click(footer(notes).mErrorTxt);
        assertEquals(12, rows(notes));
    }
}
