package com.torbedor.iReader.common.fetcher;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.common.interfaces.DataCallback;
import com.torbedor.iReader.common.model.CacheMode;
import com.torbedor.iReader.common.model.FeedBackData;
import com.torbedor.iReader.common.model.FeedBackDetailData;
import com.torbedor.iReader.common.model.FeedBackRecordData;
import com.torbedor.iReader.common.model.SearchData;
import com.torbedor.iReader.common.model.UserFeedBackData;
import com.torbedor.iReader.common.util.CommonUtils;
import com.torbedor.iReader.common.util.UrlConfig;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads one feedback listing, page by page, for the type given: 0 search, 1 myfeedback, 2 finfo, 3
 * feedback. It also posts new feedback, replies and grades. Listing results reach listener on the
 * main thread through the result and cache tasks.
 */
public final class FeedBackFetcher {
    private PluginRely.HttpChannelContainer httpRequest;
    FeedBackData data;
    /**
     * The last page merged into data. Load-more requests pageIndex + 1, and the result task
     * advances it.
     */
    int pageIndex = 1;
    int feedBackType;
    private String extParam;
    DataCallback listener;
    Handler handler = new Handler(Looper.getMainLooper());

    public FeedBackFetcher(DataCallback callback, int type) {
        this(callback, type, "");
    }

    public FeedBackFetcher(DataCallback callback, int type, String ext) {
        this.listener = callback;
        this.feedBackType = type;
        this.extParam = ext;
    }

    public final void updateExt(String ext) {
        this.extParam = ext;
    }

    public final void setData(FeedBackData data) {
        this.data = data;
    }

    public final void loadMore() {
        this.loadPageData(true, CacheMode.NET_ONLY);
    }

    public final void loadPageData(boolean isLoadMore, CacheMode cacheMode) {
        String baseUrl = UrlConfig.baseUrl;

        Map<String, String> paramMap = new HashMap<>();
        // The type picks the act parameter. Any other value sends no act, and parseResponse then
        // returns null.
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
            default:
                break;
        }

        // Only the map entries are passed to addSignParam. ext, page and pageSize are appended to
        // the string afterwards.
        CommonUtils.addSignParam(paramMap);

        String urledParamStr = CommonUtils.getUrledParamStr(paramMap, "");
        String baseUrlStr = baseUrl + urledParamStr + "&pluginVersion=4.2083306002";
        StringBuilder buffer = new StringBuilder(baseUrlStr);
        // extParam is appended as is, with no separator added.
        buffer.append(!TextUtils.isEmpty(extParam) ? extParam : "");
        // A fresh load always asks for page 1. With pageIndex 3, load-more asks for page 4.
        buffer.append("&page=").append(isLoadMore ? pageIndex + 1 : 1);
        buffer.append("&pageSize=20");
        FeedBackHttpListener feedBackHttpListener = new FeedBackHttpListener(this, isLoadMore);
        FeedBackCacheListener feedBackCacheListener = new FeedBackCacheListener(this, isLoadMore);
        // Kept so cancelHttpQuest can abort it. A new load replaces the handle without cancelling
        // the earlier request.
        this.httpRequest = PluginRely.getUrlString(cacheMode.getRequstType(), buffer.toString(), feedBackHttpListener, feedBackCacheListener);
    }

    /**
     * A non-empty id turns the entry into a reply to that feedback. The fields go sorted in the
     * POST body. If building the request throws, httpListener is never called.
     */
    public final void postFeedBack(String feedbackTag, String id, String content, String picUrls, String mobile, PluginRely.IPluginHttpListener httpListener) {
        String act = "add";
        ArrayMap<String, String> bodyMap = new ArrayMap<>();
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
        CommonUtils.addSignParam(paramMap);

        try {
            String url = UrlConfig.baseUrl + CommonUtils.getUrledParamStr(paramMap, "");
            String bodyContent = CommonUtils.getSortedParamStr(bodyMap);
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
        CommonUtils.addSignParam(paramMap);

        try {
            // Unlike postFeedBack, the grade request carries extParam in its URL.
            String url = UrlConfig.baseUrl + CommonUtils.getUrledParamStr(paramMap, "") + extParam;
            String bodyContent = CommonUtils.getSortedParamStr(bodyMap);
            PluginRely.postUrlString(false, PluginRely.appendURLParam(url), httpListener, null, bodyContent);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Maps the JSON onto the model class for the current type. Parse errors and unknown types give
     * null, which every caller treats as failure.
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
            }
        } catch (Exception e){
            LOG.e(e.getMessage());
        }
        return null;
    }

    /**
     * Clears the handle, so a second call does nothing.
     */
    public final void cancelHttpQuest() {
        if (this.httpRequest != null) {
            this.httpRequest.cancel();
            this.httpRequest = null;
        }
    }
}
