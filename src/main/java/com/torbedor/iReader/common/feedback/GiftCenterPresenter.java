/*
 * Drives a four-tab gift center fragment: it picks the starting tab and shows or hides a red dot
 * on each tab header. onCreate takes the tab from the "key_tab_index" argument, lets a "url"
 * argument's path and query parameters override it, and loads the per-user seen counts saved in
 * shared preferences. onViewCreated asks BitmapLoader for the server counts, cache first.
 * RedDotCallback passes a parsed response to setServerRedDotData, which compares server counts
 * with the user's seen counts. saveRedDot and hideRedDot store a tab's count as seen once that tab
 * is entered. onCreate must run before onViewCreated, because it creates dataLoader.
 */
package com.torbedor.iReader.common.feedback;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.fragment.GiftCenterFragment;
import com.torbedor.iReader.common.interact.BitmapLoader;
import com.torbedor.iReader.common.model.CacheMode;
import com.torbedor.iReader.common.model.EventMapData;
import com.torbedor.iReader.common.model.GiftCenterTab;
import com.torbedor.iReader.common.model.RedDotData;
import com.torbedor.iReader.common.util.AppUtil;
import com.torbedor.iReader.common.util.HelpUrls;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.plugin.PluginUtil;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class GiftCenterPresenter extends FragmentPresenter<GiftCenterFragment> {

    /**
     * Built on first use by getTabList. Its order (voucher, coupon, welfare, gift) fixes the
     * indexes 0 to 3 that tabIndex, the red-dot positions and clickEvent all use.
     */
    private List<GiftCenterTab> tabList;
    private int tabIndex;

    private BitmapLoader dataLoader;
    /**
     * Latest counts from the server. It stays null until the first successful response, and
     * saveRedDot does nothing while it is null.
     */
    private RedDotData.Data serverData;
    /**
     * Seen counts for the signed-in user. It stays null when no user name is available, which
     * turns off both saving and the red-dot comparison.
     */
    private LocalRedDot localRedDot;
    private List<LocalRedDot> localRedDots;
    /**
     * Copy of the saved list with the current user's record moved to the end. saveRedDot builds it
     * once, then rewrites it to preferences on each change.
     */
    private List<LocalRedDot> pendingRedDots;
    /**
     * The callback holds the presenter only weakly, so a pending load does not keep a destroyed
     * presenter reachable.
     */
    private BitmapLoader.BitmapCallback callback = new RedDotCallback(this);

    public GiftCenterPresenter(GiftCenterFragment view) {
        super(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getView() != null && getView().getArguments() != null) {
            tabIndex = getView().getArguments().getInt("key_tab_index", 0);
            String url = getView().getArguments().getString("url");
            if (!TextUtils.isEmpty(url)) {
                Uri uri = Uri.parse(url);
                String ca = uri.getQueryParameter("ca");
                String index = uri.getQueryParameter("index");
                String act = uri.getQueryParameter("Act");
                String pca = uri.getQueryParameter("pca");
                // The capitalised "Act" parameter wins; lowercase "act" is read only when "Act" is
                // missing or empty.
                if (TextUtils.isEmpty(act)) {
                    act = uri.getQueryParameter("act");
                }
                // Branches are tried in order and the first match wins. For example, a
                // "/zyuc/gift/index" url with index=2 selects tab 0 even if its pca would also
                // match the last branch. A url that matches nothing keeps the argument's index.
                if ((url.contains("/zybook3/app/app.php") && "User_Grading.PointsToGrading".equals(ca))
                        || ("upgrade".equalsIgnoreCase(act))
                        || (url.contains("/zybook3/app/app.php") && "User_GiftCenter.NotReceive".equals(ca))) {
                    tabIndex = 3;
                } else if ((url.contains("/zyuc/gift/index") && "2".equals(index))
                        || ("voucher".equalsIgnoreCase(act))) {
                    tabIndex = 0;
                } else if ((url.contains("/zyam/app/app.php") && "Perks.Index".equals(ca))
                        || ("welfare".equalsIgnoreCase(act))) {
                    tabIndex = 2;
                } else if (url.contains("/zyuc/coupon/index") || "coupon".equalsIgnoreCase(act)) {
                    tabIndex = 1;
                } else if (url.contains("/zyuc/gift/index") && "User_GiftCenter.NotReceive".equals(pca)) {
                    tabIndex = 2;
                }
            }
        }
        // dataLoader is created only when a view exists, and onViewCreated uses it without a null
        // check.
        if (getView() != null) {
            dataLoader = new BitmapLoader(callback);
        }

        /*
        * 本地持久化存储用于回显的红点信息
        * */
        String strRedDot = PluginRely.getSPString("key_gift_center_red_dot", "");
        if (!TextUtils.isEmpty(strRedDot)) {
            // Restores every saved user record. An empty or missing preference gives an empty
            // list, so loadLocalRedDot can scan it safely.
            localRedDots = JSON.parseArray(strRedDot, LocalRedDot.class);
        } else {
            localRedDots = new ArrayList<>();
        }

        // Must come after localRedDots is set, because the current user's record is looked up in
        // that list.
        loadLocalRedDot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String url = HelpUrls.getRedDotURL();
        // CACHE_ELSE_NET can answer from cache. The callback treats cached and network data alike.
        dataLoader.loadData(url, CacheMode.CACHE_ELSE_NET);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Every tab opens the same plugin fragment url; only the title and the trailing number differ.
     */
    public List<GiftCenterTab> getTabList() {
        if (tabList == null) {
            String feedBackPath = PluginUtil.makePluginUrl("pluginweb_pub_bookstore3", "MultiShapeHolderFragment");
            tabList = new ArrayList<>();
            tabList.add(new GiftCenterTab(feedBackPath, PluginRely.getAppContext().getString(R.string.gift_tab_title_cash), 4));
            tabList.add(new GiftCenterTab(feedBackPath, PluginRely.getAppContext().getString(R.string.gift_tab_title_coupon), 5));
            tabList.add(new GiftCenterTab(feedBackPath, PluginRely.getAppContext().getString(R.string.gift_tab_title_welfare), 6));
            tabList.add(new GiftCenterTab(feedBackPath, PluginRely.getAppContext().getString(R.string.gift_tab_title_gift), 7));
        }
        return tabList;
    }

    public int getTabIndex() {
        // An index outside 0 to 3, for example 7 from arguments, falls back to the first tab and
        // is stored back into tabIndex.
        if (tabIndex < 0 || tabIndex >= getTabList().size()) {
            tabIndex = 0;
        }
        return tabIndex;
    }

    public void goToCardExchange() {
        String url = HelpUrls.GIFT_URL + "index=3";
        AppUtil.loadUrl(url, getView());
    }

    public void loadUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            // Removes every space, not only leading and trailing ones, before the url is launched.
            // Nothing happens once the view or its activity is gone.
            url = url.replace(" ", "");
            if (getView() != null && getView().getActivity() != null)
                PluginRely.startActivityOrFragment(getView().getActivity(), PluginRely.appendURLParam(url), null);
        }
    }

    public RedDotData.Data getData() {
        return serverData;
    }

    public void setServerRedDotData(RedDotData.Data data) {
        this.serverData = data;
        // The open tab is recorded as seen before the comparisons below run, so its own dot is
        // always hidden.
        saveRedDot(getTabIndex());
        // Without a signed-in user there is no seen record to compare with.
        if (localRedDot == null) return;
        // The voucher dot depends only on a positive server count. Unlike the other three tabs, it
        // is not compared with a seen count.
        if (this.serverData.getVoucher() > 0
                && getView().getCurrentIndex() != 0) {
            getView().showRedDot(0);
        } else {
            getView().hideRedDot(0);
        }
        // Shows the dot only when the server has more than the user has seen. For example, server
        // 5 and seen 3 gives a difference of 2, so the dot shows unless tab 1 is open.
        if (this.serverData.getCoupon() - localRedDot.getCoupon() > 0
                && getView().getCurrentIndex() != 1) {
            getView().showRedDot(1);
        } else {
            getView().hideRedDot(1);
        }
        if (this.serverData.getWelfare() - localRedDot.getWelfare() > 0
                && getView().getCurrentIndex() != 2) {
            getView().showRedDot(2);
        } else {
            getView().hideRedDot(2);
        }
        if (this.serverData.getUpgradeBag() - localRedDot.getUpgradeBag() > 0
                && getView().getCurrentIndex() != 3) {
            getView().showRedDot(3);
        } else {
            getView().hideRedDot(3);
        }
    }

    public void hideRedDot(int type) {
        // Hides the dot at once, then stores the tab's server count as seen so it stays hidden
        // next time.
        getView().hideRedDot(type);
        saveRedDot(type);
    }

    /**
     * 将已进入tab对应的服务端红点计数记入当前用户的本地记录并持久化
     * */
    private void saveRedDot(int type) {
        if (serverData == null || localRedDot == null) return;
        // Builds the list only on the first call. Later calls reuse it, so any edit to the last
        // entry also edits localRedDot.
        if (pendingRedDots == null) {
            List<LocalRedDot> finalRds = new ArrayList<>();
            if (localRedDots != null) {
                finalRds.addAll(localRedDots);
            }
            // Scans from the end and removes only the latest record for this user name.
            for (int i = finalRds.size() - 1; i >= 0; i--) {
                String userName = finalRds.get(i).getUserName();
                if (userName.equals(PluginRely.getUserName())) {
                    finalRds.remove(i);
                    break;
                }
            }
            // The same localRedDot object is appended, not a copy. For example, saved [A,B,C,D,E]
            // with user F grows to six entries and loses A; with user C it becomes [A,B,D,E,C].
            finalRds.add(localRedDot);
            // 只保留5个用户的数据,移除最早的一个
            while (finalRds.size() > 5) {
                finalRds.remove(0);
            }
            pendingRedDots = finalRds;
        }
        // Only the tab given by type is updated, and only when the server count rose. The whole
        // list is then written back as JSON.
        if (type == 0 && serverData.getVoucher() > localRedDot.getVoucher()) {
            pendingRedDots.get(pendingRedDots.size() - 1).setVoucher(serverData.getVoucher());
            PluginRely.setSPString("key_gift_center_red_dot", JSON.toJSONString(pendingRedDots));
        }
        if (type == 1 && serverData.getCoupon() > localRedDot.getCoupon()) {
            pendingRedDots.get(pendingRedDots.size() - 1).setCoupon(serverData.getCoupon());
            PluginRely.setSPString("key_gift_center_red_dot", JSON.toJSONString(pendingRedDots));
        }
        if (type == 2 && serverData.getWelfare() > localRedDot.getWelfare()) {
            pendingRedDots.get(pendingRedDots.size() - 1).setWelfare(serverData.getWelfare());
            PluginRely.setSPString("key_gift_center_red_dot", JSON.toJSONString(pendingRedDots));
        }
        if (type == 3 && serverData.getUpgradeBag() > localRedDot.getUpgradeBag()) {
            pendingRedDots.get(pendingRedDots.size() - 1).setUpgradeBag(serverData.getUpgradeBag());
            PluginRely.setSPString("key_gift_center_red_dot", JSON.toJSONString(pendingRedDots));
        }
    }

    private void loadLocalRedDot() {
        String userName = PluginRely.getUserName();
        // An empty user name leaves localRedDot null, so no counts are compared or saved for
        // signed-out use.
        if (!TextUtils.isEmpty(userName)) {
            if (localRedDots != null) {
                // Scanning from the end picks the most recent record when a user name appears more
                // than once.
                for (int i = localRedDots.size() - 1; i >= 0; i--) {
                    LocalRedDot l = localRedDots.get(i);
                    if (l.getUserName().equals(userName)) {
                        localRedDot = l;
                        break;
                    }
                }
                if (localRedDot == null) {
                    // A new user starts with every count at zero, so any positive server count
                    // shows its dot.
                    localRedDot = new LocalRedDot();
                    localRedDot.setUserName(userName);
                }
            } else {
                localRedDot = new LocalRedDot();
                localRedDot.setUserName(userName);
            }
        }
    }

    public void clickEvent(int index) {
        EventMapData data = new EventMapData();
        data.block_name = "我的卡券";
        JSONObject ext = new JSONObject();
        // The reported tab value is the index plus one. An index outside 0 to 3 sends an empty ext
        // object.
        if (index == 0) {
            ext.put("tab", "1");
        }
        if (index == 1) {
            ext.put("tab", "2");
        }
        if (index == 2) {
            ext.put("tab", "3");
        }
        if (index == 3) {
            ext.put("tab", "4");
        }
        data.ext = ext;
        AppUtil.clickEvent(data);
    }

    public void exchangeClickEvent() {
        EventMapData data = new EventMapData();
        data.page_type = "my_voucher";
        data.page_name = "我的卡劵";
        data.cli_res_type = "exchange";
        AppUtil.clickEvent(data);
    }

    /**
     * One user's last-seen counts per tab, stored as a JSON array in shared preferences under the
     * explicit field names below.
     */
    public static class LocalRedDot {
        @JSONField(name = "userName")
        private String userName;
        @JSONField(name = "voucher")
        private long voucher;
        @JSONField(name = "coupon")
        private long coupon;
        @JSONField(name = "welfare")
        private long welfare;
        @JSONField(name = "upgradeBag")
        private long upgradeBag;

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public long getVoucher() {
            return voucher;
        }

        public void setVoucher(long voucher) {
            this.voucher = voucher;
        }

        public long getCoupon() {
            return coupon;
        }

        public void setCoupon(long coupon) {
            this.coupon = coupon;
        }

        public long getWelfare() {
            return welfare;
        }

        public void setWelfare(long welfare) {
            this.welfare = welfare;
        }

        public long getUpgradeBag() {
            return upgradeBag;
        }

        public void setUpgradeBag(long upgradeBag) {
            this.upgradeBag = upgradeBag;
        }

        @Override
        public String toString() {
            return "LocalRedDot{" +
                    "userName='" + userName + '\'' +
                    ", voucher=" + voucher +
                    ", coupon=" + coupon +
                    ", welfare=" + welfare +
                    ", upgradeBag=" + upgradeBag +
                    '}';
        }
    }

    static final class RedDotCallback implements BitmapLoader.BitmapCallback {
        private WeakReference<GiftCenterPresenter> presenterRef;

        public RedDotCallback(GiftCenterPresenter presenter) {
            this.presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void onSuccess(boolean isFromCache, int requestType, String netData, Object... params) {
            try {
                // Drops the response once the presenter has been collected or its view is gone.
                if (presenterRef == null || presenterRef.get() == null || presenterRef.get().getView() == null)
                    return;
                if (TextUtils.isEmpty(netData))
                    return;
                RedDotData data = JSON.parseObject(netData, RedDotData.class);
                // Only a response with code 0 and a non-null body.data updates the dots. Parse
                // errors and exceptions thrown by the update are caught and printed.
                if (data.code == 0 && data.body != null && data.body.data != null) {
                    presenterRef.get().setServerRedDotData(data.body.data);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFail(boolean isFromCache, int requestType, String netData, Object... params) {
            // On failure the red dots keep their current state.
            if (presenterRef == null || presenterRef.get() == null) return;
            GiftCenterFragment view = presenterRef.get().getView();
        }
    }

}
