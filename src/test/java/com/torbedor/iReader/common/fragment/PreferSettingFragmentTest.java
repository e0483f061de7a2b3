/*
 * Robolectric tests of the preference page, where a user picks reading categories that the server
 * saves for that user. `open` signs in through `Screen` and waits until the adapter has rows.
 * `category` and `child` then find tiles in the page's recycler grid. `pick` clicks a category
 * tile and then one of its child tiles. `labels` reads the picks from the bottom bar's label
 * views, and `picked` reads the ids from the presenter's `selectedList`.
 */
package com.torbedor.iReader.common.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.common.model.PreferSettingCategoryBean;
import com.torbedor.iReader.common.view.PreferCategoryChildLayout;
import com.torbedor.iReader.common.view.PreferCategoryLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testkit.Screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PreferSettingFragmentTest
{
    private static final String URL = "plugin://pluginwebdiff_bookstore3/PreferSettingFragment";

    private static PreferSettingFragment open(String user)
    {
        ActivityBase activity = Screen.open(URL, user);
        PreferSettingFragment page = (PreferSettingFragment) Screen.top(activity);
        // `waitUntil` polls for up to 250 idle rounds. The assertion makes the test fail here,
        // instead of a later helper indexing into an empty grid.
        assertTrue(Screen.waitUntil(() -> page.mAdapter.getItemCount() > 0));
        return page;
    }

    private static RecyclerView grid(PreferSettingFragment page)
    {
        return page.mOverallView.getSuperRecycleView();
    }

    /** The category tile at index (in the grid's own order, after the header). */
    private static View category(PreferSettingFragment page, int index)
    {
        RecyclerView grid = grid(page);
        // Adapter position 0 is the header, so category index 3 is at adapter position 4.
        // Scrolling and settling first binds that position. `findViewHolderForAdapterPosition`
        // returns null for an unbound position, which would throw on `.itemView`.
        grid.scrollToPosition(index + 1);
        Screen.settle();
        View tile = grid.findViewHolderForAdapterPosition(index + 1).itemView;
        assertTrue(tile instanceof PreferCategoryLayout);
        return tile;
    }

    private static PreferCategoryChildLayout child(PreferSettingFragment page, String name)
    {
        RecyclerView grid = grid(page);
        // Only children attached to the grid are searched, so the named tile must be on screen.
        // `pick` therefore clicks its category first.
        for (int i = 0; i < grid.getChildCount(); i++)
        {
            View view = grid.getChildAt(i);
            if (view instanceof PreferCategoryChildLayout && name.equals(((PreferCategoryChildLayout) view).mCategoryName.getText().toString()))
            {
                return (PreferCategoryChildLayout) view;
            }
        }
        // Failing with the name makes a missing tile show up in the test report, not as a null
        // later on.
        throw new AssertionError(name + " not shown");
    }

    private static void pick(PreferSettingFragment page, int categoryIndex, String name)
    {
        Screen.click(category(page, categoryIndex));
        Screen.click(child(page, name));
    }

    private static List<String> labels(PreferSettingFragment page)
    {
        List<String> labels = new ArrayList<>();
        // A hidden bar gives an empty list, so a user with no picks gets `[]` from this helper.
        if (page.mBottomLayout.mLabelScrollView.getVisibility() == View.VISIBLE)
        {
            labels.addAll(Screen.texts(page.mBottomLayout.mLabelContent));
        }
        return labels;
    }

    private static List<Integer> picked(PreferSettingFragment page)
    {
        List<Integer> ids = new ArrayList<>();
        // Reads the presenter's own list, which holds the ids, not the on-screen labels.
        for (PreferSettingCategoryBean bean : page.mPresenter.selectedList)
        {
            ids.add(bean.id);
        }
        return ids;
    }

    @Test
    public void picksAreShownAddedAndSavedForTheUser()
    {
        PreferSettingFragment page = open("reader2");
        // User `reader2` starts with two picks on the server, and the first category tile carries
        // a "1" among its texts.
        assertEquals(Arrays.asList("东方玄幻", "商战职场"), labels(page));
        assertTrue(Screen.texts(category(page, 0)).contains("1"));

        pick(page, 3, "星际文明");
        assertEquals(View.VISIBLE, child(page, "星际文明").mHeartView.getVisibility());
        assertEquals(Arrays.asList("东方玄幻", "商战职场", "星际文明"), labels(page));

        // Saving shows a success toast, and the page removes itself, so `isAdded()` becomes false.
        Screen.click(page.mBottomLayout.mDoneButton);
        assertTrue(Screen.waitUntil(() -> "偏好设置成功".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(page.isAdded());

        // the server keeps them: opened again (without a reset) the page shows all three
        ActivityBase again = org.robolectric.Robolectric.buildActivity(ActivityBase.class,
                new android.content.Intent().putExtra("url", URL)).setup().get();
        // The activity is built directly, not through `Screen.open`, because that starts or resets
        // `AppServer` and would drop the saved picks. The `app.user` property still holds
        // `reader2`.
        PreferSettingFragment reopened = (PreferSettingFragment) Screen.top(again);
        assertTrue(Screen.waitUntil(() -> labels(reopened).size() == 3));
        // 401 is the id of the tile picked in category 3, after the two earlier picks.
        assertEquals(Arrays.asList(101, 202, 401), picked(reopened));
    }

    @Test
    public void aSixthPickIsRefusedAndALabelDropsItsPick()
    {
        // User `u1` has no saved picks, so the label bar starts GONE.
        PreferSettingFragment page = open("u1");
        assertEquals(View.GONE, page.mBottomLayout.mLabelScrollView.getVisibility());
        pick(page, 0, "东方玄幻");
        // The tiles of category 0 stay attached after the first pick, so they are clicked without
        // reopening the category.
        Screen.click(child(page, "异世大陆"));
        Screen.click(child(page, "修真仙侠"));
        pick(page, 1, "都市生活");
        Screen.click(child(page, "商战职场"));
        pick(page, 2, "架空历史");
        // The sixth pick is refused: a toast appears, the presenter's list stays at five ids, and
        // the refused tile's heart stays hidden.
        assertEquals("最多选择5项", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(101, 102, 103, 201, 202), picked(page));
        assertEquals(View.GONE, child(page, "架空历史").mHeartView.getVisibility());

        // the second label's delete icon
        ImageView delete = (ImageView) ((ViewGroup) page.mBottomLayout.mLabelContent.getChildAt(1)).getChildAt(1);
        // Removing the second label (id 102) frees a slot in both the labels and the presenter's
        // list. The tile refused earlier is then accepted and appended as 301.
        Screen.click(delete);
        assertEquals(Arrays.asList("东方玄幻", "修真仙侠", "都市生活", "商战职场"), labels(page));
        assertEquals(Arrays.asList(101, 103, 201, 202), picked(page));
        Screen.click(child(page, "架空历史"));
        assertEquals(Arrays.asList(101, 103, 201, 202, 301), picked(page));
    }

    @Test
    public void savingWithoutSignInIsRefusedAndThePageStays()
    {
        // A null user clears `app.user`. Picking still works on the page, but saving is refused
        // with a toast and the page stays added.
        PreferSettingFragment page = open(null);
        pick(page, 5, "推理侦探");
        Screen.click(page.mBottomLayout.mDoneButton);
        assertTrue(Screen.waitUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(page.isAdded());
    }
}
