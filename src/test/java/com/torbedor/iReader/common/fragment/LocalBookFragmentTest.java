/*
 * Checks the local book import page over a sample folder that Storage.put writes to storage. The
 * index tab lists the books found, grouped under age or letter titles, and has a search. The
 * folder tab browses the storage tree, starting from a single storage card entry, and chosen books
 * go to the shelf from a bottom bar. The helpers turn the two list views' items into readable
 * strings, find and tap a row by name as a real item click, and read private views by reflection.
 * Every test starts with open, which waits for the index to fill.
 */
package com.torbedor.iReader.common.fragment;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.model.FileIndexItem;
import com.torbedor.iReader.common.model.FileItem;
import com.torbedor.iReader.plugin.PluginRely;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testkit.Screen;
import testkit.Storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LocalBookFragmentTest
{
    private static final String URL = "plugin://pluginwebdiff_bookstore3/LocalBookFragment";

    /**
     * root is a one-slot out parameter that receives the sample folder, so tests can build
     * expected paths and folder names from it. open returns only after the index adapter holds at
     * least one item.
     */
    private LocalBookFragment open(File[] root)
    {
        root[0] = Storage.put(Storage.SAMPLES);
        LocalBookFragment page = (LocalBookFragment) Screen.top(Screen.open(URL, "u1"));
        assertTrue(Screen.waitUntil(() -> page.indexAdapter.getCount() > 0));
        return page;
    }

    /** The rows of a list: a group title's text, a book's or folder's name. */
    private static List<String> rows(ListView list)
    {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
        {
            // Items are either FileIndexItem rows from the index tab or FileItem rows from the
            // folder tab; anything else fails the cast.
            Object item = list.getAdapter().getItem(i);
            if (item instanceof FileIndexItem)
            {
                FileIndexItem index = (FileIndexItem) item;
                // An index title's text is read from a row view built by the adapter, and titles
                // are shown in brackets.
                rows.add(index.isTitle() ? "[" + ((TextView) list.getAdapter().getView(i, null, list)
                        .findViewById(R.id.file_list_label_text)).getText() + "]" : index.mFileName);
            }
            else
            {
                FileItem file = (FileItem) item;
                // Folder-tab labels are bracketed too, and an imported book gets the suffix that
                // the tests look for.
                rows.add(file.isLabel() ? "[" + file.mTitle + "]" : file.mFileName + (file.mImport ? " (imported)" : ""));
            }
        }
        return rows;
    }

    private static int row(ListView list, String name)
    {
        for (int i = 0; i < list.getAdapter().getCount(); i++)
        {
            Object item = list.getAdapter().getItem(i);
            // The first row whose file name is exactly this name wins.
            String itemName = item instanceof FileIndexItem ? ((FileIndexItem) item).mFileName : ((FileItem) item).mFileName;
            if (name.equals(itemName))
            {
                return i;
            }
        }
        // The failure message lists every row, which shows what was there instead.
        throw new AssertionError(name + " not in " + rows(list));
    }

    private static void tapRow(ListView list, String name)
    {
        Screen.settle();
        int position = row(list, name);
        // ListView keeps views only for visible rows, so the row is scrolled into view and laid
        // out first.
        list.setSelection(position);
        Screen.settle();
        // The child index is the position minus the first visible position. For example, position
        // 7 with rows from 3 onward on screen is child 4.
        View view = list.getChildAt(position - list.getFirstVisiblePosition());
        // performItemClick calls the item click listener with the row's view, as a tap would; the
        // position is also passed as the id.
        list.performItemClick(view, position, position);
        Screen.settle();
    }

    private static View withText(View root, String text)
    {
        // Visibility is not checked, so a hidden view with the text can be returned; the first
        // match in depth-first order wins.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()))
        {
            return root;
        }
        if (root instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
            {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null)
                {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the tab that shows the label, as a finger does: the listener sits on the label's parent. */
    private static void tapFolderTab(LocalBookFragment page)
    {
        Screen.click((View) withText(page.getView(), "手机目录").getParent());
        // The folder tab is the pager's second page.
        assertEquals(1, page.viewPager.getCurrentItem());
    }

    private static View field(LocalBookFragment page, String name) throws Exception
    {
        // getDeclaredField looks only at LocalBookFragment's own fields, not inherited ones, and a
        // name it lacks throws NoSuchFieldException.
        java.lang.reflect.Field field = LocalBookFragment.class.getDeclaredField(name);
        field.setAccessible(true);
        return (View) field.get(page);
    }

    @Test
    public void indexShowsTheBooksOnStorageGroupedSearchedAndSorted() throws Exception
    {
        LocalBookFragment page = open(new File[1]);
        // newest first under the age title; the hidden folder, the file without an extension and the picture are left out
        assertEquals(Arrays.asList("[一天内]", "Frankenstein", "Emma", "Book of Tea", "Dune", "Alice"), rows(page.indexListView));

        // Choosing the name order in the popup dialog regroups the books under first-letter
        // titles.
        page.orderPopMenu();
        Screen.click(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "按名称"));
        assertEquals(Arrays.asList("[A]", "Alice", "[B]", "Book of Tea", "[D]", "Dune", "[E]", "Emma", "[F]", "Frankenstein"),
                rows(page.indexListView));

        // The private search icon is clicked first, which brings up the search field and its list.
        Screen.click(field(page, "searchIcon"));
        page.searchEdit.setText("d");
        Screen.settle();
        // "d" is not in "Dune" as typed, but in its pinyin upper-cased
        assertEquals(Arrays.asList("Dune"), rows(page.searchListView));
        page.searchEdit.setText("Zorro");
        Screen.settle();
        // A query that matches nothing leaves the no-result text on screen.
        assertTrue(Screen.texts(page.getView()).contains("没有找到相关书籍"));
    }

    @Test
    public void folderTabBrowsesFoldersAndGoesBackUp() throws Exception
    {
        File[] root = new File[1];
        LocalBookFragment page = open(root);
        tapFolderTab(page);
        TextView path = (TextView) field(page, "localPathText");
        View back = field(page, "localBackText");
        // At the top level the folder tab shows only the storage card entry.
        assertEquals(Arrays.asList("存储卡"), rows(page.localListView));

        tapRow(page.localListView, "存储卡");
        // The path text shows the sample folder's own name between slashes, not its full path.
        String top = "/" + root[0].getName() + "/";
        assertEquals(top, path.getText().toString());
        // In the sample folder, its books folder comes before the books lying directly in it.
        assertEquals(Arrays.asList("books", "Book of Tea", "Dune", "Alice"), rows(page.localListView));

        tapRow(page.localListView, "books");
        assertEquals(top + "books/", path.getText().toString());
        assertEquals(Arrays.asList("novels", "Emma"), rows(page.localListView));

        Screen.click(back);
        // back up, the path is shown as on the way down
        assertEquals(top, path.getText().toString());
        assertEquals(Arrays.asList("books", "Book of Tea", "Dune", "Alice"), rows(page.localListView));

        Screen.click(back);
        // Back from the sample folder returns to the root "/", where the back button is hidden.
        assertEquals("/", path.getText().toString());
        assertEquals(View.GONE, back.getVisibility());
        assertEquals(Arrays.asList("存储卡"), rows(page.localListView));
    }

    @Test
    public void selectedBooksGoToTheShelfAndShowAdded() throws Exception
    {
        File[] root = new File[1];
        LocalBookFragment page = open(root);
        // Tapping an index row selects the book, and the bottom bar counts the picks.
        tapRow(page.indexListView, "Dune");
        tapRow(page.indexListView, "Alice");
        View bottom = page.getView().findViewById(R.id.local_book_bottom_layout);
        assertTrue(Screen.texts(bottom).contains("已选2本"));

        Screen.click(bottom.findViewById(R.id.local_bottom_addbk));
        // The shelf then holds exactly the two books' absolute paths, in no particular order.
        assertEquals(new java.util.HashSet<>(Arrays.asList(new File(root[0], "Dune.pdf").getAbsolutePath(),
                new File(root[0], "Alice.txt").getAbsolutePath())), PluginRely.getBookShelf());
        Screen.settle();
        // Both rows now carry the imported mark, the selection is cleared and the add button is
        // disabled.
        assertEquals(2, Screen.texts(page.indexListView).stream().filter("已导入"::equals).count());
        assertFalse(Screen.texts(bottom).contains("已选2本"));
        assertFalse(bottom.findViewById(R.id.local_bottom_addbk).isEnabled());

        // the folder tab shows them added too
        tapFolderTab(page);
        tapRow(page.localListView, "存储卡");
        // The imported state shows in the folder tab as well.
        assertEquals(Arrays.asList("books", "Book of Tea", "Dune (imported)", "Alice (imported)"), rows(page.localListView));
    }

    @Test
    public void selectAllPicksWhatIsLeftThenDropsEveryPick()
    {
        LocalBookFragment page = open(new File[1]);
        tapRow(page.indexListView, "Emma");
        View bottom = page.getView().findViewById(R.id.local_book_bottom_layout);
        View selectAll = bottom.findViewById(R.id.tv_bottom_select_all);

        // With one book picked by hand, the first tap picks the other four, making 5 in all.
        Screen.click(selectAll);
        assertTrue(Screen.texts(bottom).contains("已选5本"));
        // The second tap drops every pick, including the one made by hand, and hides the count.
        Screen.click(selectAll);
        assertFalse(Screen.texts(bottom).contains("已选5本"));
        assertEquals(View.GONE, bottom.findViewById(R.id.select_book_num).getVisibility());
        // The presenter's items are checked directly as well as the screen.
        for (FileIndexItem item : page.mPresenter.indexItems)
        {
            assertFalse(item.mSelect);
        }
    }
}
