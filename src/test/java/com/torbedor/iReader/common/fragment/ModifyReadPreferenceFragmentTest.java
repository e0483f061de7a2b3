/*
 * Checks the reading-preference page: a row of main types, a second level for the chosen main
 * type, and a third level that loads when a second-level row is opened. Each test opens the page
 * for a user whose saved choice the app server knows (u1 with none, reader2 with one), then picks
 * or clears entries and saves. The helpers read the laid-out rows of the three RecyclerViews. By
 * reflection they also read the drawn state of custom views: the bubble count on each main type
 * and the selected flag of each check box. Reopening with a plain Intent shows what was saved.
 */
package com.torbedor.iReader.common.fragment;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.view.MainPreferenceTypeFrameLayout;
import com.torbedor.iReader.common.view.SecondPreferenceTypeRelativeLayout;
import com.torbedor.iReader.common.view.ThirdPreferenceTypeLinearLayout;
import com.torbedor.iReader.common.widiget.PreviewCheckBox;
import com.torbedor.iReader.ui.fragment.HostPageFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.AppServer;
import testkit.Screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ModifyReadPreferenceFragmentTest
{
    private static final String URL = "plugin://pluginwebdiff_bookstore3/ModifyReadPreferenceFragment";

    /** The page as the host opens it, without resetting the server. */
    private static ModifyReadPreferenceFragment reopen(Intent intent)
    {
        // setup runs the activity through create, start and resume, so the page is on screen when
        // it returns; the wait then covers the second level loading from the server.
        ActivityBase activity = Robolectric.buildActivity(ActivityBase.class, intent).setup().get();
        ModifyReadPreferenceFragment page = (ModifyReadPreferenceFragment) Screen.top(activity);
        assertTrue(Screen.waitUntil(() -> list(page, R.id.prv_sec_type).getChildCount() > 0));
        return page;
    }

    private static ModifyReadPreferenceFragment open(String url, String user)
    {
        ModifyReadPreferenceFragment page = (ModifyReadPreferenceFragment) Screen.top(Screen.open(url, user));
        // As in reopen, the page counts as ready only once the second level has rows.
        assertTrue(Screen.waitUntil(() -> list(page, R.id.prv_sec_type).getChildCount() > 0));
        return page;
    }

    private static RecyclerView list(ModifyReadPreferenceFragment page, int id)
    {
        // Returns any of the three levels, by view id.
        return page.getView().findViewById(id);
    }

    private static MainPreferenceTypeFrameLayout main(ModifyReadPreferenceFragment page, int index)
    {
        // Only rows the RecyclerView has laid out are its children, so the index counts among the
        // rows on screen.
        return (MainPreferenceTypeFrameLayout) list(page, R.id.prv_main_type).getChildAt(index);
    }

    /** The main types' counts, "" where none shows. */
    private static List<String> counts(ModifyReadPreferenceFragment page)
    {
        List<String> counts = new ArrayList<>();
        RecyclerView mains = list(page, R.id.prv_main_type);
        for (int i = 0; i < mains.getChildCount(); i++)
        {
            MainPreferenceTypeFrameLayout view = (MainPreferenceTypeFrameLayout) mains.getChildAt(i);
            // The bubble's text is held in its private mStrTag field, which is read only while the
            // bubble is visible.
            counts.add(view.mBubbleView.getVisibility() == View.VISIBLE ? (String) field(view.mBubbleView, "mStrTag") : "");
        }
        return counts;
    }

    /** A view's own state, what it draws. */
    private static Object field(View view, String name)
    {
        try
        {
            // getDeclaredField looks only at the view's runtime class, not its parents, and any
            // reflection failure fails the test as a RuntimeException.
            java.lang.reflect.Field field = view.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(view);
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    private static boolean checked(PreviewCheckBox box)
    {
        // mSelect holds the state the box draws, unboxed from a Boolean.
        return (Boolean) field(box, "mSelect");
    }

    private static SecondPreferenceTypeRelativeLayout second(ModifyReadPreferenceFragment page, String text)
    {
        RecyclerView rows = list(page, R.id.prv_sec_type);
        for (int i = 0; i < rows.getChildCount(); i++)
        {
            SecondPreferenceTypeRelativeLayout row = (SecondPreferenceTypeRelativeLayout) rows.getChildAt(i);
            if (text.equals(row.mTvExpandName.getText().toString()))
            {
                return row;
            }
        }
        throw new AssertionError(text + " not in the second level");
    }

    private static List<String> seconds(ModifyReadPreferenceFragment page, boolean selected)
    {
        List<String> texts = new ArrayList<>();
        RecyclerView rows = list(page, R.id.prv_sec_type);
        for (int i = 0; i < rows.getChildCount(); i++)
        {
            SecondPreferenceTypeRelativeLayout row = (SecondPreferenceTypeRelativeLayout) rows.getChildAt(i);
            // With selected false every row is listed; with true only the rows whose check box is
            // set.
            if (!selected || checked(row.mExpandCheckBox))
            {
                texts.add(row.mTvExpandName.getText().toString());
            }
        }
        return texts;
    }

    /** The third level's entries, "*" after a chosen one. */
    private static List<String> thirds(ModifyReadPreferenceFragment page)
    {
        List<String> texts = new ArrayList<>();
        RecyclerView rows = list(page, R.id.prv_third_type);
        for (int i = 0; i < rows.getChildCount(); i++)
        {
            ThirdPreferenceTypeLinearLayout row = (ThirdPreferenceTypeLinearLayout) rows.getChildAt(i);
            // A chosen entry gets a trailing star, for example 王朝争霸*.
            texts.add(row.mTvName.getText() + (checked(row.mCheckBox) ? "*" : ""));
        }
        return texts;
    }

    private static ThirdPreferenceTypeLinearLayout third(ModifyReadPreferenceFragment page, String text)
    {
        RecyclerView rows = list(page, R.id.prv_third_type);
        for (int i = 0; i < rows.getChildCount(); i++)
        {
            ThirdPreferenceTypeLinearLayout row = (ThirdPreferenceTypeLinearLayout) rows.getChildAt(i);
            if (text.equals(row.mTvName.getText().toString()))
            {
                return row;
            }
        }
        throw new AssertionError(text + " not in the third level");
    }

    @Test
    public void threeLevelsAreChosenSavedAndShownAgain()
    {
        ModifyReadPreferenceFragment page = open(URL, "u1");
        // u1 has nothing chosen, so save starts disabled.
        assertEquals(Arrays.asList("不限", "玄幻", "都市", "历史", "科幻"), seconds(page, false));
        assertFalse(page.selectButton.isEnabled());

        // Opening a second-level row loads its third level, and the wait ends when its four
        // entries are laid out.
        Screen.click(second(page, "玄幻"));
        assertTrue(Screen.waitUntil(() -> list(page, R.id.prv_third_type).getChildCount() == 4));
        assertEquals(Arrays.asList("不限", "东方玄幻", "异世大陆", "王朝争霸"), thirds(page));
        Screen.click(third(page, "王朝争霸"));
        assertEquals(Arrays.asList("不限", "东方玄幻", "异世大陆", "王朝争霸*"), thirds(page));
        // The first main type's bubble counts one choice, and the others show none.
        assertEquals(Arrays.asList("1", "", "", "", ""), counts(page));
        assertTrue(page.selectButton.isEnabled());

        // Moving to the second main type replaces the second level with that type's own entries.
        Screen.click(main(page, 1));
        assertEquals(Arrays.asList("不限", "古代言情", "现代言情"), seconds(page, false));
        // Ticking the row's check box alone makes it a choice, so the second main type's count
        // becomes 1.
        Screen.click(second(page, "现代言情").mExpandCheckBox);
        assertEquals(Arrays.asList("1", "1", "", "", ""), counts(page));

        // Saving shows the success toast, and then the host page is pushed.
        Screen.click(page.selectButton);
        assertTrue(Screen.waitUntil(() -> "偏好修改成功".equals(ShadowToast.getTextOfLatestToast())));
        // then the host's book store opens on the channel of the choice
        assertTrue(Screen.waitUntil(() -> Screen.top((ActivityBase) page.getActivity()) instanceof HostPageFragment));

        // A fresh page reads the saved choice back from the server: both counts, 玄幻 ticked under
        // the first main type, and 王朝争霸 starred in its third level.
        ModifyReadPreferenceFragment again = reopen(new Intent().putExtra("url", URL));
        assertEquals(Arrays.asList("1", "1", "", "", ""), counts(again));
        assertEquals(Arrays.asList("玄幻"), seconds(again, true));
        Screen.click(second(again, "玄幻"));
        assertTrue(Screen.waitUntil(() -> list(again, R.id.prv_third_type).getChildCount() == 4));
        assertEquals(Arrays.asList("不限", "东方玄幻", "异世大陆", "王朝争霸*"), thirds(again));
    }

    @Test
    public void aSavedChoiceShowsFirstAndClearingItLeavesNothingToSave()
    {
        ModifyReadPreferenceFragment page = open(URL, "reader2");
        // reader2 already has 玄幻 saved, so it shows as chosen and save is enabled from the start.
        assertEquals(Arrays.asList("1", "", "", "", ""), counts(page));
        assertEquals(Arrays.asList("玄幻"), seconds(page, true));
        assertTrue(page.selectButton.isEnabled());

        View titleBar = page.getView().findViewById(R.id.title_bar);
        ArrayList<View> clear = new ArrayList<>();
        // findViewsWithText collects views whose text contains 清空, ignoring case, and the first
        // one found is clicked.
        titleBar.findViewsWithText(clear, "清空", View.FIND_VIEWS_WITH_TEXT);
        Screen.click(clear.get(0));
        assertEquals(Arrays.asList("", "", "", "", ""), counts(page));
        assertEquals(Arrays.asList(), seconds(page, true));
        // With every choice cleared there is nothing to save, and the button turns off.
        assertFalse(page.selectButton.isEnabled());
    }

    @Test
    public void pageNamePicksTheFirstTypeOnlyWhenNothingIsChosen()
    {
        // With nothing saved, pageName picks the main type whose second level is shown.
        ModifyReadPreferenceFragment page = open(URL + "?pageName=出版", "u1");
        assertEquals(Arrays.asList("不限", "文学", "经管"), seconds(page, false));
        // With a saved choice, pageName has no effect and the first main type's second level
        // shows.
        ModifyReadPreferenceFragment chosen = open(URL + "?pageName=出版", "reader2");
        assertEquals(Arrays.asList("不限", "玄幻", "都市", "历史", "科幻"), seconds(chosen, false));
    }

    @Test
    public void withNeedCloseThePageClosesAfterSaving()
    {
        // reopen takes no user, so the server is started and the user is set through the app.user
        // property before the activity is built.
        AppServer.start();
        System.setProperty("app.user", "u1");
        ModifyReadPreferenceFragment page = reopen(new Intent().putExtra("url", URL).putExtra("needClose", true));
        Screen.click(second(page, "科幻").mExpandCheckBox);
        Screen.click(page.selectButton);
        // With needClose the page removes itself after the save; the wait ends once it is no
        // longer added, and the success toast has still been shown.
        assertTrue(Screen.waitUntil(() -> !page.isAdded()));
        assertEquals("偏好修改成功", ShadowToast.getTextOfLatestToast());
    }
}
