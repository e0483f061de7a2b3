/*
 * Checks the enterprise group picker against the stub server, opened inside a company through
 * testkit's Opener. The page's list is read from the presenter's adapter controller items, and the
 * page is driven by tapping a row's title bar to open or close it, or its check box to choose it.
 * Confirm is pressed through the bar at the bottom of the overall view. The tests cover opening
 * and closing three levels, sending the chosen group with and without the network flag, and the
 * empty view shown to a user outside the company.
 */
package com.torbedor.iReader.common.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.model.EnterpriseGroupItemBean;
import com.torbedor.iReader.common.view.BaseEnterpriseGroupLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testkit.Opener;
import testkit.Screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EnterpriseGroupListFragmentTest
{
    private static final String URL = "plugin://pluginwebdiff_bookstore3/EnterpriseGroupListFragment";

    private static EnterpriseGroupListFragment page(Opener opener)
    {
        EnterpriseGroupListFragment page = (EnterpriseGroupListFragment) opener.getCoverFragmentManager().getTopFragment();
        // Waits until the adapter holds rows, so the first rows() call does not read the list
        // while it is still loading.
        Screen.waitUntil(() -> page.mAdapter.getItemCount() > 0);
        return page;
    }

    private static RecyclerView list(EnterpriseGroupListFragment page)
    {
        return page.mOverallView.getSuperRecycleView();
    }

    /** The rows of the list, a chosen one with "*". */
    private static List<String> rows(EnterpriseGroupListFragment page)
    {
        // Settles first, so the list reflects the last tap before it is read.
        Screen.settle();
        List<String> rows = new ArrayList<>();
        for (EnterpriseGroupItemBean item : page.mPresenter.adapterController.items)
        {
            // The "*" mark lets one string show both the order and the choice, for example "散文组*".
            rows.add(item.name + (item.isCheck ? "*" : ""));
        }
        return rows;
    }

    /** The row's view, scrolled into sight. */
    private static BaseEnterpriseGroupLayout row(EnterpriseGroupListFragment page, String name)
    {
        RecyclerView list = list(page);
        for (int i = 0; i < page.mPresenter.adapterController.items.size(); i++)
        {
            if (name.equals(page.mPresenter.adapterController.items.get(i).name))
            {
                // The row is scrolled into view first, because findViewHolderForAdapterPosition
                // returns null for a position that is not laid out.
                list.scrollToPosition(i);
                Screen.settle();
                return (BaseEnterpriseGroupLayout) list.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        // The message lists the current rows, so a missing name shows what was there instead.
        throw new AssertionError(name + " not in " + rows(page));
    }

    /** Taps the row's title bar: opens or closes the group. */
    private static void toggle(EnterpriseGroupListFragment page, String name)
    {
        // Child 0 of the row layout is taken as its title bar.
        Screen.click(row(page, name).getChildAt(0));
    }

    /** Taps the row's check box. */
    private static void choose(EnterpriseGroupListFragment page, String name)
    {
        Screen.click(row(page, name).findViewById(R.id.id_city_site_checkbox));
    }

    private static View confirm(EnterpriseGroupListFragment page)
    {
        // Takes the last child of the overall view as the bottom bar and its first child as the
        // confirm button, so this depends on the layout's child order.
        return ((ViewGroup) page.mOverallView.getChildAt(page.mOverallView.getChildCount() - 1)).getChildAt(0);
    }

    @Test
    public void threeLevelsOpenAndCloseAndTheChosenGroupIsSetOnTheServer()
    {
        Bundle args = new Bundle();
        // With isNeedNet set, confirm sends the choice to the server instead of only returning it.
        args.putBoolean("isNeedNet", true);
        Opener opener = Opener.openInCompany("staff1", "1001", URL, args);
        EnterpriseGroupListFragment page = page(opener);
        assertEquals(Arrays.asList("编辑部", "市场部", "行政部"), rows(page));

        toggle(page, "编辑部");
        assertEquals(Arrays.asList("编辑部", "文学编辑室", "少儿编辑室", "市场部", "行政部"), rows(page));
        toggle(page, "文学编辑室");
        assertEquals(Arrays.asList("编辑部", "文学编辑室", "小说组", "散文组", "少儿编辑室", "市场部", "行政部"), rows(page));
        // closing the top group also closes the open group under it
        toggle(page, "编辑部");
        assertEquals(Arrays.asList("编辑部", "市场部", "行政部"), rows(page));
        toggle(page, "编辑部");
        toggle(page, "文学编辑室");

        // After choosing, the row's check box is ticked, its item is marked, and the page shows
        // the path "编辑部 / 文学编辑室 / 散文组".
        choose(page, "散文组");
        assertTrue(row(page, "散文组").mCheckBox.isChecked());
        assertEquals(Arrays.asList("编辑部", "文学编辑室", "小说组", "散文组*", "少儿编辑室", "市场部", "行政部"), rows(page));
        assertTrue(Screen.texts(page.getView()).contains("编辑部 / 文学编辑室 / 散文组"));

        Screen.click(confirm(page));
        assertTrue(Screen.waitUntil(() -> opener.resultCode == Activity.RESULT_OK));
        // The server path returns through request code 7 and reports success with a toast.
        assertEquals(7, opener.requestCode);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutTheNetworkFlagTheChosenGroupGoesBackToTheOpener()
    {
        // With no arguments the network flag is absent, so confirm only hands the group back.
        Opener opener = Opener.openInCompany("staff1", "1001", URL, null);
        EnterpriseGroupListFragment page = page(opener);
        Screen.click(confirm(page));
        // nothing chosen yet: nothing happens
        assertEquals(-1, opener.requestCode);

        choose(page, "行政部");
        Screen.click(confirm(page));
        assertTrue(Screen.waitUntil(() -> opener.resultCode == Activity.RESULT_OK));
        EnterpriseGroupItemBean group = opener.data.getParcelableExtra("group");
        // The returned bean for 行政部 carries id 3.
        assertEquals(3, group.id);
        // Unlike the server path, this path shows no toast.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void someoneOutsideTheCompanyGetsNoGroups()
    {
        Opener opener = Opener.openInCompany("stranger", "1001", URL, null);
        // page() is not used here, because its wait for rows would never be met for this user.
        EnterpriseGroupListFragment page = (EnterpriseGroupListFragment) opener.getCoverFragmentManager().getTopFragment();
        assertTrue(Screen.waitUntil(() -> page.mOverallView.mEmptyView.getVisibility() == View.VISIBLE
                && Screen.texts(page.mOverallView.mEmptyView).contains("暂无内容")));
        assertEquals(0, page.mAdapter.getItemCount());
        assertFalse(opener.resultCode == Activity.RESULT_OK);
    }
}
