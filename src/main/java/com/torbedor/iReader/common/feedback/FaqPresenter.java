/*
 * Fetches the question types and the common questions from the FAQ endpoint and reports each
 * through its own callback. Each fetch builds a signed parameter map and asks PluginRely for the
 * URL in cache-then-network mode. It hands PluginRely a network listener and a cache listener
 * built on this presenter. Those listeners and their tasks post to mainHandler and store results
 * in questionType and faqList.
 */
package com.torbedor.iReader.common.feedback;

import android.os.Handler;
import android.os.Looper;

import com.torbedor.iReader.common.model.CacheMode;
import com.torbedor.iReader.common.model.entity.FaqList;
import com.torbedor.iReader.common.model.entity.QuestionType;
import com.torbedor.iReader.common.util.CommonUtil;
import com.torbedor.iReader.common.util.UrlConstants;
import com.torbedor.iReader.plugin.PluginRely;

import java.util.HashMap;
import java.util.Map;

public final class FaqPresenter {
    public interface QuestionTypeCallback {

        void onSuccess(QuestionType questionType, boolean isCache);

        void onFail(QuestionType questionType, boolean isCache);
    }

    public interface FaqCallback {
        void onSuccess(FaqList faqList, boolean isCache);

        void onFail(FaqList faqList, boolean isCache);
    }

    /**
     * Last results stored by the cache success tasks; null until one succeeds.
     */
    QuestionType questionType;
    FaqList faqList;

    /**
     * Bound to the main looper so posted tasks, and so the callbacks, run on the main thread.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());

    QuestionTypeCallback questionTypeCallback;
    FaqCallback faqCallback;

    public FaqPresenter(QuestionTypeCallback questionTypeCallback, FaqCallback faqCallback) {
        this.questionTypeCallback = questionTypeCallback;
        this.faqCallback = faqCallback;
    }

    public final void fetchQuestionType() {
        QuestionTypeHttpListener httpListener = new QuestionTypeHttpListener(this);
        QuestionTypeCacheListener failListener = new QuestionTypeCacheListener(this);

        Map<String, String> params = new HashMap<>();
        // act selects all question types here; fetchFaqList sends common instead to the same URL.
        params.put("act", "all");
        CommonUtil.addSignParam(params);

        try {
            PluginRely.getUrlString(CacheMode.CACHE_THEN_NET.getRequstType(),
                    PluginRely.appendURLParam(UrlConstants.FAQ_URL + CommonUtil.getUrledParamStr(params, "")),
                    httpListener, failListener);
        } catch (Throwable throwable) {
            // If building or starting the request throws, failure is reported at once on the
            // caller's thread, with no data and the cache flag false.
            questionTypeCallback.onFail(null, false);
        }
    }

    public final void fetchFaqList() {
        FaqHttpListener faqListener = new FaqHttpListener(this);
        FaqCacheListener urlGetErrorLisListener = new FaqCacheListener(this);

        Map<String, String> params = new HashMap<>();
        params.put("act", "common");
        CommonUtil.addSignParam(params);

        try {
            PluginRely.getUrlString(CacheMode.CACHE_THEN_NET.getRequstType(),
                    PluginRely.appendURLParam(UrlConstants.FAQ_URL + CommonUtil.getUrledParamStr(params, "")),
                    faqListener, urlGetErrorLisListener);
        } catch (Throwable throwable) {
            faqCallback.onFail(null, false);
        }
    }
}
