/*
 * Loads the help FAQ list and the question-type list from the help URL in cache-then-network mode
 * and reports each through its own callback on the main thread. Both fetch methods follow one
 * path. A cache listener parses the cached JSON with fastjson, stores the result and reports it
 * with fromCache true. A network listener sends event 0 to onFail and hands event 5 to a notify
 * method, which checks the JSON code and body before parsing. The last cached object is kept in a
 * field and passed along with later onFail calls from event 0.
 */
package com.torbedor.iReader.common.fetcher;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.common.model.CacheMode;
import com.torbedor.iReader.common.model.entity.FaqList;
import com.torbedor.iReader.common.model.entity.QuestionType;
import com.torbedor.iReader.common.util.CommonUtil;
import com.torbedor.iReader.common.util.UrlConstants;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.plugin.PluginRely.IPluginHttpCacheListener;
import com.torbedor.iReader.plugin.PluginRely.IPluginHttpListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FaqQuestionFetcher {
    /**
     * Last question types parsed from the cache; stays null until a cached copy parses.
     */
    private QuestionType questionType;
    /**
     * Last FAQ list parsed from the cache; stays null until a cached copy parses.
     */
    private FaqList faqList;
    /**
     * Every callback is posted here, apart from the onFail calls made directly when starting a
     * request throws.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Either callback may be null; each listener checks for null and then does nothing for that
     * list.
     */
    private QuestionTypeCallback questionTypeCallback;
    private FaqListCallback faqListCallback;

    public FaqQuestionFetcher(QuestionTypeCallback questionTypeCallback, FaqListCallback faqListCallback) {
        this.questionTypeCallback = questionTypeCallback;
        this.faqListCallback = faqListCallback;
    }

    /**
     * Requests the FAQ list with act=common. The cache listener may report first with fromCache
     * true, and the network result follows.
     */
    public void fetchFaqList() {
        IPluginHttpListener httpListener = new IPluginHttpListener() {
            @Override
            public <T> void onHttpEvent(int event, final Object data, Object... args) {
                switch (event) {
                    case 0:
                        if (FaqQuestionFetcher.this.faqListCallback != null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Passes the cached list, or null if no cache parsed, so the
                                    // view can keep showing cached data after event 0.
                                    FaqQuestionFetcher.this.faqListCallback.onFail(faqList, false);
                                }
                            });
                        }
                        break;
                    case 5:
                        // fromCache is false here because this is the network result.
                        notifyFaqList(data, false, FaqQuestionFetcher.this.faqListCallback);
                        break;
                }
            }
        };
        IPluginHttpCacheListener httpCacheListener = new IPluginHttpCacheListener() {
            @Override
            public <T> boolean isCacheAvailable(final String data, Object... obj) {
                FaqList cacheFaqList = null;
                // A parse error leaves cacheFaqList null, which is reported as onFail with
                // fromCache true.
                try {
                    cacheFaqList = JSON.parseObject(data, FaqList.class);
                } catch (Throwable t) {
                }
                if (FaqQuestionFetcher.this.faqListCallback != null) {
                    // Copied into a final local so the posted Runnable can read it.
                    final FaqList finalCacheFaqList = cacheFaqList;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (finalCacheFaqList != null) {
                                FaqQuestionFetcher.this.faqList = finalCacheFaqList;
                                FaqQuestionFetcher.this.faqListCallback.onSuccess(faqList, true);
                            } else {
                                FaqQuestionFetcher.this.faqListCallback.onFail(faqList, true);
                            }
                        }
                    });
                }
                // True only when the cached JSON parsed into a FaqList.
                return cacheFaqList != null;
            }
        };
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("act", "common");
        // Adds the signing parameters to the same map before it is encoded into the query string.
        CommonUtil.addSignParam(paramMap);
        try {
            // The query is helpUrl followed by the encoded params, then passed through
            // appendURLParam.
            PluginRely.getUrlString(CacheMode.CACHE_THEN_NET.getRequstType(), PluginRely.appendURLParam(UrlConstants.helpUrl + CommonUtil.getUrledParamStr(paramMap, "")), httpListener, httpCacheListener);
        } catch (Throwable t) {
            // Runs on the calling thread, not posted, and reports no data with fromCache false.
            this.faqListCallback.onFail(null, false);
        }
    }

    /**
     * Same flow as fetchFaqList, but with act=all and question types in place of the FAQ list.
     */
    public void fetchQuestionType() {
        IPluginHttpListener httpListener = new IPluginHttpListener() {
            @Override
            public <T> void onHttpEvent(int event, final Object data, Object... args) {
                switch (event) {
                    case 0:
                        if (FaqQuestionFetcher.this.questionTypeCallback != null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    FaqQuestionFetcher.this.questionTypeCallback.onFail(questionType, false);
                                }
                            });
                        }
                        break;
                    case 5:
                        notifyQuestionType(data, false, FaqQuestionFetcher.this.questionTypeCallback);
                        break;
                }
            }
        };
        IPluginHttpCacheListener httpCacheListener = new IPluginHttpCacheListener() {
            @Override
            public <T> boolean isCacheAvailable(final String data, Object... obj) {
                QuestionType parsedQuestionType = null;
                // A parse failure counts as no cache, as in the FAQ list path.
                try {
                    parsedQuestionType = JSON.parseObject(data, QuestionType.class);
                } catch (Throwable t) {
                }
                // Final copy of the parsed value for the posted Runnable.
                final QuestionType cacheQuestionType = parsedQuestionType;
                if (FaqQuestionFetcher.this.questionTypeCallback != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (cacheQuestionType != null) {
                                FaqQuestionFetcher.this.questionType = cacheQuestionType;
                                FaqQuestionFetcher.this.questionTypeCallback.onSuccess(questionType, true);
                            } else {
                                FaqQuestionFetcher.this.questionTypeCallback.onFail(questionType, true);
                            }
                        }
                    });
                }
                // True only when the cached JSON parsed into a QuestionType.
                return cacheQuestionType != null;
            }
        };
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("act", "all");
        CommonUtil.addSignParam(paramMap);
        try {
            PluginRely.getUrlString(CacheMode.CACHE_THEN_NET.getRequstType(), PluginRely.appendURLParam(UrlConstants.helpUrl + CommonUtil.getUrledParamStr(paramMap, "")), httpListener, httpCacheListener);
        } catch (Throwable t) {
            // A synchronous failure is reported straight away on the calling thread with null
            // data.
            this.questionTypeCallback.onFail(null, false);
        }
    }

    /**
     * Validates and parses a network payload on the main thread. A response whose code is not 0 or
     * whose body is empty returns silently, with no callback at all. A payload that is not a JSON
     * object reaches onFail(null, false). For example, a null payload becomes the string "null",
     * which new JSONObject rejects with a JSONException.
     */
    private void notifyQuestionType(final Object data, final boolean fromCache, final QuestionTypeCallback questionTypeCallback) {
        if (questionTypeCallback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject(String.valueOf(data));
                    int code = json.optInt("code");
                    if (code != 0) {
                        return;
                    }
                    String body = json.optString("body");
                    if (TextUtils.isEmpty(body)) {
                        return;
                    }

                    // The whole payload, not only the body, is parsed with fastjson into
                    // QuestionType.
                    QuestionType questionType = JSON.parseObject(data.toString(), QuestionType.class);
                    // onSuccess needs a non-null body as well; otherwise nothing is reported.
                    if (questionType != null && questionType.getBody() != null) {
                        questionTypeCallback.onSuccess(questionType, fromCache);
                    }
                } catch (JSONException e) {
                    // fromCache is false here even when the caller passed true.
                    questionTypeCallback.onFail(null, false);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same checks as notifyQuestionType, but with no body check after parsing. Any payload with
     * code 0 and a non-empty body reaches onSuccess.
     */
    private void notifyFaqList(final Object data, final boolean fromCache, final FaqListCallback faqListCallback) {
        if (faqListCallback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject(String.valueOf(data));
                    int code = json.optInt("code");
                    if (code != 0) {
                        return;
                    }
                    String body = json.optString("body");
                    if (TextUtils.isEmpty(body)) {
                        return;
                    }

                    // fastjson parses the full payload into FaqList; only JSONException from the
                    // org.json step is caught.
                    FaqList faqList = JSON.parseObject(data.toString(), FaqList.class);
                    faqListCallback.onSuccess(faqList, fromCache);
                } catch (JSONException e) {
                    faqListCallback.onFail(null, false);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * onFail gets the last cached value, or null, and whether the failure came from reading the
     * cache.
     */
    public interface QuestionTypeCallback {

        void onSuccess(QuestionType questionType, boolean fromCache);

        void onFail(QuestionType questionType, boolean fromCache);
    }

    /**
     * Same contract as QuestionTypeCallback, for the FAQ list.
     */
    public interface FaqListCallback {

        void onSuccess(FaqList faqList, boolean fromCache);

        void onFail(FaqList faqList, boolean fromCache);
    }
}
