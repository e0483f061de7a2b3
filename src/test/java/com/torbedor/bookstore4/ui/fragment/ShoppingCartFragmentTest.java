/*
 * Drives the bookstore cart screen through Robolectric against the server's carts. User u1 has a
 * filled cart with a publishing group and a comic group, u2 has an empty cart, and a null user is
 * signed out. Each test opens the cart, clicks as a user would, and checks one of these: the texts
 * shown, the page on top, a toast or dialog, the cart stored on the server, or the result handed
 * to an Opener. Every helper below searches the view of whichever fragment is currently on top.
 * After a page opens over the cart, they read that page until back is pressed.
 */
package com.torbedor.bookstore4.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.torbedor.bookstore4.ServerCalls;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.common.R;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.fragment.HostPageFragment;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import testkit.Opener;
import testkit.Screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The cart's jobs from the start: view, select, edit and delete, check out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class ShoppingCartFragmentTest
{
    /**
     * Plugin address that Screen.open and Opener.open resolve to ShoppingCartFragment, as the
     * first assertion of viewCart checks.
     */
    static final String CART = "plugin://pluginwebdiff_bookstore4/ShoppingCartFragment";

    /**
     * findViewById returns the first view with the id anywhere under the top fragment's view,
     * which is why cost and row narrow the search before looking up ids that rows repeat.
     */
    static View view(ActivityBase activity, int id)
    {
        return Screen.top(activity).getView().findViewById(id);
    }

    /**
     * The cast is unchecked, so an id that belongs to a view other than a TextView fails here with
     * a ClassCastException.
     */
    static String text(ActivityBase activity, int id)
    {
        return ((TextView) view(activity, id)).getText().toString();
    }

    /** The total of the bottom bar (the rows have a view of the same id). */
    static String cost(ActivityBase activity)
    {
        return ((TextView) view(activity, R.id.rl_cart_bottom_bar).findViewById(R.id.tv_cart_cost)).getText().toString();
    }

    /** The list row of a book, found by its title. */
    static View row(ActivityBase activity, String title)
    {
        // Only rows the ListView has laid out are its children, and the tall screen set in @Config
        // is what puts every cart row among them.
        ListView list = (ListView) view(activity, R.id.listview_shopping_cart);
        for (int i = 0; i < list.getChildCount(); i++)
        {
            View row = list.getChildAt(i);
            TextView name = row.findViewById(R.id.tv_cart_title);
            // Rows whose title view is hidden are skipped, so only a row showing a book can match.
            // Null comes back when no shown title is equal, and callers then fail on findViewById.
            if (name.isShown() && title.equals(name.getText().toString()))
            {
                return row;
            }
        }
        return null;
    }

    /**
     * The tests only check whether a text is or is not among these, never their order.
     */
    static List<String> texts(ActivityBase activity)
    {
        return Screen.texts(Screen.top(activity).getView());
    }

    @Test
    public void viewCart() throws Exception
    {
        ActivityBase activity = Screen.open(CART, "u1");
        assertTrue(Screen.top(activity) instanceof ShoppingCartFragment);
        List<String> texts = texts(activity);
        // groups with their offers, then each book with author, price and state
        assertTrue(texts.toString(), texts.contains("出版") && texts.contains("漫画"));
        assertTrue(texts.contains("icon满300减30，满500减80"));
        assertTrue(texts.contains("山河故人") && texts.contains("林深") && texts.contains("300阅饼"));
        assertTrue(texts.contains("比加入时降价20阅饼"));
        assertTrue(texts.contains("免费") && texts.contains("下架") && texts.contains("无效"));
        assertTrue(texts.contains("本书不支持在购物车购买"));
        assertTrue(texts.contains("购买送代金券"));

        // pull to refresh shows what another device changed
        assertEquals(0, ServerCalls.getPlus("/bookstore/cart", "u1", "del", "books", "[{\"bookId\":105,\"bookCategory\":1}]").getIntValue("code"));
        ((ShoppingCartFragment) Screen.top(activity)).onRefresh();
        Screen.settle();
        // The book deleted on the server (id 105, category 1) disappears only after onRefresh has
        // fetched the list again.
        assertFalse(texts(activity).contains("远方来信"));

        // a book and the rules open their addresses
        Screen.click(row(activity, "山河故人").findViewById(R.id.rl_cart_item));
        // Tapping a row's item area opens the book's page in a HostPageFragment whose url argument
        // ends in the book's id, 101 for 山河故人.
        assertTrue(Screen.top(activity) instanceof HostPageFragment);
        assertTrue(Screen.top(activity).getArguments().getString("url").endsWith("/bookstore/book?bookId=101"));
        // Back pops the book page, so the helpers read the cart again.
        activity.onBackPressed();
        Screen.settle();
        ListView list = (ListView) view(activity, R.id.listview_shopping_cart);
        // Child 0 is taken as the first group's header, the row that holds the rules icon.
        Screen.click(list.getChildAt(0).findViewById(R.id.iv_cart_head_rules));
        assertTrue(Screen.top(activity).getArguments().getString("url").endsWith("/bookstore/cart/rule"));
    }

    @Test
    public void emptyCartShowsRecommendations()
    {
        // u2's cart is empty, so the recommendation scroll view is shown and the bottom bar with
        // the price is gone.
        ActivityBase activity = Screen.open(CART, "u2");
        assertEquals(View.VISIBLE, view(activity, R.id.scrollView_shopping_cart).getVisibility());
        assertEquals(View.GONE, view(activity, R.id.rl_cart_bottom_bar).getVisibility());
        ViewGroup grid = (ViewGroup) view(activity, R.id.rv_rec_book);
        // Six recommended books fill the grid, and the same titles as u1's cart appear among them.
        assertEquals(6, grid.getChildCount());
        assertEquals("去发现逛逛", text(activity, R.id.tv_cart_open_book_library));
        assertTrue(texts(activity).contains("山河故人"));

        // The first recommendation opens book 101's page.
        Screen.click(grid.getChildAt(0));
        assertTrue(Screen.top(activity).getArguments().getString("url").endsWith("/bookstore/book?bookId=101"));
    }

    @Test
    public void selectionSetsPriceAndIsSaved() throws Exception
    {
        ActivityBase activity = Screen.open(CART, "u1");
        // the server's selection: 101 (300, offer 满300减30) and 201 (150)
        assertEquals("420阅饼", cost(activity));
        assertEquals("结算(2)", text(activity, R.id.tv_cart_pay_btn));
        assertEquals("已减30阅饼", text(activity, R.id.tv_discount_title));

        Screen.click(row(activity, "城南旧梦").findViewById(R.id.cb_cart_item_select));
        // 城南旧梦 raises the publishing total from 300 to 500, which meets 满500减80 in place of
        // 满300减30, giving 500 − 80 + 150 = 570.
        assertEquals("570阅饼", cost(activity));
        assertEquals("已减80阅饼", text(activity, R.id.tv_discount_title));

        // the comic group's box selects its books on sale: 250 reaches 满200赠20
        ListView list = (ListView) view(activity, R.id.listview_shopping_cart);
        // Headers are found like rows in row(), by a shown group-name view. The last match wins,
        // and no match leaves null, so the click below would fail.
        View comicHeader = null;
        for (int i = 0; i < list.getChildCount(); i++)
        {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_cart_group_name);
            if (name.isShown() && "漫画".equals(name.getText().toString()))
            {
                comicHeader = list.getChildAt(i);
            }
        }
        Screen.click(comicHeader.findViewById(R.id.cb_cart_head_select));
        // Three books were already selected and the comic box adds one more, so the count goes
        // from 3 to 4.
        assertEquals("结算(4)", text(activity, R.id.tv_cart_pay_btn));
        assertEquals("已减80阅饼 , 并赠送20代金券", text(activity, R.id.tv_discount_title));

        // books not on sale can't be selected
        Screen.click(row(activity, "风起时").findViewById(R.id.cb_cart_item_select));
        // Clicking 风起时's box changes nothing, so the count stays at 4.
        assertEquals("结算(4)", text(activity, R.id.tv_cart_pay_btn));

        // The text beside the select-all box selects every book on sale, five in all.
        Screen.click(view(activity, R.id.tv_cart_select_all));
        assertEquals("结算(5)", text(activity, R.id.tv_cart_pay_btn));
        // The box itself toggles. With everything selected, one click clears the selection and
        // leaves the pay button without a count and disabled; a second click selects all five
        // again.
        Screen.click(view(activity, R.id.cb_cart_select_all));
        assertEquals("结算", text(activity, R.id.tv_cart_pay_btn));
        assertFalse(view(activity, R.id.tv_cart_pay_btn).isEnabled());
        Screen.click(view(activity, R.id.cb_cart_select_all));
        assertEquals("结算(5)", text(activity, R.id.tv_cart_pay_btn));

        // leaving the screen saves the selection
        activity.onBackPressed();
        Screen.settle();
        // Reads the stored cart back from the server. The sum of selectStatus over every group's
        // books comes to 5 only if the five books selected on screen were saved as selected.
        JSONArray groups = ServerCalls.get("/bookstore/cart", "u1", "list").getJSONObject("body").getJSONArray("books");
        int selected = 0;
        for (Object group : groups)
        {
            for (Object book : ((JSONObject) group).getJSONArray("bookList"))
            {
                selected += ((JSONObject) book).getIntValue("selectStatus");
            }
        }
        assertEquals(5, selected);
    }

    @Test
    public void editAndDelete()
    {
        ActivityBase activity = Screen.open(CART, "u1");
        // The edit-manage text switches the cart into edit mode, where the delete button counts
        // the marked books.
        Screen.click(view(activity, R.id.tv_cart_edit_manage));
        assertEquals(View.VISIBLE, view(activity, R.id.tv_cart_manage_cancel).getVisibility());
        assertEquals("删除", text(activity, R.id.tv_cart_edit_delete));
        Screen.click(row(activity, "夜航船").findViewById(R.id.cb_cart_item_select));
        Screen.click(row(activity, "旧城少年").findViewById(R.id.cb_cart_item_select));
        assertEquals("删除(2)", text(activity, R.id.tv_cart_edit_delete));

        // Delete asks for confirmation first, and the dialog's message repeats the count, 2 here.
        Screen.click(view(activity, R.id.tv_cart_edit_delete));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("确定要删除这2本书籍吗？", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // After confirming, both titles are gone, 山河故人 stays, and the edit-manage text is visible
        // again, so edit mode has ended.
        Screen.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        Screen.settle();
        List<String> texts = texts(activity);
        assertFalse(texts.contains("夜航船") || texts.contains("旧城少年"));
        assertTrue(texts.contains("山河故人"));
        assertEquals(View.VISIBLE, view(activity, R.id.tv_cart_edit_manage).getVisibility());

        // a long press enters edit mode with that book marked
        row(activity, "山河故人").findViewById(R.id.rl_cart_item).performLongClick();
        Screen.settle();
        assertEquals("删除(1)", text(activity, R.id.tv_cart_edit_delete));
        // cancelling the dialog keeps the book
        Screen.click(view(activity, R.id.tv_cart_edit_delete));
        // The negative button closes the dialog without deleting anything.
        Screen.click(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(texts(activity).contains("山河故人"));
    }

    @Test
    public void checkOut()
    {
        // Opener.open starts the cart for a result, so what the cart hands back on leaving lands
        // in opener.resultCode and opener.data.
        Opener opener = Opener.open(CART, null, "u1");
        ActivityBase activity = opener.activity();

        // more books than one order may hold
        Screen.click(view(activity, R.id.tv_cart_select_all));
        Screen.click(view(activity, R.id.tv_cart_pay_btn));
        // Five selected books exceed the limit of three, so a toast explains and the cart stays on
        // top.
        assertEquals("单次最多结算3本书哦", ShadowToast.getTextOfLatestToast());
        assertTrue(Screen.top(activity) instanceof ShoppingCartFragment);

        // Deselecting these two leaves three books, one publishing and two comic, which is what
        // publishNum and comicNum report.
        Screen.click(row(activity, "城南旧梦").findViewById(R.id.cb_cart_item_select));
        Screen.click(row(activity, "远方来信").findViewById(R.id.cb_cart_item_select));
        Screen.click(view(activity, R.id.tv_cart_pay_btn));
        BaseFragment payment = Screen.top(activity);
        assertTrue(payment instanceof PaymentFragment);
        // The payment page receives the selected books as a parcelable list.
        ArrayList<android.os.Parcelable> books = payment.getArguments().getParcelableArrayList("books");
        assertEquals(3, books.size());
        assertEquals(1, payment.getArguments().getInt("publishNum"));
        assertEquals(2, payment.getArguments().getInt("comicNum"));

        // back to the cart, delete a book, leave: the opener gets the deleted id
        activity.onBackPressed();
        Screen.settle();
        // A long press marks 夜航船 and enters edit mode, so one delete and a confirmation remove it.
        row(activity, "夜航船").findViewById(R.id.rl_cart_item).performLongClick();
        Screen.click(view(activity, R.id.tv_cart_edit_delete));
        Screen.click(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        Screen.settle();
        activity.onBackPressed();
        Screen.settle();
        // Leaving after a delete returns RESULT_OK with the deleted ids, and 104 is 夜航船's id.
        assertEquals(Activity.RESULT_OK, opener.resultCode);
        assertEquals("[104]", opener.data.getStringArrayListExtra(ShoppingCartFragment.EXTRA_CART_DELETE_BOOK_IDS).toString());
    }

    @Test
    public void withoutSignInTheCartAsksToSignIn()
    {
        // A null user opens the cart signed out.
        ActivityBase activity = Screen.open(CART, null);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // The first refusal only shows a toast, and the cart page is still on top.
        assertNotNull(Screen.top(activity));
        // a second refusal closes the cart
        ((ShoppingCartFragment) Screen.top(activity)).onRefresh();
        Screen.settle();
        assertTrue(activity.isFinishing());
    }
}
