/*
 * Pages through the records of the yuebing and voucher modules for the current user and draws each
 * page on a presenter's view on the UI thread. getData stores module, category and the load-more
 * flag. getUrl turns them into a request URL while moving one of nine page counters. The network
 * callback then runs parseData, which replaces or extends one of nine held beans and works out
 * from the page info whether more pages exist. Which counter and bean are used depends on module,
 * on tab (get, use or anything else) and on category (book, ting or anything else). A separate
 * path, loadCouponOverdueData with parseCouponOverdue, pages overdue coupons five at a time with
 * its own counter and flags.
 */
package com.torbedor.iReader.common.fetcher;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.common.model.CacheMode;
import com.torbedor.iReader.common.model.entity.CouponOverdueBean;
import com.torbedor.iReader.common.model.entity.ReadMoneyBean;
import com.torbedor.iReader.common.presenter.CouponPresenter;
import com.torbedor.iReader.common.presenter.ReadMoneyPresenter;
import com.torbedor.iReader.common.util.CommonUtil;
import com.torbedor.iReader.common.util.UrlConstants;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.plugin.PluginRely.IPluginHttpListener;
import com.torbedor.iReader.ui.presenter.BasePresenter;

import java.util.HashMap;
import java.util.Map;

public class ReadMoneyFetcher {
    /**阅饼*/
    private int yuebingGetPage = 1;
    /**
     * Counters for yuebing tabs other than get, one each for category book, ting and anything
     * else.
     */
    private int yuebingBookPage = 1;
    private int yuebingTingPage = 1;
    private int yuebingOtherPage = 1;
    /**代金券*/
    private int voucherGetPage = 1;
    /**
     * Voucher use-tab counters for category book, ting and anything else.
     */
    private int bookUsedPage = 1;
    private int tingUsedPage = 1;
    private int otherUsedPage = 1;
    /**
     * Counter for any voucher tab that is neither get nor use.
     */
    private int voucherUsedPage = 1;

    /**
     * Set from the caller in getData, read by getUrl to pick the next page or page 1, then
     * replaced by parseData from the page info and forced false by event 0.
     */
    private boolean hasMorePages;
    /**
     * Last flag passed to showView after a network page; true only when the response did not parse
     * into a bean.
     */
    private boolean parseFailed;
    /**
     * Stored by getData and read by getUrl, getUsedAct and parseData, so a response is filed under
     * the module and category that the latest getData stored.
     */
    private String category;
    private String module;
    private ReadMoneyPresenter readMoneyPresenter;
    private CouponPresenter couponPresenter;

    /**
     * Keeps the presenter in the matching field only; any other presenter type leaves both null,
     * and every callback then skips drawing.
     */
    public ReadMoneyFetcher(BasePresenter presenter) {
        if (presenter instanceof ReadMoneyPresenter) {
            readMoneyPresenter = (ReadMoneyPresenter) presenter;
        } else if (presenter instanceof CouponPresenter) {
            couponPresenter = (CouponPresenter) presenter;
        }
    }


    /**
     * Starts one page request. With hasMorePages false it reloads page 1 and replaces the held
     * bean; with true it asks for the next page and appends it. The fields are set before getUrl
     * runs because getUrl picks its counter from the stored module and category and its increment
     * from the stored flag.
     */
    public void getData(boolean hasMorePages, final String module, final String category, final String tab) {
        this.category = category;
        this.module = module;
        this.hasMorePages = hasMorePages;
        String serverUrl = getUrl(module, category, tab);
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("usr", PluginRely.getUserName());
        CommonUtil.addSignParam(headerMap);
        // Only events 0 and 5 are handled; any other event leaves the view untouched.
        IPluginHttpListener callback = new IPluginHttpListener() {
            @Override
            public <T> void onHttpEvent(int msgType,final Object reslut, Object... objects) {
                switch (msgType) {
                    case 0:
                        // Event 0 redraws the beans already held without parsing anything, with
                        // the last showView flag true. Those beans stay null until a first page
                        // has parsed. Paging stops there: the failed page is not skipped by the
                        // next load-more, a refresh starts the list again.
                        ReadMoneyFetcher.this.hasMorePages = false;
                        if ("yuebing".equals(module)) {
                            if ("get".equals(tab)) {
                                if (readMoneyPresenter != null && readMoneyPresenter.isViewAttached()) {
                                    PluginRely.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            readMoneyPresenter.getView().showView(yuebingBean, ReadMoneyFetcher.this.hasMorePages, true);
                                        }
                                    });
                                }
                            } else {
                                if (readMoneyPresenter != null && readMoneyPresenter.isViewAttached()) {
                                    PluginRely.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            readMoneyPresenter.getView().showView(getUsedAct(), ReadMoneyFetcher.this.hasMorePages, true);
                                        }
                                    });
                                }
                            }
                        } else if ("get".equals(tab)) {
                            if (couponPresenter != null && couponPresenter.isViewAttached()) {
                                PluginRely.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        couponPresenter.getView().showView(voucherGetBean, ReadMoneyFetcher.this.hasMorePages, true);
                                    }
                                });
                            }
                        } else if ("use".equals(tab)) {
                            if (couponPresenter != null && couponPresenter.isViewAttached()) {
                                PluginRely.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        couponPresenter.getView().showView(getUsedAct(), ReadMoneyFetcher.this.hasMorePages, true);
                                    }
                                });
                            }
                        } else {
                            if (couponPresenter != null && couponPresenter.isViewAttached()) {
                                PluginRely.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        couponPresenter.getView().showView(voucherExpiredBean, ReadMoneyFetcher.this.hasMorePages, true);
                                    }
                                });
                            }
                        }
                        break;
                    case 5:
                        // A missing or non-string result is ignored, and the view is not redrawn.
                        if (reslut == null || !(reslut instanceof String)) {
                            break;
                        }
                        if ("yuebing".equals(module)) {
                            if ("get".equals(tab)) {
                                if (readMoneyPresenter != null && readMoneyPresenter.isViewAttached()) {
                                    PluginRely.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Checked again inside run because the view can detach
                                            // between posting and running.
                                            if (readMoneyPresenter == null || !readMoneyPresenter.isViewAttached()) {
                                                return;
                                            }
                                            // The tab numbers 1, 2 and 3 match getUrl's mapping.
                                            // parseData runs before showView, so the view gets the
                                            // updated bean, the recomputed hasMorePages and
                                            // parseFailed.
                                            parseData((String)reslut, 1);
                                            readMoneyPresenter.getView().showView(yuebingBean, ReadMoneyFetcher.this.hasMorePages, parseFailed);
                                        }
                                    });
                                }
                            } else {
                                if (readMoneyPresenter != null && readMoneyPresenter.isViewAttached()) {
                                    PluginRely.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (readMoneyPresenter == null || !readMoneyPresenter.isViewAttached()) {
                                                return;
                                            }
                                            parseData((String)reslut, 2);
                                            readMoneyPresenter.getView().showView(getUsedAct(), ReadMoneyFetcher.this.hasMorePages, parseFailed);
                                        }
                                    });
                                }
                            }
                        } else if ("voucher".equals(module)) {
                            if ("get".equals(tab)) {
                                if (couponPresenter != null && couponPresenter.isViewAttached()) {
                                    PluginRely.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (couponPresenter == null || !couponPresenter.isViewAttached()) {
                                                return;
                                            }
                                            parseData((String)reslut, 1);
                                            couponPresenter.getView().showView(voucherGetBean, ReadMoneyFetcher.this.hasMorePages, parseFailed);
                                        }
                                    });
                                }
                            } else if ("use".equals(tab)) {
                                if (couponPresenter != null && couponPresenter.isViewAttached()) {
                                    PluginRely.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (couponPresenter == null || !couponPresenter.isViewAttached()) {
                                                return;
                                            }
                                            parseData((String)reslut, 2);
                                            couponPresenter.getView().showView(getUsedAct(), ReadMoneyFetcher.this.hasMorePages, parseFailed);
                                        }
                                    });
                                }
                            } else {
                                if (couponPresenter != null && couponPresenter.isViewAttached()) {
                                    PluginRely.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (couponPresenter == null || !couponPresenter.isViewAttached()) {
                                                return;
                                            }
                                            parseData((String)reslut, 3);
                                            couponPresenter.getView().showView(voucherExpiredBean, ReadMoneyFetcher.this.hasMorePages, parseFailed);
                                        }
                                    });
                                }
                            }
                        }
                        break;

                }

            }
        };
        // Network only, with no cache listener.
        PluginRely.getUrlString(CacheMode.NET_ONLY.getRequstType(),serverUrl, callback, null);
    }



    /**
     * Builds the page URL and moves one page counter as a side effect, so each call advances a
     * counter. Example: module voucher, tab use, category book, hasMorePages true and bookUsedPage
     * 3 give page 4 and a URL ending in
     * pageSize=20&page=4&timestamp=…&sign=…&type=voucher&act=book&tab=use.
     */
    public String getUrl(String module, String category, String tab) {
        Map<String, String> headerMap = new HashMap<>();
        // get maps to 1, use to 2, and anything else, null included, to 3.
        int tabInt = "get".equals(tab) ? 1 : ("use".equals(tab) ? 2 : 3);
        headerMap.put("usr", PluginRely.getUserName());
        CommonUtil.addSignParam(headerMap);
        StringBuilder sb = new StringBuilder(UrlConstants.consumeUrl);
        // The page size is fixed at 20 for every module and tab.
        sb.append("pageSize=").append(20).append("&page=");
        int page;
        // the page counter is chosen by the state stored in getData, not by the arguments
        if ("yuebing".equals(this.module)) {
            if (tabInt == 1) {
                // With more pages the counter is incremented and stored, for example 1 becomes 2;
                // otherwise it restarts at 1.
                yuebingGetPage= hasMorePages ? ++yuebingGetPage : 1;
                page = yuebingGetPage;
            } else {
                if ("book".equals(this.category)) {
                    yuebingBookPage = hasMorePages ? ++yuebingBookPage : 1;
                    page = yuebingBookPage;
                } else if ("ting".equals(this.category)) {
                    yuebingTingPage = hasMorePages ? ++yuebingTingPage : 1;
                    page = yuebingTingPage;
                } else {
                    yuebingOtherPage = hasMorePages ? ++yuebingOtherPage : 1;
                    page = yuebingOtherPage;
                }
            }
        } else {
            if (tabInt == 1) {
                voucherGetPage = hasMorePages ? ++voucherGetPage : 1;
                page = voucherGetPage;
            } else if (tabInt == 2) {
                if ("book".equals(this.category)) {
                    bookUsedPage = hasMorePages ? ++bookUsedPage : 1;
                    page = bookUsedPage;
                } else if ("ting".equals(this.category)) {
                    tingUsedPage = hasMorePages ? ++tingUsedPage : 1;
                    page = tingUsedPage;
                } else {
                    otherUsedPage = hasMorePages ? ++otherUsedPage : 1;
                    page = otherUsedPage;
                }
            } else {
                voucherUsedPage = hasMorePages ? ++voucherUsedPage : 1;
                page = voucherUsedPage;
            }
        }
        // Timestamp and sign come from a fresh map filled by addSignParam on each call.
        sb.append(page).append("&").append("timestamp=").append(headerMap.get("timestamp")).append("&")
                .append("sign=").append(headerMap.get("sign"));
        if (module != null) {
            sb.append("&type=" + module);
        }
        // Null or empty category leaves act out of the query.
        if (category != null && !"".equals(category)) {
            sb.append("&act=" + category);
        }
        if (tab != null) {
            sb.append("&tab=" + tab);
        }
        return sb.toString();
    }

    /**
     * Returns the held used-tab bean for the stored module and category; any module other than
     * yuebing uses the voucher beans. Returns null until a first page for that combination has
     * parsed.
     */
    public ReadMoneyBean getUsedAct() {
        ReadMoneyBean usedAct = null;
        if ("yuebing".equals(module)) {
            if ("book".equals(category)) {
                usedAct = yuebingBookUsedBean;
            } else if ("ting".equals(category)) {
                usedAct = yuebingTingUsedBean;
            } else {
                usedAct = yuebingOtherUsedBean;
            }
        } else {
            if ("book".equals(category)) {
                usedAct = bookUsedBean;
            } else if ("ting".equals(category)) {
                usedAct = tingUsedBean;
            } else {
                usedAct = otherUsedBean;
            }
        }
        return usedAct;
    }

    /**
     * True when either side has no list, in which case the next page is discarded rather than
     * appended. pageBean must be non-null; parseData calls this only after its own null check.
     */
    public boolean isEmpty(ReadMoneyBean heldBean, ReadMoneyBean pageBean) {
        return heldBean == null || heldBean.getBody() == null || heldBean.getBody().getList() == null
                || pageBean.getBody() == null || pageBean.getBody().getList() == null;
    }

    /**
     * Same test as isEmpty for overdue-coupon beans; pageBean must be non-null.
     */
    public boolean isEmptyCoupondue(CouponOverdueBean heldBean, CouponOverdueBean pageBean) {
        return heldBean == null || heldBean.getBody() == null || heldBean.getBody().getList() == null
                || pageBean.getBody() == null || pageBean.getBody().getList() == null;
    }


    /**
     * State for the overdue-coupon list, separate from getData's counters and flags.
     */
    private CouponOverdueBean couponOverdueBean;
    private int couponOverduePage = 1;
    private boolean hasMoreCoupons;
    private boolean couponParseFailed;

    /**
     * Requests overdue coupons five per page. Unlike getData, the page counter is advanced in
     * parseCouponOverdue after a response rather than when the URL is built.
     */
    public void loadCouponOverdueData(final boolean hasMore) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("usr", PluginRely.getUserName());
        CommonUtil.addSignParam(headerMap);

        hasMoreCoupons = hasMore;
        if(!hasMoreCoupons){//没有更多那么请求第一页
            couponOverduePage = 1;
        }
        // The query has fixed act=voucher and pageSize=5 and no type or tab parameters.
        String serverUrl =  UrlConstants.assetUrl
                + "act=voucher&pageSize=5"
                + "&page=" + couponOverduePage + "&timestamp=" + headerMap.get("timestamp") + "&sign=" + headerMap.get("sign");

        IPluginHttpListener callback = new IPluginHttpListener() {
            @Override
            public <T> void onHttpEvent(int msgType, final Object reslut, Object... objects) {
                switch (msgType) {
                    // Redraws the held overdue bean, null before any page parsed, with the last
                    // flag true; hasMoreCoupons stays as requested.
                    case 0:
                        if (couponPresenter != null && couponPresenter.isViewAttached()) {
                            PluginRely.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(couponPresenter == null || !couponPresenter.isViewAttached()){
                                        return;
                                    }
                                    couponPresenter.getView().showCoupondueData(couponOverdueBean, hasMoreCoupons, true);
                                }
                            });
                        }
                        break;
                    case 5:
                        if (reslut != null && reslut instanceof String) {
                            if (couponPresenter != null && couponPresenter.isViewAttached()) {
                                PluginRely.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(couponPresenter == null || !couponPresenter.isViewAttached()){
                                            return;
                                        }
                                        // Parsing runs on the UI thread right before drawing, so
                                        // the view sees the updated bean and flags.
                                        parseCouponOverdue((String)reslut);
                                        couponPresenter.getView().showCoupondueData(couponOverdueBean, hasMoreCoupons, couponParseFailed);
                                    }
                                });
                            }
                        }
                        break;
                }
            }
        };
        // Network only, with no cache listener.
        PluginRely.getUrlString(CacheMode.NET_ONLY.getRequstType(),serverUrl, callback, null);
    }


    /**
     * Held lists, one per combination of module, tab and category. Each is replaced on a
     * first-page load and extended on later pages, and stays null until a page with code 0
     * arrives.
     */
    private ReadMoneyBean voucherExpiredBean;//过期的代金券
    private ReadMoneyBean voucherGetBean;//获取的代金券
    private ReadMoneyBean yuebingTingUsedBean;//听阅饼
    private ReadMoneyBean bookUsedBean;
    /*get*/private ReadMoneyBean yuebingBean;
    private ReadMoneyBean yuebingOtherUsedBean;//阅饼
    private ReadMoneyBean yuebingBookUsedBean;//阅饼
    private ReadMoneyBean tingUsedBean;
    private ReadMoneyBean otherUsedBean;


    /**
     * Files a page into the held bean for tabInt and the stored module and category, then sets
     * hasMorePages from the page info. For yuebing, getData passes only 1 or 2.
     */
    public void parseData(String reslut, int tabInt) {
        ReadMoneyBean bean = null;
        try{
            bean = JSON.parseObject(String.valueOf(reslut), ReadMoneyBean.class);
        }catch (Throwable t){}
        // Only a response that fastjson could not turn into a bean sets parseFailed; a bean with a
        // nonzero code leaves it false but still ends paging.
        parseFailed = bean == null;
        if (bean != null && bean.getCode() == 0) {
            // hasMorePages still holds the caller's flag here, so it chooses appending over
            // replacing before it is recomputed below.
            if (hasMorePages) {
                if ("yuebing".equals(module)) {
                    if (tabInt == 1) {
                        if (!isEmpty(yuebingBean,bean)) {
                            yuebingBean.getBody().getList().addAll(bean.getBody().getList());
                        }
                    } else if (tabInt == 2) {
                        if ("book".equals(category)) {
                            if (!isEmpty(yuebingBookUsedBean,bean)) {
                                yuebingBookUsedBean.getBody().getList().addAll(bean.getBody().getList());
                            }
                        } else if ("ting".equals(category)) {
                            if (!isEmpty(yuebingTingUsedBean,bean)) {
                                yuebingTingUsedBean.getBody().getList().addAll(bean.getBody().getList());
                            }
                        } else {
                            if (!isEmpty(yuebingOtherUsedBean,bean)) {
                                yuebingOtherUsedBean.getBody().getList().addAll(bean.getBody().getList());
                            }
                        }
                    }
                } else {
                    if (tabInt == 1) {
                        if (!isEmpty(voucherGetBean,bean)) {
                            voucherGetBean.getBody().getList().addAll(bean.getBody().getList());
                        }
                    } else if (tabInt == 2) {
                        if ("book".equals(category)) {
                            if (!isEmpty(bookUsedBean,bean)) {
                                bookUsedBean.getBody().getList().addAll(bean.getBody().getList());
                            }
                        } else if ("ting".equals(category)) {
                            if (!isEmpty(tingUsedBean,bean)) {
                                tingUsedBean.getBody().getList().addAll(bean.getBody().getList());
                            }
                        } else {
                            if (!isEmpty(otherUsedBean,bean)) {
                                otherUsedBean.getBody().getList().addAll(bean.getBody().getList());
                            }
                        }
                    } else {
                        if (!isEmpty(voucherExpiredBean,bean)) {
                            voucherExpiredBean.getBody().getList().addAll(bean.getBody().getList());
                        }
                    }
                }
            } else {
                if ("yuebing".equals(module)) {
                    if (tabInt == 1) {
                        yuebingBean = bean;
                    } else {
                        if ("book".equals(category)) {
                            yuebingBookUsedBean = bean;
                        } else if ("ting".equals(category)) {
                            yuebingTingUsedBean = bean;
                        } else {
                            yuebingOtherUsedBean = bean;
                        }
                    }
                } else {
                    if (tabInt == 1) {
                        voucherGetBean = bean;
                    } else if (tabInt == 2) {
                        if ("book".equals(category)) {
                            bookUsedBean = bean;
                        } else if ("ting".equals(category)) {
                            tingUsedBean = bean;
                        } else {
                            otherUsedBean = bean;
                        }
                    } else {
                        voucherExpiredBean = bean;
                    }
                }
            }
            // Example: currentPage 2 of totalPage 5 gives true; 5 of 5, or missing page info,
            // gives false.
            if (bean.getBody() != null && bean.getBody().getPageInfo() != null
                    && bean.getBody().getPageInfo().getCurrentPage() < bean.getBody().getPageInfo().getTotalPage() ) {
                hasMorePages = true;
            } else {
                hasMorePages = false;
            }
        } else {
            // A missing bean or a nonzero code stops paging, so the next getUrl restarts at page
            // 1.
            hasMorePages = false;
        }
    }

    /**
     * Replaces or extends couponOverdueBean according to hasMoreCoupons, then moves the page
     * counter.
     */
    private void parseCouponOverdue(String reslut) {
        CouponOverdueBean tmpOverdueBean = null;
        try{
            tmpOverdueBean = JSON.parseObject(String.valueOf(reslut), CouponOverdueBean.class);
        }catch (Throwable t){}
        couponParseFailed = tmpOverdueBean == null;
        // A nonzero code changes neither the bean, nor the counter, nor hasMoreCoupons.
        if (tmpOverdueBean != null && tmpOverdueBean.getCode() == 0) {
            if (hasMoreCoupons) {
                if(!isEmptyCoupondue(couponOverdueBean,tmpOverdueBean)){
                    couponOverdueBean.getBody().getList().addAll(tmpOverdueBean.getBody().getList());
                }
            } else {
                couponOverdueBean = tmpOverdueBean;
            }
            if (tmpOverdueBean.getBody() != null && tmpOverdueBean.getBody().getPageInfo() != null
                    && tmpOverdueBean.getBody().getPageInfo().getCurrentPage() < tmpOverdueBean.getBody().getPageInfo().getTotalPage() ) {
                // Example: currentPage 1 of totalPage 3 moves the counter from 1 to 2 and keeps
                // paging on.
                ++couponOverduePage;
                hasMoreCoupons = true;
            } else {
                // The last page resets the counter so the next load starts from page 1.
                couponOverduePage = 1;
                hasMoreCoupons = false;
            }
        }
    }
}
