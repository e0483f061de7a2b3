/*
 * Robolectric tests drive the help section the way a user would: each test opens the help home for
 * a test user, taps an entry and checks what the feedback page shows once the server has answered.
 * The helpers wrap the shared Screen toolkit. enter moves from the home to a page and waits until
 * that page is on top. shows, text and shown search the top page's view tree, and albumReturns
 * answers the page in the album's place by setting a result and then finishing. Every helper reads
 * Screen.top again after each step instead of keeping a page, because clicks replace the top page.
 * The records view taken on entering stays attached under the conversation, so openRechargeRecord
 * can still click in it after back closes a conversation.
 */
package com.torbedor.iReader.common.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.album.AlbumFragment;
import com.torbedor.iReader.common.view.FeedBackLayout;
import com.torbedor.iReader.ui.fragment.HostPageFragment;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import testkit.Screen;

import static com.torbedor.iReader.common.fragment.HelperFragmentTest.HELP;
import static com.torbedor.iReader.common.fragment.HelperFragmentTest.find;
import static com.torbedor.iReader.common.fragment.HelperFragmentTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MultiShapeHolderFragmentTest
{
    /**
     * Runs before every test, so code that checks the write-storage permission finds it granted.
     */
    @Before
    public void grantStorage()
    {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Opens the help home as the user and taps one of its entries; the feedback page it leads to. */
    static MultiShapeHolderFragment enter(ActivityBase activity, int entry)
    {
        // Clicks the entry in whatever page is on top, normally the help home; the cast below is
        // only reached once the wait has seen a MultiShapeHolderFragment on top, because the
        // assert fails first otherwise.
        Screen.click(Screen.top(activity).getView().findViewById(entry));
        assertTrue(Screen.waitUntil(() -> Screen.top(activity) instanceof MultiShapeHolderFragment));
        return (MultiShapeHolderFragment) Screen.top(activity);
    }

    /**
     * Reads the top page's texts afresh on every call, so repeated calls follow navigation.
     */
    static List<String> texts(ActivityBase activity)
    {
        return Screen.texts(Screen.top(activity).getView());
    }

    static boolean shows(ActivityBase activity, String text)
    {
        // The null check covers the moment a new page is on top but has not built its view yet,
        // when texts would otherwise fail.
        return Screen.waitUntil(() -> Screen.top(activity).getView() != null && texts(activity).contains(text));
    }

    static void type(View root, int id, String text)
    {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** Writes in the reply bar (a picture, the text, the send button) and sends. */
    static void send(ActivityBase activity, String text)
    {
        // The reply bar is addressed by position: child 0 is the picture button (clicked by
        // position in the conversation test) and child 1 the text field, so reordering
        // id_root_edit breaks both.
        View root = Screen.top(activity).getView();
        ((EditText) ((ViewGroup) root.findViewById(R.id.id_root_edit)).getChildAt(1)).setText(text);
        Screen.click(root.findViewById(R.id.id_tv_publish));
    }

    /** The first shown view of that class or id. */
    static View shown(View view, Object what)
    {
        // A hidden view skips its whole subtree, so a child that is itself VISIBLE under a GONE
        // parent is never matched.
        if (view == null || view.getVisibility() != View.VISIBLE)
        {
            return null;
        }
        // what is either a Class, matched by instanceof, or an Integer id; any other type fails on
        // the Integer cast.
        if (what instanceof Class ? ((Class<?>) what).isInstance(view) : view.getId() == (Integer) what)
        {
            return view;
        }
        if (view instanceof ViewGroup)
        {
            // Depth-first in child order, so the first match in layout order wins and later
            // matches are never reached.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                View found = shown(((ViewGroup) view).getChildAt(i), what);
                if (found != null)
                {
                    return found;
                }
            }
        }
        return null;
    }

    /** A picture on the device, as the album hands it on. */
    static String picture(String name, int color) throws Exception
    {
        // The file goes to DCIM under external storage; the mkdirs result is ignored because it
        // returns false when the folder already exists.
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dir.mkdirs();
        File file = new File(dir, name);
        // A 40x30 bitmap filled with one colour; tests pass different names and colours so each
        // picture is its own file.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // try-with-resources closes the stream before the path is returned, so the JPEG is
        // complete when the page reads it.
        try (FileOutputStream out = new FileOutputStream(file))
        {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }

    /** The album, opened by the page, returns its choice the way it does: a result, then it closes. */
    static void albumReturns(ActivityBase activity, String... paths)
    {
        // Valid only while the album is the top page, that is, after the page under test has
        // launched it.
        BaseFragment album = Screen.top(activity);
        assertTrue(album instanceof AlbumFragment);
        Intent data = new Intent();
        ArrayList<String> list = new ArrayList<>(List.of(paths));
        // The page reads the chosen paths from the result under this key.
        data.putStringArrayListExtra("selected_result", list);
        // The result is set before finish so that it is handed back when the album closes; settle
        // then lets the page handle it.
        album.setResult(Activity.RESULT_OK, data);
        album.finish();
        Screen.settle();
    }

    static String openedUrl(ActivityBase activity)
    {
        // Waits for the web host page and returns the url argument it was opened with.
        assertTrue(Screen.waitUntil(() -> Screen.top(activity) instanceof HostPageFragment));
        return Screen.top(activity).getArguments().getString("url");
    }

    /** Opens the conversation of u1's recharge feedback from the records list. */
    static void openRechargeRecord(ActivityBase activity, View records)
    {
        // Waits for the row to be shown before clicking, since records loads its list after
        // entering.
        assertTrue(shows(activity, "充值了30元，但是余额一直没有到账"));
        Screen.click(row(records, "充值了30元，但是余额一直没有到账"));
    }

    static void back(ActivityBase activity)
    {
        // Closes the top page and settles, so the page under it is on top again for the next step.
        Screen.top(activity).finish();
        Screen.settle();
    }

    @Test
    public void searchShowsTheServersMatchesAndOpensOne()
    {
        ActivityBase activity = Screen.open(HELP, "u1");
        View root = enter(activity, R.id.ll_search).getView();
        assertTrue(root.findViewById(R.id.id_tv_search).isShown());

        // The first term must return some entries and leave out another; the second term must
        // return nothing and show the empty notice.
        type(root, R.id.id_tv_search, "充值");
        Screen.click(root.findViewById(R.id.iv_search));
        assertTrue(shows(activity, "充值成功但余额没有到账"));
        assertTrue(texts(activity).contains("如何申请退款？"));
        assertFalse(texts(activity).contains("如何找回登录密码？"));

        // row, from the help home test, finds the row of the result list holding that text.
        Screen.click(row(root, "如何申请退款？"));
        assertTrue(openedUrl(activity).contains("/zyuc/faq/detail?qid=202"));
        // back returns to the search page, whose root is still attached, so the second search
        // reuses the same view.
        back(activity);

        type(root, R.id.id_tv_search, "快递");
        Screen.click(root.findViewById(R.id.iv_search));
        assertTrue(shows(activity, "没有找到相关问题"));
    }

    @Test
    public void myRecordsListTheUsersFeedbackAndARowOpensItsConversation()
    {
        ActivityBase activity = Screen.open(HELP, "u1");
        View root = enter(activity, R.id.tv_record).getView();
        assertTrue(shows(activity, "希望书架可以按作者分组"));
        List<String> texts = texts(activity);
        assertTrue(texts.containsAll(List.of("我的反馈", "2026-11-08", "2026-11-05", "2026-11-02", "夜间模式下目录的字看不清",
                "充值了30元，但是余额一直没有到账", "已回复")));
        // The indexes in view order check that the newer record is listed above the older one.
        assertTrue(texts.indexOf("希望书架可以按作者分组") < texts.indexOf("充值了30元，但是余额一直没有到账"));
        // A feedback that belongs to another user must not appear in u1's list.
        assertFalse(texts.contains("手机号换了，怎么改绑定"));

        Screen.click(row(root, "夜间模式下目录的字看不清"));
        assertTrue(shows(activity, "感谢反馈，我们会在下个版本调整夜间模式的目录颜色。"));
        assertTrue(texts(activity).contains("好的，谢谢"));
    }

    @Test
    public void conversationTakesTextAndPictureRepliesRatingsAndPreviews() throws Exception
    {
        ActivityBase activity = Screen.open(HELP, "u1");
        View records = enter(activity, R.id.tv_record).getView();
        openRechargeRecord(activity, records);
        assertTrue(shows(activity, "您好，经核实您的充值已成功，已为您补发到账，请重新进入账户查看。"));

        // The reply holds an ampersand, so the server must store it as typed for it to show again.
        send(activity, "收到了，谢谢 & 再见");
        assertTrue(shows(activity, "收到了，谢谢 & 再见"));

        View conversation = Screen.top(activity).getView();
        Screen.click(find(conversation, "满意"));
        // After rating, the rating buttons leave the view, so find returns null.
        assertTrue(Screen.waitUntil(() -> find(Screen.top(activity).getView(), "满意") == null));

        // The picture button opens the album, which returns one file that the page then sends as a
        // reply.
        Screen.click(((ViewGroup) conversation.findViewById(R.id.id_root_edit)).getChildAt(0));
        albumReturns(activity, picture("reply.jpg", 0xFF3366CC));

        // Opened again, the conversation comes from the server: the reply, the picture, and no rating left to give.
        back(activity);
        openRechargeRecord(activity, records);
        assertTrue(shows(activity, "收到了，谢谢 & 再见"));
        assertNull(find(Screen.top(activity).getView(), "满意"));
        // The picture loads after the text, so this waits for a visible image view before taking
        // it.
        assertTrue(Screen.waitUntil(() -> shown(Screen.top(activity).getView(), R.id.id_iv_pic) != null));
        View picture = shown(Screen.top(activity).getView(), R.id.id_iv_pic);

        Screen.click(picture);
        assertTrue(Screen.waitUntil(() -> Screen.top(activity) instanceof ImageDetailFragment));
        ArrayList<String> images = Screen.top(activity).getArguments().getStringArrayList("imageInfo");
        assertEquals(1, images.size());
        // The preview gets exactly one image: the server's address for the uploaded file, not the
        // local path.
        assertTrue(images.get(0).matches("http://127\\.0\\.0\\.1:\\d+/zyuc/files/help/\\d+\\.jpg"));
    }

    @Test
    public void aReplyWithAPercentSignIsStoredByTheServer()
    {
        ActivityBase activity = Screen.open(HELP, "u1");
        View records = enter(activity, R.id.tv_record).getView();
        openRechargeRecord(activity, records);
        assertTrue(shows(activity, "您好，经核实您的充值已成功，已为您补发到账，请重新进入账户查看。"));

        // The percent sign must reach the server and come back unchanged when the conversation is
        // opened again.
        send(activity, "只到账了50%");
        back(activity);
        openRechargeRecord(activity, records);
        assertTrue(shows(activity, "只到账了50%"));
    }

    @Test
    public void newFeedbackWithATagTextPicturesAndPhoneIsSubmitted() throws Exception
    {
        ActivityBase activity = Screen.open(HELP, "u1");
        // With the smart service on, the server's home hides quick feedback; its entry still leads here.
        View root = enter(activity, R.id.tv_feedback).getView();
        assertTrue(shows(activity, "意见反馈"));
        assertTrue(shows(activity, "功能建议"));
        FeedBackLayout form = (FeedBackLayout) shown(root, FeedBackLayout.class);

        GridView tags = form.mTagGroup;
        // Chooses the tag at position 3 (id 3) as a user's tap would.
        tags.performItemClick(tags.getChildAt(3), 3, 3);
        form.mEditContent.setText("太慢");
        // A five-digit phone keeps submit disabled and an eleven-digit one enables it; the content
        // check comes only at submit, where two characters give the minimum-length toast.
        form.mEditPhone.setText("12345");
        assertFalse(form.mTvSubmit.isEnabled());
        form.mEditPhone.setText("13812345678");
        assertTrue(form.mTvSubmit.isEnabled());
        Screen.click(form.mTvSubmit);
        assertEquals("反馈内容不得少于5个字", ShadowToast.getTextOfLatestToast());

        GridView images = form.mImgGrid;
        // The first cell of the image grid opens the album; settle lets it come on top before
        // albumReturns checks for it.
        images.performItemClick(images.getChildAt(0), 0, 0);
        Screen.settle();
        albumReturns(activity, picture("one.jpg", 0xFFCC3333), picture("two.jpg", 0xFF33CC33));
        // The counter reads chosen over allowed, here two pictures of nine.
        assertTrue(Screen.waitUntil(() -> form.mTvImgNumber.getText().toString().equals("2/9")));

        form.mEditContent.setText("希望能增加按字数筛选书籍的功能");
        Screen.click(form.mTvSubmit);
        assertTrue(Screen.waitUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast())));
        // After success the form closes back to the help home, so enter can go on to the records.
        assertTrue(Screen.waitUntil(() -> Screen.top(activity) instanceof HelperFragment));

        enter(activity, R.id.tv_record);
        assertTrue(shows(activity, "希望能增加按字数筛选书籍的功能"));
        Screen.click(row(Screen.top(activity).getView(), "希望能增加按字数筛选书籍的功能"));
        assertTrue(shows(activity, "希望能增加按字数筛选书籍的功能"));
        assertTrue(Screen.waitUntil(() -> shown(Screen.top(activity).getView(), R.id.id_iv_pic) != null));
    }

    @Test
    public void smartServiceAnswersQuestionsAndSuggestionsAndTakesARating()
    {
        ActivityBase activity = Screen.open(HELP, "u1");
        // The smart service greets first; its answers come in as new text views, hence the prefix
        // search with text.
        enter(activity, R.id.tv_ai);
        assertTrue(shows(activity, "智能客服 (机器人小i)"));
        assertTrue(Screen.waitUntil(() -> text(activity, "您好，我是机器人小i") != null));

        send(activity, "我忘记密码了怎么办");
        assertTrue(Screen.waitUntil(() -> text(activity, "在登录页点击“忘记密码”") != null));

        TextView answer = text(activity, "在登录页点击“忘记密码”");
        // The answer carries its suggested questions as clickable spans; tapping the first asks
        // that question.
        ClickableSpan[] suggestions = ((Spanned) answer.getText()).getSpans(0, answer.getText().length(), ClickableSpan.class);
        assertEquals(2, suggestions.length);
        suggestions[0].onClick(answer);
        assertTrue(Screen.waitUntil(() -> text(activity, "进入“我的-设置-账号与安全”") != null));

        // The rating bar is the answer's parent's second child, and its second child is the
        // not-solved button; both are found by position.
        View rated = (View) text(activity, "进入“我的-设置-账号与安全”").getParent();
        View unsolved = ((ViewGroup) ((ViewGroup) rated).getChildAt(1)).getChildAt(1);
        Screen.click(unsolved);
        assertTrue(Screen.waitUntil(() -> text(activity, "很抱歉没能帮到您") != null));
    }

    /** The text view in the page whose text starts so. */
    static TextView text(ActivityBase activity, String start)
    {
        return text(Screen.top(activity).getView(), start);
    }

    /**
     * Works like shown, but matches the first visible TextView whose text starts with the given
     * prefix.
     */
    static TextView text(View view, String start)
    {
        if (view == null || view.getVisibility() != View.VISIBLE)
        {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(start))
        {
            return (TextView) view;
        }
        if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                TextView found = text(((ViewGroup) view).getChildAt(i), start);
                if (found != null)
                {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void failedLoadShowsTheErrorAndATapReloads()
    {
        ActivityBase activity = Screen.open(HELP, "u1");
        // The active network is removed before entering so that the first load fails; the saved
        // network is put back before the tap so that the reload succeeds.
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(null);
        MultiShapeHolderFragment records = enter(activity, R.id.tv_record);
        assertTrue(shows(activity, "点击屏幕，重新加载"));

        shadowOf(manager).setActiveNetworkInfo(network);
        // The error view of the empty state starts the reload when tapped.
        Screen.click(records.emptyView.mErrorView);
        assertTrue(shows(activity, "希望书架可以按作者分组"));
    }

    @Test
    public void noRecordsYetOffersTheFeedbackPage()
    {
        // u3 has no feedback records, so the empty state offers the feedback page.
        ActivityBase activity = Screen.open(HELP, "u3");
        enter(activity, R.id.tv_record);
        assertTrue(shows(activity, "暂无反馈记录"));
        Screen.click(find(Screen.top(activity).getView(), "去反馈"));
        assertTrue(shows(activity, "意见反馈"));
    }

    @Test
    public void feedbackWithoutATagIsRefusedWithTheServersMessage()
    {
        ActivityBase activity = Screen.open(HELP, "u1");
        View root = enter(activity, R.id.tv_feedback).getView();
        assertTrue(shows(activity, "功能建议"));
        FeedBackLayout form = (FeedBackLayout) shown(root, FeedBackLayout.class);
        form.mEditContent.setText("阅读页的广告太多了");
        form.mEditPhone.setText("13812345678");
        Screen.click(form.mTvSubmit);
        assertTrue(Screen.waitUntil(() -> "请选择问题类型".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(Screen.top(activity) instanceof MultiShapeHolderFragment);
    }
}
