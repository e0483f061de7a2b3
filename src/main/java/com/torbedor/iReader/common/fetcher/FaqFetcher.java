/*
 * Requests the help question types (act all) and the common FAQ list (act common) from
 * UrlConfig.baseUrl, each signed and fetched cache-then-network through PluginRely. Each call
 * makes fresh listener objects that hold this fetcher and read its package-visible callbacks and
 * handler, so results can be handed to the main thread. The two callbacks are fixed at
 * construction; either may be null, which the shown HTTP listener checks before posting.
 */
package com.torbedor.iReader.common.fetcher;

import android.os.Handler;
import android.os.Looper;

import com.torbedor.iReader.common.model.CacheMode;
import com.torbedor.iReader.common.model.entity.FaqList;
import com.torbedor.iReader.common.model.entity.QuestionType;
import com.torbedor.iReader.common.util.CommonUtil;
import com.torbedor.iReader.common.util.UrlConfig;
import com.torbedor.iReader.plugin.PluginRely;

import java.util.HashMap;
import java.util.Map;

public final class FaqFetcher {
    QuestionType questionType;
    FaqList faqList;
    QuestionTypeCallback questionTypeCallback;
    FaqListCallback faqListCallback;
    /**
     * Bound to the main looper, so runnables posted by the listeners run on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    public final void fetchQuestionType() {
        FaqHttpListener httpListener = new FaqHttpListener(this);
        QuestionCacheListener cacheListener = new QuestionCacheListener(this);
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("act", "all");

        CommonUtil.addSignParam(paramMap);

        try {
            String url = UrlConfig.baseUrl + CommonUtil.getUrledParamStr(paramMap, "");
            PluginRely.getUrlString(CacheMode.CACHE_THEN_NET.getRequstType(), PluginRely.appendURLParam(url), httpListener, cacheListener);
        } catch (Throwable ignored) {
            // Building or starting the request failed: the callback hears of it right away, on the
            // caller's thread, with null data.
            this.questionTypeCallback.onFail(null, false);
        }

    }

    public final void fetchFaqList() {
        QuestionHttpListener httpListener = new QuestionHttpListener(this);
        FaqCacheListener cacheListener = new FaqCacheListener(this);
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("act", "common");

        CommonUtil.addSignParam(paramMap);

        try {
            String url = UrlConfig.baseUrl + CommonUtil.getUrledParamStr(paramMap, "");
            PluginRely.getUrlString(CacheMode.CACHE_THEN_NET.getRequstType(), PluginRely.appendURLParam(url), httpListener, cacheListener);
        } catch (Throwable ignored) {
            // As in fetchQuestionType, a failure to start is reported at once to faqListCallback
            // with null data.
            this.faqListCallback.onFail(null, false);
        }

    }

    public FaqFetcher(QuestionTypeCallback questionTypeCallback, FaqListCallback faqListCallback) {
        this.questionTypeCallback = questionTypeCallback;
        this.faqListCallback = faqListCallback;
    }

    public interface QuestionTypeCallback {
        void onSuccess(QuestionType data, boolean fromCache);

        void onFail(QuestionType data, boolean fromCache);
    }

    public interface FaqListCallback {
        void onSuccess(FaqList data, boolean fromCache);

        void onFail(FaqList data, boolean fromCache);
    }

}
