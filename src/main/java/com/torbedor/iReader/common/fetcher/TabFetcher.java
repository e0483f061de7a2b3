/*
 * Loads tab information and paged tab lists from the interact endpoint and hands the parsed
 * ReadFeedBack data to a TabCallback on the main thread. Each request goes to PluginRely with a
 * network listener and a cache listener. Cached text is parsed with isCache true and network text
 * with isCache false, and onSuccess reports which source it came from. List results are keyed by
 * secTabId when it is non-empty and by act otherwise; the same key tags each item's mStyle and the
 * onFail call. No request handle is kept, so earlier requests are never cancelled here.
 */
package com.torbedor.iReader.common.fetcher;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.common.model.CacheMode;
import com.torbedor.iReader.common.model.ReadFeedBack;
import com.torbedor.iReader.common.util.CommonUtil;
import com.torbedor.iReader.plugin.PluginRely;

import org.json.JSONException;
import org.json.JSONObject;

public class TabFetcher {

    private final static String interactUrl = PluginRely.URL_BASE_PHP + "/zyuc/api/space/interact?";

    /**
     * act is the result key ("" for tab info), and isNetOnly echoes the request mode so callers
     * can tell results apart.
     */
    public interface TabCallback {
        void onSuccess(String act, ReadFeedBack data, boolean isNetOnly, boolean isCache);

        void onFail(String act, boolean isNetOnly);
    }

    /**
     * Package-private so TabListListener can post its failures here.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());


    /**
     * Always requests the cache first and then the network. A failed request reports onFail with
     * an empty key, while parse errors from either source are only printed.
     */
    public void fetchTabInfo(final TabCallback callback) {

        PluginRely.IPluginHttpListener netListener = new PluginRely.IPluginHttpListener() {
            @Override
            public <T> void onHttpEvent(int evId, Object objHttp, Object... objArgs) {
                switch (evId) {
                // request failed
                    case 0: {
                        if (callback != null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onFail("", false);
                                }
                            });
                        }
                    }
                    break;
                // response received
                    case 5: {
                        handleTabInfoResponse(objHttp, false, callback);
                    }
                    break;
                    default:
                        break;
                }
            }
        };
        PluginRely.IPluginHttpCacheListener cacheListener = new PluginRely.IPluginHttpCacheListener() {
            @Override
            public <T> boolean isCacheAvailable(final String objHttp, Object... objArgs) {
                // Returns whether the cached text was non-empty, whether or not it parsed.
                handleTabInfoResponse(objHttp, true, callback);
                return !TextUtils.isEmpty(objHttp);
            }
        };
        // Built by plain concatenation, with no user name or signed parameters added before
        // appendURLParam.
        final String url = interactUrl +
                "plug=" + 75 +
                "&pluginVersion=" + 75 +
                "&act=" + "tabInfo";
        PluginRely.getUrlString(CacheMode.CACHE_THEN_NET.getRequstType(),
                PluginRely.appendURLParam(url), /* netListener */netListener,
                /* cacheListener */cacheListener);
    }

    /**
     * page and pageSize go straight into the query. For example, act "a", hasTab true, page 2,
     * pageSize 20 and secTabId "3" give act=a&hasTab=1&page=2&pageSize=20&secTabId=3, and results
     * are keyed "3". An empty secTabId is left out of the query, and results are then keyed "a".
     */
    public void fetchTabList(final String act, final String secTabId, final int page,
                             final int pageSize, final boolean hasTab,
                             final boolean isNetOnly, final TabCallback callback) {

        // The named listener keeps act, secTabId and isNetOnly so its failure runnable can rebuild
        // the key and flag.
        PluginRely.IPluginHttpListener netListener = new TabListListener(this, act, secTabId, isNetOnly, callback);
        // The cache listener is created and passed even when isNetOnly selects NET_ONLY.
        PluginRely.IPluginHttpCacheListener cacheListener = new
                PluginRely.IPluginHttpCacheListener() {
                    @Override
                    public <T> boolean isCacheAvailable(final String objHttp,
                                                        Object... objArgs) {
                        handleTabListResponse(act, secTabId,objHttp, isNetOnly, true, callback);
                        return !TextUtils.isEmpty(objHttp);
                    }
                };
        StringBuilder sb = new StringBuilder(interactUrl);
        sb.append("plug=").append(75);
        sb.append("&pluginVersion=").append(75);
        sb.append("&act=").append(act);
        sb.append("&hasTab=").append(
                hasTab ? 1 : 0);
        sb.append("&page=").append(page);
        sb.append("&pageSize=").append(pageSize);
        if(!TextUtils.isEmpty(secTabId)) {
            sb.append("&secTabId=").append(secTabId);
        }
        PluginRely.getUrlString(
                isNetOnly ? CacheMode.NET_ONLY.getRequstType() :CacheMode.CACHE_THEN_NET.getRequstType(),
                PluginRely.appendURLParam(sb.toString()), /* netListener */netListener,
                /* cacheListener */cacheListener);
    }

    /**
     * Package-private so TabListListener can reuse it. Parsing runs on the main thread. A non-zero
     * code or an empty body produces neither onSuccess nor onFail; invalid JSON from the network
     * produces onFail.
     */
    void handleTabListResponse(final String act, final String secTabId, final Object response, final boolean isNetOnly, final boolean isCache, final TabCallback callback) {
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jsonObj = new JSONObject(String.valueOf(response));
                        int code = jsonObj.optInt("code");
                        if (code == 0) {
                            String body = jsonObj.optString("body");
                            if (!TextUtils.isEmpty(body)) {
                                ReadFeedBack data = JSON.parseObject(body,ReadFeedBack.class);
                                // Each item is tagged with the same key later passed to onSuccess,
                                // then given HTML-formatted text for its non-empty content, topic
                                // and reply fields.
                                if(data != null && data.data != null) {
                                    for(int i=0; i<data.data.size(); i++) {
                                        if(!TextUtils.isEmpty(secTabId)) {
                                            data.data.get(i).mStyle = secTabId;
                                        } else {
                                            data.data.get(i).mStyle = act;
                                        }
                                        String content = data.data.get(i).content;
                                        String topic = data.data.get(i).topicContent;
                                        String rContent = data.data.get(i).replyContent;
                                        if(!TextUtils.isEmpty(content)) {
                                            data.data.get(i).contentSimpleFormat = TextUtils.isEmpty(content) ? null :
                                                    PluginRely.fromHtml(CommonUtil.filterSpecChar(content), 1);
                                        }
                                        if(!TextUtils.isEmpty(topic)) {
                                            data.data.get(i).contentSimpleFormat = TextUtils.isEmpty(topic) ? null :
                                                    PluginRely.fromHtml(CommonUtil.filterSpecChar(topic), 1);
                                        }
                                        if(!TextUtils.isEmpty(rContent)) {
                                            data.data.get(i).replyContentSimpleFormat = TextUtils.isEmpty(rContent) ? null :
                                                    PluginRely.fromHtml(CommonUtil.filterSpecChar(rContent), 1);
                                        }
                                    }
                                }
                                // onSuccess is still called when the body parses to null or has no
                                // data list, so callbacks must accept null data.
                                callback.onSuccess(!TextUtils.isEmpty(secTabId) ? secTabId : act, data, isNetOnly, isCache);
                            }
                        }
                    } catch (JSONException | com.alibaba.fastjson.JSONException e) {
                        e.printStackTrace();
                        // An unreadable network answer fails the list; a missing or bad cache waits for the network.
                        if (!isCache) {
                            callback.onFail(!TextUtils.isEmpty(secTabId) ? secTabId : act, isNetOnly);
                        }
                    }
                }
            });
        }
    }


    /**
     * Unlike the list handler, this never calls onFail: bad JSON, a non-zero code and an empty
     * body all end silently, whether the text came from the cache or the network.
     */
    private void handleTabInfoResponse(final Object response, final boolean isCache, final TabCallback callback) {
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jsonObj = new JSONObject(String.valueOf(response));
                        int code = jsonObj.optInt("code");
                        if (code == 0) {
                            String body = jsonObj.optString("body");
                            if (!TextUtils.isEmpty(body)) {
                                ReadFeedBack data = JSON.parseObject(body,ReadFeedBack.class);
                                callback.onSuccess("", data, false, isCache);
                            }
                        }
                    } catch (JSONException | com.alibaba.fastjson.JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

}
