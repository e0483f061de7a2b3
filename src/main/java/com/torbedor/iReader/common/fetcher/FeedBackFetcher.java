/*
 * Builds signed help and card URLs from the fetcher's type, page counter and extParam, and starts
 * requests through PluginRely. A listing load creates a FeedBackHttpListener and a
 * FeedBackCacheListener bound to this fetcher and its isLoadMore flag; they call parseResponse,
 * whose model class depends on the type, and post tasks that merge into data and move pageIndex.
 * data, pageIndex, feedBackType, listener and handler are package-visible because those tasks read
 * and write them. The posting methods and exchangeCard report to the caller's listener and leave
 * data untouched.
 */
package com.torbedor.iReader.common.fetcher;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.common.interfaces.FeedBackListener;
import com.torbedor.iReader.common.model.AiFeedBackDetailData;
import com.torbedor.iReader.common.model.CacheMode;
import com.torbedor.iReader.common.model.CardExchangeData;
import com.torbedor.iReader.common.model.CashData;
import com.torbedor.iReader.common.model.CashDetailData;
import com.torbedor.iReader.common.model.CouponData;
import com.torbedor.iReader.common.model.FeedBackData;
import com.torbedor.iReader.common.model.FeedBackDetailData;
import com.torbedor.iReader.common.model.FeedBackRecordData;
import com.torbedor.iReader.common.model.GiftData;
import com.torbedor.iReader.common.model.SearchData;
import com.torbedor.iReader.common.model.UserFeedBackData;
import com.torbedor.iReader.common.model.WelfareData;
import com.torbedor.iReader.common.util.CommonUtil;
import com.torbedor.iReader.common.util.UrlConstants;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads one feedback listing, page by page, for the type given: 0 search, 1 myfeedback, 2 finfo, 3
 * feedback, 10 the smart service's history, and the card pages: 4 cash vouchers, 5 coupons, 6
 * welfare cards, 7 level gifts, 8 the gift card exchange list, 9 a voucher's details. It also posts
 * new feedback, replies, grades and solve ratings, and sends the card exchange. Listing results reach listener on the main thread through the result and cache
 * tasks.
 */
public final class FeedBackFetcher {
    /**
     * Handle of the latest listing request only; a new load replaces it, and exchangeCard and the
     * posts are not kept here.
     */
    private PluginRely.HttpChannelContainer httpRequest;
    /**
     * Accumulated listing shown by the listener; the tasks replace or extend it, and setData lets
     * the owner seed it.
     */
    FeedBackData data;
    /**
     * Last page merged, starting at 1; buildUrl asks for pageIndex + 1 on a load more and page 1
     * otherwise.
     */
    int pageIndex = 1;
    int feedBackType;
    /**
     * Raw query text appended after the signed params; for type 10 parseHistory overwrites it with
     * the first page's time mark.
     */
    private String extParam;
    /**
     * Set before a reload that should keep how the old data was shown; replaceData clears it.
     */
    private boolean useLastShowStatus;
    FeedBackListener listener;
    Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Without extra params; extParam is the empty string.
     */
    public FeedBackFetcher(FeedBackListener callback, int type) {
        this(callback, type, "");
    }

    public FeedBackFetcher(FeedBackListener callback, int type, String ext) {
        this.listener = callback;
        this.feedBackType = type;
        this.extParam = ext;
    }

    /**
     * Takes effect on the next URL built, and postComment appends it too.
     */
    public final void updateExt(String ext) {
        this.extParam = ext;
    }

    public final void setData(FeedBackData data) {
        this.data = data;
    }

    public final void loadMore() {
        // Load more goes to the network only, never to the cache.
        this.loadPageData(true, CacheMode.NET_ONLY);
    }

    public final void setUseLastShowStatus(boolean useLastShowStatus) {
        this.useLastShowStatus = useLastShowStatus;
    }

    /**
     * A fresh load's data; the welfare page keeps its expanded state when asked to.
     */
    final void replaceData(FeedBackData newData) {
        if (useLastShowStatus) {
            // Only the welfare type carries this state, and only when both the old and the new
            // data are WelfareData.
            if (feedBackType == 6 && newData instanceof WelfareData && data instanceof WelfareData) {
                ((WelfareData) newData).isShowAll = ((WelfareData) data).isShowAll;
            }
            // Cleared whenever replaceData runs with the flag set, so the old state is carried
            // over at most once per setUseLastShowStatus(true).
            useLastShowStatus = false;
        }
        data = newData;
    }

    public final void loadPageData(boolean isLoadMore, CacheMode cacheMode) {
        // Each request gets its own listeners, so a late answer to an earlier request still merges
        // with the isLoadMore it was started with.
        FeedBackHttpListener feedBackHttpListener = new FeedBackHttpListener(this, isLoadMore);
        FeedBackCacheListener feedBackCacheListener = new FeedBackCacheListener(this, isLoadMore);
        // The handle of any earlier request is overwritten, so cancelHttpQuest can only stop this
        // one.
        this.httpRequest = PluginRely.getUrlString(cacheMode.getRequstType(), buildUrl(isLoadMore), feedBackHttpListener, feedBackCacheListener);
    }

    /**
     * The exchange on the gift card page: the page's request, from the network only.
     */
    public final void exchangeCard(PluginRely.IPluginHttpListener httpListener) {
        // No cache listener is given, buildUrl(false) asks for page 1, and the answer goes to
        // httpListener alone, not into data.
        PluginRely.getUrlString(CacheMode.NET_ONLY.getRequstType(), buildUrl(false), httpListener, null);
    }

    private String buildUrl(boolean isLoadMore) {
        String baseUrl = UrlConstants.helpUrl;
        // Help listings and the history use 20 rows a page; the card types 4, 5, 6, 7 and 9 set
        // 10.
        String pageSize = "20";

        Map<String, String> paramMap = new HashMap<>();
        switch (feedBackType) {
            case 0:
                paramMap.put("act", "search");
                break;
            case 1:
                paramMap.put("act", "myfeedback");
                break;
            case 2:
                paramMap.put("act", "finfo");
                break;
            case 3:
                paramMap.put("act", "feedback");
            // Type 3 continues into default, which adds nothing more; a type with no case gets no
            // act.
            default:
                break;
            case 4:
                baseUrl = UrlConstants.cardUrl;
                paramMap.put("act", "voucher");
                pageSize = "10";
                break;
            case 5:
                baseUrl = UrlConstants.cardUrl;
                paramMap.put("act", "coupon");
                pageSize = "10";
                break;
            case 6:
                // The first page holds the usable cards; later pages only the others.
                baseUrl = UrlConstants.cardUrl + (isLoadMore ? "type=2&" : "type=1&");
                paramMap.put("act", "welfare");
                pageSize = "10";
                break;
            case 7:
                baseUrl = UrlConstants.cardUrl;
                // The first page of level gifts comes from act upgrade, later pages from act
                // levelgift.
                paramMap.put("act", isLoadMore ? "levelgift" : "upgrade");
                pageSize = "10";
                break;
            case 8:
                // The act and its sign come in extParam.
                baseUrl = UrlConstants.cardUrl;
                break;
            case 9:
                baseUrl = UrlConstants.cardUrl;
                paramMap.put("act", "details");
                pageSize = "10";
                break;
            case 10:
                // The history is signed over the user alone.
                baseUrl = UrlConstants.historyUrl;
                paramMap.put("usr", PluginRely.getUserName());
                break;
        }

        // Sign parameters join paramMap after the switch, for every type.
        CommonUtil.addSignParam(paramMap);

        String urledParamStr = CommonUtil.getUrledParamStr(paramMap, "");
        // An extParam with its own time and sign replaces the fetcher's.
        if (!TextUtils.isEmpty(extParam) && extParam.contains("timestamp")) {
            // Example: with extParam carrying its own timestamp, the URL is baseUrl, the version
            // parameter, extParam, then page and pageSize, with none of this fetcher's params.
            urledParamStr = "";
        }
        String baseUrlStr = baseUrl + urledParamStr + "&pluginVersion=4.2083306002";
        StringBuilder buffer = new StringBuilder(baseUrlStr);
        buffer.append(!TextUtils.isEmpty(extParam) ? extParam : "");
        // Example: a load more with pageIndex 2 asks for page 3; any other load asks for page 1.
        buffer.append("&page=").append(isLoadMore ? pageIndex + 1 : 1);
        buffer.append("&pageSize=").append(pageSize);
        return PluginRely.appendURLParam(buffer.toString());
    }

    public final void postFeedBack(String feedbackTag, String id, String content, String picUrls, String mobile, PluginRely.IPluginHttpListener httpListener) {
        String act = "add";
        ArrayMap<String, String> bodyMap = new ArrayMap<>();
        // A non-empty id makes this a reply to that feedback; otherwise act add posts a new one.
        if (!TextUtils.isEmpty(id)) {
            act = "reply";
            bodyMap.put("id", id);
        }
        bodyMap.put("feedbackTag", feedbackTag);
        bodyMap.put("content", content);
        bodyMap.put("picUrls", picUrls);
        bodyMap.put("mobile", mobile);

        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("act", act);
        CommonUtil.addSignParam(paramMap);

        // Any throwable from building or sending is swallowed, so httpListener is then never
        // called by this method.
        try {
            String url = UrlConstants.helpUrl + CommonUtil.getUrledParamStr(paramMap, "");
            // The form fields go in the body, built by getSortedParamStr, while act and the sign
            // stay in the URL.
            String bodyContent = CommonUtil.getSortedParamStr(bodyMap);
            PluginRely.postUrlString(false, PluginRely.appendURLParam(url), httpListener, null, bodyContent);
        } catch (Throwable ignored) {
        }
    }

    public final void postComment(String id, String score, PluginRely.IPluginHttpListener httpListener) {
        String act = "grade";
        ArrayMap<String, String> bodyMap = new ArrayMap<>();
        bodyMap.put("id", id);
        bodyMap.put("score", score);

        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("act", act);
        CommonUtil.addSignParam(paramMap);

        try {
            // Unlike postFeedBack, the raw extParam is appended after the signed params.
            String url = UrlConstants.helpUrl + CommonUtil.getUrledParamStr(paramMap, "") + extParam;
            String bodyContent = CommonUtil.getSortedParamStr(bodyMap);
            PluginRely.postUrlString(false, PluginRely.appendURLParam(url), httpListener, null, bodyContent);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Whether the smart service's answer solved the question (1) or not (2); the sign covers the
     * user alone, as for the questions themselves.
     */
    public final void postSolve(String id, String solve, String learnKey, String relationQuestion, PluginRely.IPluginHttpListener httpListener) {
        ArrayMap<String, String> bodyMap = new ArrayMap<>();
        bodyMap.put("docId", id);
        bodyMap.put("solve", solve);
        bodyMap.put("learnKey", learnKey);
        bodyMap.put("relationQuestion", relationQuestion);

        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("usr", PluginRely.getUserName());
        CommonUtil.addSignParam(paramMap);

        try {
            // The request goes to sobotUrl rather than helpUrl, with no act param.
            String url = UrlConstants.sobotUrl + CommonUtil.getUrledParamStr(paramMap, "usr");
            PluginRely.postUrlString(false, PluginRely.appendURLParam(url), httpListener, null, CommonUtil.getSortedParamStr(bodyMap));
        } catch (Throwable ignored) {
        }
    }

    /**
     * Picks the model class from feedBackType; an unknown type, bad JSON or any exception gives
     * null, which both listeners treat as failure.
     */
    final FeedBackData parseResponse(String text){
        try {
            switch (feedBackType){
                case 0:
                    return JSON.parseObject(text, SearchData.class);
                case 1:
                    return JSON.parseObject(text, FeedBackRecordData.class);
                case 2:
                    return JSON.parseObject(text, FeedBackDetailData.class);
                case 3:
                    return JSON.parseObject(text, UserFeedBackData.class);
                case 4:
                    return JSON.parseObject(text, CashData.class);
                case 5:
                    return JSON.parseObject(text, CouponData.class);
                case 6:
                    return JSON.parseObject(text, WelfareData.class);
                case 7:
                    return JSON.parseObject(text, GiftData.class);
                case 8:
                    return JSON.parseObject(text, CardExchangeData.class);
                case 9:
                    return JSON.parseObject(text, CashDetailData.class);
                case 10:
                    // Type 10 is converted from the history form into the FeedBackDetailData shape
                    // used by the finfo page.
                    return parseHistory(JSON.parseObject(text, AiFeedBackDetailData.class));
            }
        } catch (Exception e){
            // Only the message is logged; the stack trace is dropped.
            LOG.e(e.getMessage());
        }
        return null;
    }

    /**
     * The history comes as days of questions and answers and is shown as a conversation. The
     * first page's time mark goes with every later page, so they continue from the same point.
     */
    private FeedBackData parseHistory(AiFeedBackDetailData history) {
        // A history without a day list is returned as is, and its own code then decides success.
        if (history == null || history.body == null || history.body.data == null) {
            return history;
        }
        // The mark is taken only while pageIndex is 1, that is before any load more has advanced
        // it.
        if (pageIndex == 1 && !TextUtils.isEmpty(history.body.msectime)) {
            // Example: todayIsHave true and msectime M give "&isFirst=1&msectime=M", which
            // buildUrl appends to each later request.
            extParam = "&isFirst=" + (history.body.todayIsHave ? "1" : "0") + "&msectime=" + history.body.msectime;
        }
        FeedBackDetailData detail = new FeedBackDetailData();
        detail.code = history.code;
        detail.body = new ArrayList<>();
        for (AiFeedBackDetailData.Message message : history.body.data) {
            FeedBackDetailData.Message day = new FeedBackDetailData.Message();
            day.date = message.time;
            day.dataList = new ArrayList<>();
            int size = message.datalist == null ? 0 : message.datalist.size();
            for (int i = 0; i < size; i++) {
                AiFeedBackDetailData.Item source = message.datalist.get(i);
                FeedBackDetailData.Item item = new FeedBackDetailData.Item();
                item.id = source.docId;
                item.content = source.getContent();
                item.from = source.interactiveType;
                item.questions = source.suggestions;
                // History items get fixed values: showType 0 here and commentState -1 below.
                item.showType = 0;
                item.url = source.url;
                item.solveState = source.solve;
                item.footer = source.promptFooter;
                item.commentState = -1;
                item.learnkey = source.learnkey;
                item.relationQuestion = source.relationQuestion;
                item.avatar = source.avatar;
                item.showName = source.showName;
                item.showTime = source.showTime;
                day.dataList.add(item);
            }
            detail.body.add(day);
        }
        // History pages use the default size of 20: a page counting 20 or more has more, and the
        // first page always does, even with 3 items.
        detail.hasMore = detail.getCount() >= 20 || pageIndex == 1;
        return detail;
    }

    public final void cancelHttpQuest() {
        if (this.httpRequest != null) {
            // Cleared so a second call does nothing until a new load starts.
            this.httpRequest.cancel();
            this.httpRequest = null;
        }
    }
}
