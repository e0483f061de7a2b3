/*
 * Robolectric tests of the welfare center's daily check-in and reading reward. `open` signs a user
 * in and returns the page. `Screen.open` starts or resets the server, so each test begins from the
 * server's initial data. `checkInElsewhere` checks in through the host's sign-in URL, changing the
 * server without the page knowing. `click` and `find` are reused from `MyLevelFragmentTest`.
 */
package com.torbedor.iReader.common.fragment;

import android.view.View;

import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.common.util.UrlConstants;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.fragment.HostPageFragment;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import testkit.Screen;

import static com.torbedor.iReader.common.fragment.MyLevelFragmentTest.click;
import static com.torbedor.iReader.common.fragment.MyLevelFragmentTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WelfareCenterFragmentTest
{
    static final String WELFARE = "plugin://pluginwebdiff_bookstore3/WelfareCenterFragment";

    static WelfareCenterFragment open(String user)
    {
        return (WelfareCenterFragment) Screen.top(Screen.open(WELFARE, user));
    }

    /** The host's own check-in entry, elsewhere in the app. */
    static String checkInElsewhere() throws Exception
    {
        // `appendURLParam` adds the request parameters to `signInUrl` before `fetch` sends it.
        return PluginRely.fetch(PluginRely.appendURLParam(UrlConstants.signInUrl), null);
    }

    @Test
    public void openShowsSections_refreshedOnReturnFromReading() throws Exception
    {
        WelfareCenterFragment page = open("u2");
        List<String> texts = Screen.texts(page.getView());
        // User `u2` has a five-day streak, has not checked in today, and has 12 of 30 reading
        // minutes.
        assertTrue(texts.toString(), texts.containsAll(List.of("福利中心", "每日签到", "已连续签到5天", "今天", "立即签到", "阅读领阅饼", "12/30分钟", "去阅读")));

        // The read button opens the host's main page on tab 0. A check-in made there and then
        // finishing that page returns to the welfare center, which shows a six-day streak and the
        // checked-in state.
        click(find(page.getView(), "去阅读"));
        BaseFragment top = Screen.top((ActivityBase) page.getActivity());
        assertTrue(top instanceof HostPageFragment);
        assertEquals("host://main?tab=0", top.getArguments().getString("url"));
        checkInElsewhere();
        top.finish();
        Screen.settle();

        // Polled, because the page reloads from the server after the return.
        assertTrue(Screen.waitUntil(() -> find(page.getView(), "已连续签到6天") != null));
        assertNotNull(find(page.getView(), "已签到"));
    }

    @Test
    public void checkInAndReceive_serverKeepsThem()
    {
        WelfareCenterFragment page = open("u1");
        click(find(page.getView(), "立即签到"));
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
        assertNotNull(find(page.getView(), "已签到"));

        // The reward shows a dialog. Dismissing it turns the reward entry into its received state.
        click(find(page.getView(), "领取奖励"));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(Screen.texts(dialog).containsAll(List.of("获得50阅饼", "奖励已发放到您的账户", "我知道了", "分享给好友")));
        click(find(dialog, "我知道了"));
        assertNotNull(find(page.getView(), "已领取"));

        // Reloading from the server keeps the three-day streak, the check-in and the received
        // reward, so the server holds them.
        page.mPresenter.refesh();
        Screen.settle();
        assertTrue(Screen.texts(page.getView()).containsAll(List.of("已连续签到3天", "已签到", "已领取")));
    }

    /** The page still offers the check-in that was made elsewhere meanwhile: the server refuses a second one. */
    @Test
    public void checkInTwice_refused() throws Exception
    {
        WelfareCenterFragment page = open("u2");
        // The page still shows the check-in button from its first load. The server refuses the
        // second check-in, and the button stays.
        checkInElsewhere();
        click(find(page.getView(), "立即签到"));
        assertEquals("今天已经签到过了", ShadowToast.getTextOfLatestToast());
        assertNotNull(find(page.getView(), "立即签到"));
    }

    @Test
    public void notSignedIn_askedToSignIn()
    {
        // Without a user, the page shows a sign-in toast and no check-in section.
        WelfareCenterFragment page = open(null);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertFalse(Screen.texts(page.getView()).contains("每日签到"));
    }
}
