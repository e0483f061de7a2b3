/*
 * Runs a two-tab gift centre for coupons and welfare. It chooses the starting tab from fragment
 * arguments, fetches server red-dot counts, and compares them with per-user counts saved in
 * preferences to decide which tab shows a dot. onCreate loads the saved JSON list of LocalRedDot
 * and picks the current user's entry, and updateLocalRedDot later writes back up to five users'
 * entries with a raised count. RedDotListener forwards parsed server data to setServerRedDotData,
 * which applies it on the view's handler. The class also opens links and sends click statistics.
 */
package com.torbedor.iReader.common.presenter;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.fetcher.DataFetcher;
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

public class GiftCenterPresenter extends FragmentPresenter<GiftCenterFragment> {
    private List<GiftCenterTab> mTabList;
    /**
     * Starting tab, where 0 is coupon and 1 is welfare, matching the order in getTabList.
     */
    private int                 mTabIndex;
    private RedDotData.Data     mRedDotData;
    private DataFetcher         mRedDotFetcher;
    private DataFetcher.DataCallback mRedDotCallback = new RedDotListener(this);
    /**
     * The a0 query parameter of the opening url, passed to the red-dot request. It is null when
     * there is no url or no such parameter.
     */
    private String mRedDotParam;
    private List<LocalRedDot>   mLocalRedDots;
    /**
     * Current user's entry. It stays null without a user name, which turns off red-dot comparison
     * and saving.
     */
    private LocalRedDot         mLocalRedDot;
    /**
     * The list saved to preferences, built once on the first updateLocalRedDot call. Its last
     * element is mLocalRedDot itself.
     */
    private List<LocalRedDot>   mRecentRedDots;

    public GiftCenterPresenter(GiftCenterFragment view) {
        super(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getView() != null && getView().getArguments() != null) {
            // An mCardRemindTab of welfare selects tab 1 and anything else selects tab 0; the url
            // checks below can override this.
            String tab = getView().getArguments().getString("mCardRemindTab");
            if ("welfare".equals(tab)) {
                mTabIndex = 1;
            } else {
                mTabIndex = 0;
            }
            String url=getView().getArguments().getString("url");
            if(!TextUtils.isEmpty(url)){
                Uri uri = Uri.parse(url);
                String ca = uri.getQueryParameter("ca");
                String index = uri.getQueryParameter("index");
                String Act = uri.getQueryParameter("Act");
                String pca=uri.getQueryParameter("pca");
                mRedDotParam=uri.getQueryParameter("a0");
                // Act falls back to lowercase act when the capitalized key is missing or empty.
                if (TextUtils.isEmpty(Act)) {
                    Act = uri.getQueryParameter("act");
                }
                // Checks run in order and the first match wins, so a url on the coupon path with
                // Act=welfare picks tab 1. With no match, the index from mCardRemindTab stays.
                if((url.contains("/zyam/app/app.php")&&"Perks.Index".equals(ca))||"welfare".equalsIgnoreCase(Act)){
                    mTabIndex = 1;
                }else if(url.contains("/zyuc/coupon/index")||"coupon".equalsIgnoreCase(Act)){
                    mTabIndex = 0;
                }else if(url.contains("/zyuc/gift/index")&&"User_GiftCenter.NotReceive".equals(pca)){
                    mTabIndex = 1;
                }
            }
        }
        if (getView() != null) {
            // onViewCreated uses this fetcher without a null check, so it needs a view to have
            // existed here.
            mRedDotFetcher = new DataFetcher(mRedDotCallback);
        }
        String json = PluginRely.getSPString("key_gift_center_red_dot", "");
        if (!TextUtils.isEmpty(json)) {
            try {
                mLocalRedDots = JSON.parseArray(json, LocalRedDot.class);
            } catch (Exception e) {
                e.printStackTrace();
                PluginRely.setSPString("key_gift_center_red_dot", "");
                mLocalRedDots = new ArrayList<>();
            }
        } else {
            mLocalRedDots = new ArrayList<>();
        }
        String userName = PluginRely.getUserName();
        if (!TextUtils.isEmpty(userName)) {
            if (mLocalRedDots != null) {
                int size = mLocalRedDots.size();
                // Scans from the end, so if a user appears twice the later entry is used.
                while (--size >= 0) {
                    LocalRedDot redDot = mLocalRedDots.get(size);
                    if (redDot != null && userName.equals(redDot.getUserName())) {
                        mLocalRedDot = redDot;
                        break;
                    }
                }
                // A user with no stored entry starts with all counts at zero.
                if (mLocalRedDot == null) {
                    mLocalRedDot = new LocalRedDot();
                    mLocalRedDot.setUserName(userName);
                }
                return;
            }
            mLocalRedDot = new LocalRedDot();
            mLocalRedDot.setUserName(userName);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Requests counts as soon as the view exists, using the a0 value read in onCreate.
        mRedDotFetcher.loadData(UrlConstants.getRedDotURL(mRedDotParam), CacheMode.CACHE_ELSE_NET);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Out-of-range indexes are reset to 0 and kept; with two tabs, anything but 0 or 1 becomes 0.
     */
    public int getTabIndex() {
        if (mTabIndex < 0 || mTabIndex >= getTabList().size()) {
            mTabIndex = 0;
        }
        return mTabIndex;
    }

    public RedDotData.Data getData() {
        return mRedDotData;
    }

    public void loadUrl(String desURL) {
        if (TextUtils.isEmpty(desURL))
            return;
        desURL = desURL.replace(" ", "");
        if (getView() != null && getView().getActivity() != null) {
            PluginRely.startActivityOrFragment(getView().getActivity(),
                PluginRely.appendURLParam(desURL),
                null);
        }
    }

    public void setServerRedDotData(final RedDotData.Data data) {
        if(!isViewAttached()){
            return;
        }
        // Runs later on the view's handler, so attachment is checked again inside.
        getView().getHandler().post(new Runnable() {
            @Override
            public void run() {
                mRedDotData = data;
                // Marks the starting tab's count as seen first. Because mLocalRedDot is the saved
                // list's last element, that tab's difference becomes zero. For example, with
                // server coupon 3 and stored 1 on tab 0, stored becomes 3 and tab 0 shows no dot,
                // while welfare 2 against stored 0 shows a dot on tab 1 unless tab 1 is current.
                updateLocalRedDot(getTabIndex());
                if(isViewAttached() && mLocalRedDot != null){
                    if (mRedDotData.getCoupon() - mLocalRedDot.getCoupon() > 0 && getView().getCurrentIndex() != 0) {
                        getView().showRedDot(0);
                    } else {
                        getView().hideRedDot(0);
                    }
                    if (mRedDotData.getWelfare() - mLocalRedDot.getWelfare() > 0 && getView().getCurrentIndex() != 1) {
                        getView().showRedDot(1);
                    } else {
                        getView().hideRedDot(1);
                    }
                }
            }
        });
    }

    /**
     * tabIndex 0 records the coupon count and 1 the welfare count. Other values only
     * build the list.
     */
    private void updateLocalRedDot(int tabIndex) {
        // Does nothing until server data has arrived and a user entry exists.
        if (mRedDotData == null || mLocalRedDot == null) {
            return;
        }
        // Copies the stored list, drops the current user's stored copy, appends mLocalRedDot, then
        // keeps the last five. For example, six entries after the append lose the first one, the
        // oldest by list order.
        if (mRecentRedDots == null) {
            List<LocalRedDot> list = new ArrayList<>();
            if (mLocalRedDots != null) {
                list.addAll(mLocalRedDots);
            }
            int size = list.size();
            while (--size >= 0) {
                // Matches against the live user name, and the scan from the end removes at most
                // one entry.
                if (list.get(size).getUserName().equals(PluginRely.getUserName())) {
                    list.remove(size);
                    break;
                }
            }
            list.add(mLocalRedDot);
            while (list.size() > 5) {
                list.remove(0);
            }
            mRecentRedDots = list;
        }
        // Only raises the stored count. Since the size-1 element is mLocalRedDot, the raise also
        // changes the in-memory count that setServerRedDotData compares against. Nothing is
        // written if the server count is not larger.
        if (tabIndex == 0 && mRedDotData.getCoupon() > mLocalRedDot.getCoupon()) {
            mRecentRedDots.get(mRecentRedDots.size() - 1).setCoupon(mRedDotData.getCoupon());
            String json = JSON.toJSONString(mRecentRedDots);
            PluginRely.setSPString("key_gift_center_red_dot", json);
        }
        if (tabIndex == 1 && mRedDotData.getWelfare() > mLocalRedDot.getWelfare()) {
            mRecentRedDots.get(mRecentRedDots.size() - 1).setWelfare(mRedDotData.getWelfare());
            String json = JSON.toJSONString(mRecentRedDots);
            PluginRely.setSPString("key_gift_center_red_dot", json);
        }
    }

    /**
     * Built on first use. List order fixes tab 0 as coupon and tab 1 as welfare, and both tabs
     * share one web url.
     */
    public List<GiftCenterTab> getTabList() {
        if (mTabList == null) {
            String webUrl = CommonUtil.makePluginUrl("pluginwebdiff_bookstore3") + "/MultiShapeHolderFragment";
            mTabList = new ArrayList<>();
            mTabList.add(new GiftCenterTab(webUrl, PluginRely.getAppContext().getString(R.string.gift_tab_title_coupon), 5));
            mTabList.add(new GiftCenterTab(webUrl, PluginRely.getAppContext().getString(R.string.gift_tab_title_welfare), 6));
        }
        return mTabList;
    }

    /**
     * Hides the tab's dot and records its server count as seen, so later server data shows the dot
     * again only when that count grows.
     */
    public void hideRedDot(int currentIndex) {
        if (!isViewAttached()) {
            return;
        }
        getView().hideRedDot(currentIndex);
        updateLocalRedDot(currentIndex);
    }

    public void goToCardExchange() {
        CommonUtil.loadUrl(UrlConstants.giftUrl + "index=3", getView());
    }

    public void exchangeClickEvent() {
        EventMapData data = new EventMapData();
        data.page_type = "my_voucher";
        data.page_name = "我的卡劵";
        data.cli_res_type = "exchange";
        CommonUtil.clickEvent(data);
    }

    /**
     * Indexes 0 to 3 map to tab values 1 to 4; any other index sends an empty ext object.
     */
    public void clickEvent(int currentIndex) {
        EventMapData data = new EventMapData();
        data.block_name = "我的卡券";
        JSONObject jo = new JSONObject();
        if (currentIndex == 0) {
            jo.put("tab", "1");
        }
        if (currentIndex == 1) {
            jo.put("tab", "2");
        }
        if (currentIndex == 2) {
            jo.put("tab", "3");
        }
        if (currentIndex == 3) {
            jo.put("tab", "4");
        }
        data.ext = jo;
        CommonUtil.clickEvent(data);
    }


    /**
     * Holds the presenter weakly so a pending request does not keep it reachable.
     */
    private static class RedDotListener implements DataFetcher.DataCallback {
        private WeakReference<GiftCenterPresenter> mRef;

        public RedDotListener(GiftCenterPresenter presenter) {
            mRef = new WeakReference<GiftCenterPresenter>(presenter);
        }

        @Override
        public void onSuccess(boolean isCache, int act, String json, Object... obj) {
            try {
                if (mRef == null || mRef.get() == null || mRef.get().getView() == null) {
                    return;
                }

                if (TextUtils.isEmpty(json)) {
                    return;
                }

                // Parse errors are caught below and ignored.
                RedDotData data = JSON.parseObject(json, RedDotData.class);
                // Only a zero code with a non-null body.data is forwarded; other responses are
                // dropped.
                if (data.code == 0 && data.body != null && data.body.data != null) {
                    mRef.get().setServerRedDotData(data.body.data);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFail(boolean isCache, int act, String url, Object... obj) {
            if (mRef == null || mRef.get() == null || mRef.get().getView() == null) {
                return;
            }
        }
    }

    public static class LocalRedDot {
        @JSONField(name = "userName")
        public String userName;
        @JSONField(name = "voucher")
        public long   voucher;
        @JSONField(name = "coupon")
        public long   coupon;

        @JSONField(name = "welfare")
        public long   welfare;
        @JSONField(name = "upgradeBag")
        public long   upgradeBag;

        public String getUserName() {
            return userName;
        }

        public long getCoupon() {
            return coupon;
        }

        public long getUpgradeBag() {
            return upgradeBag;
        }

        public long getVoucher() {
            return voucher;
        }

        public long getWelfare() {
            return welfare;
        }

        public void setCoupon(long coupon) {
            this.coupon = coupon;
        }

        public void setUpgradeBag(long upgradeBag) {
            this.upgradeBag = upgradeBag;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setVoucher(long voucher) {
            this.voucher = voucher;
        }

        public void setWelfare(long welfare) {
            this.welfare = welfare;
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
