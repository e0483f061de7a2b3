/*
 * Runs the four-tab gift center page and decides which tabs show a red dot for new items. On
 * create it picks the start tab from the arguments or the opening URL, reads per-user seen counts
 * from shared preferences, and finds the entry for the signed-in user. When the red dot request
 * returns, each tab whose server count is above that user's seen count shows a dot unless it is
 * the tab on screen. Seen counts are raised as tabs are viewed, and the list of up to five users
 * is written back under the same key. It also opens URLs and sends click tracking events.
 */
package com.torbedor.iReader.common.feedback2;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.feedback.HttpDataLoader;
import com.torbedor.iReader.common.fragment.GiftCenterFragment;
import com.torbedor.iReader.common.model.CacheMode;
import com.torbedor.iReader.common.model.EventMapData;
import com.torbedor.iReader.common.model.GiftCenterTab;
import com.torbedor.iReader.common.model.RedDotData;
import com.torbedor.iReader.common.util.CommonUtil;
import com.torbedor.iReader.common.util.UrlConstants;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class GiftCenterPresenter extends FragmentPresenter<GiftCenterFragment> {
    /**
     * Stored users with the current user last; built on the first cache update and saved to
     * preferences whenever a count rises.
     */
    private List<LocalRedDot> cachedRedDots;

    /**
     * Seen counts for the signed-in user; null when no user name is known, which turns off all red
     * dot showing, hiding and saving.
     */
    private LocalRedDot currentRedDot;

    /**
     * Latest counts from the server, null until the red dot request succeeds.
     */
    private RedDotData.Data redDotData;

    private List<GiftCenterTab> tabList;

    /**
     * Start tab, from the arguments or the URL; getTabIndex brings it back into range before use.
     */
    private int tabIndex;

    private HttpDataLoader httpLoader;

    /**
     * Every stored user as read at create time, oldest first.
     */
    private List<LocalRedDot> localRedDots;

    /**
     * Created with the presenter, before onCreate builds the loader that uses it.
     */
    private HttpDataLoader.DataCallback dataCallback = new RedDotCallback(this);

    public GiftCenterPresenter(GiftCenterFragment view) {
        super(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /* 获取 tabIndex 参数*/
        if (getView() != null && getView().getArguments() != null) {
            // key_tab_index is read first; a recognized URL below overrides it.
            tabIndex = getView().getArguments().getInt("key_tab_index", 0);

            String url = getView().getArguments().getString("url");
            if (!TextUtils.isEmpty(url)) {
                Uri uri = Uri.parse(url);
                String ca = uri.getQueryParameter("ca");
                String index = uri.getQueryParameter("index");
                String act = uri.getQueryParameter("Act");
                String pca = uri.getQueryParameter("pca");

                // "Act" is read first, and "act" is used only when that is empty.
                if (TextUtils.isEmpty(act)) {
                    act = uri.getQueryParameter("act");
                }
                // && binds tighter than ||, so each clause is either a URL path with its parameter
                // or an act value alone. For example a URL with act=welfare sets tab 2 and one
                // with act=coupon sets tab 1; a URL matching nothing keeps the argument value.
                if (url.contains("/zybook3/app/app.php") && "User_Grading.PointsToGrading".equals(ca)
                    || "upgrade".equalsIgnoreCase(act) /* 等级条 */
                    || url.contains("/zybook3/app/app.php") && "User_GiftCenter.NotReceive".equals(ca)) {
                    tabIndex = 3;
                } else if ((url.contains("/zyuc/gift/index") && "2".equals(index))
                        || "voucher".equalsIgnoreCase(act) /* 我的卡券 */) {
                    tabIndex = 0;
                } else if ((url.contains("/zyam/app/app.php") && "Perks.Index".equals(ca)) /* 广告墙 */
                        || "welfare".equalsIgnoreCase(act) /* 福利 */) {
                    tabIndex = 2;
                } else if (url.contains("/zyuc/coupon/index")
                        || "coupon".equalsIgnoreCase(act) /* 优惠券 */) {
                    tabIndex = 1;
                } else if (url.contains("/zyuc/gift/index") && "User_GiftCenter.NotReceive".equals(pca) /* 未领取的福利 */) {
                    tabIndex = 2;
                }
            }
        }
        if (getView() != null) {
            // The loader is made only when a view exists, and onViewCreated relies on it.
            httpLoader = new HttpDataLoader(dataCallback);
        }
        // 加载缓存的红点数据
        String strCacheData = PluginRely.getSPString("key_gift_center_red_dot", "");
        if (!TextUtils.isEmpty(strCacheData)) {
            // Each stored element is one user's seen counts; an empty preference gives an empty
            // list, and loadCurrentUser below searches whichever list results.
            localRedDots = JSON.parseArray(strCacheData, LocalRedDot.class);
        } else {
            localRedDots = new ArrayList<>();
        }
        // 找出当前用户已经存储的数据
        loadCurrentUser();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The reply reaches RedDotCallback, which passes parsed data to setServerRedDotData.
        super.onViewCreated(view, savedInstanceState);
        // 获取红点数据
        httpLoader.loadData(UrlConstants.getRedDotURL(), CacheMode.CACHE_ELSE_NET);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public List<GiftCenterTab> getTabList() {
        if (tabList == null) {
            // All four tabs load the same page URL and differ only in title and the number passed
            // with it.
            String url = CommonUtil.makePluginUrl("pluginwebdiff_k12bookstore3") + "/MultiShapeHolderFragment";
            tabList = new ArrayList<>();
            tabList.add(new GiftCenterTab(url, PluginRely.getAppContext().getString(R.string.gift_tab_title_cash), 4));
            tabList.add(new GiftCenterTab(url, PluginRely.getAppContext().getString(R.string.gift_tab_title_coupon), 5));
            tabList.add(new GiftCenterTab(url, PluginRely.getAppContext().getString(R.string.gift_tab_title_welfare), 6));
            tabList.add(new GiftCenterTab(url, PluginRely.getAppContext().getString(R.string.gift_tab_title_gift), 7));
        }
        return tabList;
    }

    public int getTabIndex() {
        // Out-of-range values, such as -1 or 4 with four tabs, fall back to the first tab.
        if (tabIndex < 0 || tabIndex >= getTabList().size()) {
            tabIndex = 0;
        }
        return tabIndex;
    }

    public void goToCardExchange() {
        StringBuilder sb = new StringBuilder();
        sb.append(UrlConstants.GIFT_INDEX_URL);
        // The parameter is appended with no separator, so the base URL must already end where a
        // query parameter can begin.
        sb.append("index=3");
        CommonUtil.loadUrl(sb.toString(), getView());
    }

    public void loadUrl(String url) {
        if (TextUtils.isEmpty(url)) return;
        // Spaces anywhere in the URL are removed before the app's parameters are added.
        url = url.replace(" ", "");
        if (getView() != null && getView().getActivity() != null) {
            PluginRely.startActivityOrFragment(getView().getActivity(), PluginRely.appendURLParam(url), null);
        }
    }

    public RedDotData.Data getData() {
        return redDotData;
    }

    /**
     * 设置服务器返回的红点数据，并刷新各个标签的红点显示
     *
     * @param data
     */
    public void setServerRedDotData(RedDotData.Data data) {
        // After storing the data, the start tab's count is recorded as seen, so that tab never
        // shows a dot for this data.
        this.redDotData = data;

        // 如果存在新的数据的话进行缓存本地
        updateRedDotCache(getTabIndex());
        // Without a signed-in user there is no seen record to compare with.
        if (currentRedDot == null) return;

        // 判断数据是否发生了变化
        if (redDotData.getVoucher() - currentRedDot.getVoucher() > 0 && getView().getCurrentIndex() != 0) {
            // 我的卡券
            getView().showRedDot(0);
        } else {
            getView().hideRedDot(0);
        }

        // Each of the four checks shows a dot only when the server count is above the seen count
        // and the tab is not on screen; e.g. voucher 5 against seen 3 while tab 1 is shown gives
        // tab 0 a dot, and every other case hides it.
        if (redDotData.getCoupon() - currentRedDot.getCoupon() > 0 && getView().getCurrentIndex() != 1) {
            // 我的优惠券
            getView().showRedDot(1);
        } else {
            getView().hideRedDot(1);
        }

        if (redDotData.getWelfare() - currentRedDot.getWelfare() > 0 && getView().getCurrentIndex() != 2) {
            // 我的广告/福利包
            getView().showRedDot(2);
        } else {
            getView().hideRedDot(2);
        }

        if (redDotData.getUpgradeBag() - currentRedDot.getUpgradeBag() > 0 && getView().getCurrentIndex() != 3) {
            // 我的等级礼包
            getView().showRedDot(3);
        } else {
            getView().hideRedDot(3);
        }
    }

    /**
     * 当服务器的数据刷新显示之后，隐藏紅點动作，并且需要对数据进行刷新操作
     *
     * @param index
     */
    public void hideRedDot(int index) {
        // The seen count is stored after the dot is hidden, so the same count does not bring the
        // dot back later.
        getView().hideRedDot(index);

        // 更新缓存数据
        updateRedDotCache(index);
    }

    /**
     * 更新缓存的数据
     * @param index
     */
    private void updateRedDotCache(int index) {
        // Nothing is recorded until server data has arrived and a user is known.
        if (redDotData == null || currentRedDot == null) return;

        // 第一次更新一定进行数据的更新，后续仅部分服务器数据大于当前的展示数据
        if (cachedRedDots == null) {
            // Built once per presenter; later calls reuse and change the same list.
            cachedRedDots = buildCache();
        }

        // The last element is the currentRedDot object itself, so each setter also raises the
        // value later comparisons use. Counts only move up; a lower server count leaves the stored
        // value as it is.
        if (index == 0 && redDotData.getVoucher() > currentRedDot.getVoucher()) {
            // 我的卡券
            cachedRedDots.get(cachedRedDots.size() - 1).setVoucher(redDotData.getVoucher());
            // The whole list is saved on each rise, under the key onCreate reads.
            PluginRely.setSPString("key_gift_center_red_dot", JSON.toJSONString(cachedRedDots));
        }
        if (index == 1 && redDotData.getCoupon() > currentRedDot.getCoupon()) {
            // 我的优惠券
            cachedRedDots.get(cachedRedDots.size() - 1).setCoupon(redDotData.getCoupon());
            PluginRely.setSPString("key_gift_center_red_dot", JSON.toJSONString(cachedRedDots));
        }
        if (index == 2 && redDotData.getWelfare() > currentRedDot.getWelfare()) {
            // 我的广告/福利包
            cachedRedDots.get(cachedRedDots.size() - 1).setWelfare(redDotData.getWelfare());
            PluginRely.setSPString("key_gift_center_red_dot", JSON.toJSONString(cachedRedDots));
        }
        if (index == 3 && redDotData.getUpgradeBag() > currentRedDot.getUpgradeBag()) {
            // 我的等级礼包
            cachedRedDots.get(cachedRedDots.size() - 1).setUpgradeBag(redDotData.getUpgradeBag());
            PluginRely.setSPString("key_gift_center_red_dot", JSON.toJSONString(cachedRedDots));
        }
    }

    /**
     * 构建当前保存数据
     *
     * @return
     */
    private List<LocalRedDot> buildCache() {
        List<LocalRedDot> allData = new ArrayList<>();
        // 添加所有过往数据
        if (localRedDots != null) {
            allData.addAll(localRedDots);
        }
        // 删除重复用户
        for (int i = allData.size() - 1 ; i >= 0; i--) {
            // Only the last stored entry for this user is removed, and the current one is then
            // appended, so the user always ends up last.
            if (allData.get(i).getUserName().equals(PluginRely.getUserName())) {
                allData.remove(i);
                break;
            }
        }
        // 添加新用户
        allData.add(currentRedDot);
        // 保留最后五个用户信息
        while (allData.size() > 5) {
            // Oldest entries go first; e.g. six entries after the append drop to five by removing
            // index 0.
            allData.remove(0);
        }
        // 返回结果
        return allData;
    }


    /**
     * 加载初始用户数据
     */
    private void loadCurrentUser() {
        // With no user name, currentRedDot stays null.
        String userName = PluginRely.getUserName();
        if (TextUtils.isEmpty(userName)) {
            return;
        }

        if (localRedDots != null) {
            // Searched from the end so the newest entry for the name wins; a name with no entry
            // gets a fresh one with zero counts.
            for (int i = localRedDots.size() - 1; i >= 0; i--) {
                LocalRedDot redDot = localRedDots.get(i);
                if (redDot.getUserName().equals(userName)) {
                    currentRedDot = redDot;
                    break;
                }
            }
            if (currentRedDot == null) {
                currentRedDot = new LocalRedDot();
                currentRedDot.setUserName(userName);
            }
        } else {
            currentRedDot = new LocalRedDot();
            currentRedDot.setUserName(userName);
        }
    }

    /*=============================打点===============================*/
    public void clickEvent(int position) {
        EventMapData data = new EventMapData();
        data.block_name = "我的卡券";
        JSONObject object = new JSONObject();
        // Positions 0 to 3 map to tab values "1" to "4"; any other position sends an empty ext
        // object.
        if (position == 0) {
            object.put("tab", "1");
        }
        if (position == 1) {
            object.put("tab", "2");
        }
        if (position == 2) {
            object.put("tab", "3");
        }
        if (position == 3) {
            object.put("tab", "4");
        }
        data.ext = object;

        CommonUtil.clickEvent(data);
    }

    /**
     * Sends one click event with fixed page and resource values for the exchange action.
     */
    public void exchangeClickEvent() {
        EventMapData data = new EventMapData();
        data.page_type = "my_voucher";
        data.page_name = "我的卡劵";
        data.cli_res_type = "exchange";
        CommonUtil.clickEvent(data);
    }

    static final class RedDotCallback implements HttpDataLoader.DataCallback {

        /**
         * Held weakly, so a pending request does not keep the presenter alive.
         */
        private WeakReference<GiftCenterPresenter> presenterRef;

        public RedDotCallback(GiftCenterPresenter presenter) {
            this.presenterRef = new WeakReference(presenter);
        }

        @Override
        public void onSuccess(boolean fromCache, int resultCode, String content, Object... args) {
            try {
                // Data that arrives after the presenter is gone or its view is detached is
                // dropped.
                if (presenterRef == null || presenterRef.get() == null || !presenterRef.get().isViewAttached()) {
                    return;
                }
                // 没有数据时不处理
                if (TextUtils.isEmpty(content)) {
                    return;
                }
                RedDotData model = JSON.parseObject(content, RedDotData.class);
                // Only a reply with code 0 and body data updates the dots; parse errors are caught
                // below.
                if (model.code == 0 && model.body != null && model.body.data != null) {
                    presenterRef.get().setServerRedDotData(model.body.data);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFail(boolean fromCache, int resultCode, String content, Object... args) {
            if (presenterRef == null || presenterRef.get() == null || !presenterRef.get().isViewAttached()) {
                return;
            }
        }
    }

    /**
     * 红点数据保存本地
     */
    public static class LocalRedDot {
        /* 用户的账号名称 ，归属*/
        @JSONField(name = "userName")
        private String userName;
        /* 卡券数量*/
        @JSONField(name = "voucher")
        private long voucher;
        /* 优惠券数量*/
        @JSONField(name = "coupon")
        private long coupon;
        /* 福利数量*/
        @JSONField(name = "welfare")
        private long welfare;
        /* 等级礼包数量*/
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
}
