/*
 * Robolectric tests of the enterprise site picker. It is opened for a result through `Opener` with
 * `app.company` set. `page` waits on the opener's top fragment until its adapter has rows. `sites`
 * renders each attached row as its first text, with "*" added when its check box is checked. The
 * tests check the user's current site, a change that is saved and returned as `RESULT_OK`, and the
 * empty view shown to a user who is not a member.
 */
package com.torbedor.iReader.common.fragment;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.common.view.SiteItemLayout;
import com.torbedor.iReader.plugin.PluginRely;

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
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SiteListFragmentTest
{
    private static final String URL = "plugin://pluginwebdiff_bookstore3/SiteListFragment";

    private static SiteListFragment page(Opener opener)
    {
        SiteListFragment page = (SiteListFragment) opener.getCoverFragmentManager().getTopFragment();
        assertTrue(Screen.waitUntil(() -> page.mAdapter != null && page.mAdapter.getItemCount() > 0));
        return page;
    }

    private static List<String> sites(SiteListFragment page)
    {
        List<String> sites = new ArrayList<>();
        RecyclerView list = page.mOverallView.getSuperRecycleView();
        for (int i = 0; i < list.getChildCount(); i++)
        {
            SiteItemLayout row = (SiteItemLayout) list.getChildAt(i);
            List<String> texts = Screen.texts(row);
            // The check box is found by position, as the first child of the row's first child, so
            // this depends on the row's layout.
            AppCompatCheckBox box = (AppCompatCheckBox) ((ViewGroup) row.getChildAt(0)).getChildAt(0);
            sites.add(texts.get(0) + (box.isChecked() ? "*" : ""));
        }
        return sites;
    }

    private static View site(SiteListFragment page, int index)
    {
        return page.mOverallView.getSuperRecycleView().getChildAt(index);
    }

    @Test
    public void theSitesShowAndThePickedOneBecomesTheUsersSite()
    {
        Opener opener = Opener.openInCompany("staff1", "1001", URL, null);
        SiteListFragment page = page(opener);
        // The user's current site comes checked. The confirm button has no click listener before
        // another site is picked.
        assertEquals(Arrays.asList("北京总部*", "上海分部", "广州分部"), sites(page));
        View confirm = page.bottomContainer.getChildAt(0);
        assertFalse(confirm.hasOnClickListeners());

        Screen.click(site(page, 1));
        assertEquals(Arrays.asList("北京总部", "上海分部*", "广州分部"), sites(page));
        Screen.click(confirm);
        // `Opener.onFragmentResult` stores the result code, and the test waits until it becomes
        // `RESULT_OK`.
        assertTrue(Screen.waitUntil(() -> opener.resultCode == Activity.RESULT_OK));
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());

        // opened again, without a reset of the server, the new site is the user's
        PluginRely.startActivityOrFragmentForResult(opener.getActivity(), URL, null, 8, false);
        // The page is reopened through `PluginRely` with request 8, not `Opener`. `Opener` goes
        // through `Screen.open`, which would reset the server and lose the saved site.
        SiteListFragment again = page(opener);
        assertTrue(Screen.waitUntil(() -> sites(again).equals(Arrays.asList("北京总部", "上海分部*", "广州分部"))));
    }

    @Test
    public void someoneOutsideTheCompanyGetsNoSites()
    {
        Opener opener = Opener.openInCompany("stranger", "1001", URL, null);
        // The top fragment is read directly, not through `page`, whose wait for rows would fail
        // for a user who gets none.
        SiteListFragment page = (SiteListFragment) opener.getCoverFragmentManager().getTopFragment();
        assertTrue(Screen.waitUntil(() -> Screen.texts(page.mOverallView.mEmptyView).contains("你不是该企业的成员")));
        assertEquals(0, page.mAdapter.getItemCount());
    }
}
