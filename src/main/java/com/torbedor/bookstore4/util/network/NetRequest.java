/*
 * Builds and sends one HTTP request through PluginRely and turns each raw reply into a NetResponse
 * for a NetListener. A Builder collects url, query, signature and body settings and copies them
 * into a NetRequest. enqueue then chooses GET, with the signature in the URL via buildUrl, or
 * POST, with the signature in the form body via encodeBody. It registers a network listener and,
 * unless the cache mode is NET_ONLY, a cache listener. Both listeners pass their results through
 * dispatchResponse, which runs on the main thread by default. An optional DataState blocks
 * re-entry while a request is loading and receives the cancel handle.
 */
package com.torbedor.bookstore4.util.network;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.common.model.CacheMode;
import com.torbedor.iReader.common.util.UrlUtil;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class NetRequest {

    /**
     * Only CODE_CACHE_SUCCESS and CODE_NET_SUCCESS lead to onSuccess in dispatchResponse. A parsed
     * server reply keeps its own code, so a reply with code 0 succeeds and a reply with code 1
     * goes to onFail.
     */
    public static final int CODE_CACHE_SUCCESS = -1;
    public static final int CODE_NET_SUCCESS   = 0;
    public static final int CODE_NET_ERROR     = -2;
    public static final int CODE_CACHE_ERROR   = -3;
    public static final int CODE_JSON_ERR      = -4;

    /**
     * Set as msg on every CODE_NET_ERROR response built by dispatchNetError.
     */
    public static final String STR_NET_ERROR = "网络不佳，稍后重试！";

    /**
     * Handler on the main looper; dispatchResponse and NetResponse.runOnUiThread both post through
     * it.
     */
    @NonNull
    public static Handler uiHandler = new Handler(Looper.getMainLooper());

    private String url;
    private Map<String, String> queryParams;
    /**
     * Already-encoded k=v&k=v signature produced by Builder.sign; it is added to the URL for GET
     * and to the form body for POST.
     */
    private String signQuery;
    private Map<String, String> bodyParams;
    private boolean appendUrlParam;
    /**
     * Raw cache-mode int, compared with CacheMode.NET_ONLY in enqueue and passed unchanged to
     * getUrlString for GET.
     */
    private int cacheModeValue;
    private int cacheVersion  = 1;
    private Type rspType;
    private boolean postRequest  = false;
    private boolean callbackOnUi = true;


    /**
     * Private, so instances come only from Builder.build().
     */
    private NetRequest() {

    }

    /**
     * @return 已填充 usr 参数的 sign 参数 Map
     */
    public static Map<String, String> createDefaultSignParam() {
        // Returns a new mutable map already holding the current user name under usr, ready to
        // extend and pass to Builder.sign.
        Map<String, String> params = new HashMap<>();
        params.put("usr", PluginRely.getUserName());
        return params;
    }

    public Map<String, String> body() {
        return bodyParams;
    }

    public int cacheMode() {
        return cacheModeValue;
    }

    /**
     * @param listener 接收到请求结果的回调
     */
    public void enqueue(@Nullable DataState dataState, @Nullable NetListener listener) {
        // If this DataState is already loading, the call does nothing: no request is sent and the
        // listener gets no callback.
        if (dataState != null && dataState.loading) {
            return;
        }
        if (dataState != null) {
            // Set before sending. It is cleared by the first network event of any kind, or by the
            // send-failure path below.
            dataState.loading = true;
        }
        PluginRely.IPluginHttpListener netListener = new PluginRely.IPluginHttpListener() {
            @Override
            public void onHttpEvent(int event, Object data, Object... objects) {
                // Cleared for every event code, including codes the switch ignores. The cache
                // listener never resets it.
                if (dataState != null) {
                    dataState.loading = false;
                }
                switch (event) {
                    // network failure events
                    case -1:
                    // Events -1 and 0 are reported as a network error and never reach the parser.
                    case 0: {
                        if (listener != null) {
                            dispatchNetError(listener);
                        }
                        break;
                    }
                    // response received
                    case 5: {
                        if (listener != null) {
                            // String.valueOf yields the text "null" for a null payload, so the
                            // parser never receives a null reference.
                            String returnStr = String.valueOf(data);
                            try {
                                NetResponse response = JSON.parseObject(returnStr, NetResponse.class);
                                // If parsing yields null or throws, the raw text becomes msg under
                                // CODE_JSON_ERR, so the listener still gets one callback for this
                                // event.
                                if (response == null) {
                                    response = new NetResponse();
                                    response.code = CODE_JSON_ERR;
                                    response.msg = returnStr;
                                }
                                dispatchResponse(listener, response);
                            } catch (Exception e) {
                                NetResponse response = new NetResponse();
                                response.code = CODE_JSON_ERR;
                                response.msg = returnStr;
                                dispatchResponse(listener, response);
                            }
                        }
                        break;
                    }
                }
            }
        };
        // Any mode other than NET_ONLY installs a cache listener; with NET_ONLY the cache listener
        // stays null.
        boolean netOnly = cacheMode() == CacheMode.NET_ONLY.getRequstType();
        PluginRely.IPluginHttpCacheListener cacheListener = null;
        if (!netOnly) {
            cacheListener = new PluginRely.IPluginHttpCacheListener() {
                @Override
                public boolean isCacheAvailable(String responseBody, Object... objects) {
                    // Each cached body is parsed and dispatched separately from the network
                    // callback. A parsed cache entry has its code overwritten with
                    // CODE_CACHE_SUCCESS, so it reaches onSuccess whatever code was stored. Text
                    // that cannot be parsed becomes CODE_CACHE_ERROR. The method returns true
                    // whether or not a listener exists.
                    if (listener != null) {
                        String cacheStr = String.valueOf(responseBody);
                        try {
                            NetResponse response = JSON.parseObject(cacheStr, NetResponse.class);
                            if (response == null) {
                                response = new NetResponse();
                                response.code = CODE_CACHE_ERROR;
                                response.msg = cacheStr;
                            } else {
                                response.code = CODE_CACHE_SUCCESS;
                            }
                            dispatchResponse(listener, response);
                        } catch (Exception e) {
                            NetResponse response = new NetResponse();
                            response.code = CODE_CACHE_ERROR;
                            response.msg = cacheStr;
                            dispatchResponse(listener, response);
                        }
                    }
                    return true;
                }
            };
        }
        try {
            PluginRely.HttpChannelContainer httpChannelContainer;
            // For POST, the signature travels in the body built by encodeBody, and only the
            // NET_ONLY flag is passed on, not the full cache mode.
            if (isPost()) {
                String postUrl = url;
                if (appendUrlParam) {
                    // Works on a local copy, so the url field stays as built.
                    postUrl = PluginRely.appendURLParam(postUrl);
                }
                // Query params are still appended to the URL for POST; the body carries only
                // bodyParams and the signature.
                postUrl = UrlUtil.appendUrlQuery(postUrl, queryParams);
                httpChannelContainer = PluginRely.postUrlString(netOnly, postUrl, netListener,
                        cacheListener, encodeBody());
            } else {
                // For GET, buildUrl carries both the query params and the signature, and the full
                // cache-mode int is passed.
                httpChannelContainer = PluginRely.getUrlString(cacheMode(), buildUrl(),
                        netListener, cacheListener);
            }
            // Stored only after the send call returns. If sending throws, the exception is logged,
            // a network error is dispatched and DataState.loading is cleared.
            HttpCancelable httpCancelable = new HttpCancelable(httpChannelContainer);
            // Replaces any earlier handle, so DataState.cancel() reaches only the latest request.
            if (dataState != null) {
                dataState.cancelable = httpCancelable;
            }
        } catch (Exception e) {
            // Resetting loading here matters because no network event will arrive to clear it, and
            // without the reset every later enqueue on this DataState would return early.
            LOG.E("NetRequest", e.getMessage());
            if (dataState != null) {
                dataState.loading = false;
            }
            if (listener != null) {
                dispatchNetError(listener);
            }
        }
    }

    /**
     * Builds a CODE_NET_ERROR response with a null body and routes it through dispatchResponse, so
     * it follows callbackOnUi and ends in onFail.
     */
    private void dispatchNetError(@NonNull NetListener listener) {
        NetResponse response = new NetResponse();
        response.code = CODE_NET_ERROR;
        response.msg = NetRequest.STR_NET_ERROR;
        response.body = null;
        dispatchResponse(listener, response);
    }

    /**
     * @return 缓存版本
     */
    public int getCacheVersion() {
        return cacheVersion;
    }

    public boolean isPost() {
        return postRequest;
    }

    public Type rspClz() {
        return rspType;
    }

    /**
     * Joins body entries as key=value pairs separated by &, encoding values but not keys, then
     * appends the signature. Example: body {a: "x y"} with signQuery usr=u1 gives a=x+y&usr=u1,
     * with pair order following HashMap iteration.
     */
    private String encodeBody() {
        StringBuilder body = new StringBuilder();
        if (bodyParams != null && bodyParams.size() > 0) {
            for (String key : bodyParams.keySet()) {
                body.append(key);
                body.append("=");
                body.append(URLEncoder.encode(bodyParams.get(key)));
                body.append("&");
            }
        }
        // Runs only when the loop wrote something; an empty body followed by the signature usr=u1
        // yields &usr=u1.
        if (body.length() > 0) { // remove last "&"
            body.delete(body.length() - 1, body.length());
        }

        if (!TextUtils.isEmpty(signQuery)) {
            body.append("&");
            body.append(signQuery);
        }
        return body.toString();
    }

    /**
     * Builds the GET URL: optional PluginRely parameters first, then query params via UrlUtil,
     * then a separator chosen by whether a ? is already present, then the signature. Example: a/b
     * with no query and sign usr=u1 gives a/b?usr=u1; with no sign the result ends in a bare ?.
     */
    private String buildUrl() {
        String fullUrl = url;
        if (appendUrlParam) {
            fullUrl = PluginRely.appendURLParam(fullUrl);
        }
        fullUrl = UrlUtil.appendUrlQuery(fullUrl, queryParams);
        StringBuilder urlBuilder = new StringBuilder(fullUrl);
        if (fullUrl.contains("?")) {
            urlBuilder.append("&");
        } else {
            urlBuilder.append("?");
        }
        // append sign
        if (!TextUtils.isEmpty(signQuery)) {
            urlBuilder.append(signQuery);
        }
        return urlBuilder.toString();
    }

    /**
     * Call the {@link NetListener#onFail} or {@link NetListener#onSuccess} in ui thread or not.
     */
    private void dispatchResponse(@NonNull final NetListener listener,
                                  @NonNull final NetResponse response) {
        // Success is decided when the runnable runs, from the response code alone.
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                boolean isSuccess = response.code == CODE_CACHE_SUCCESS || response.code ==
                        CODE_NET_SUCCESS;
                if (isSuccess) {
                    listener.onSuccess(response);
                } else {
                    listener.onFail(response);
                }
            }
        };
        // Posting defers the callback to a later main-loop turn even when already on the main
        // thread. Otherwise the callback runs synchronously on the thread that delivered the
        // event, or on the enqueue caller's thread for send failures.
        if (callbackOnUi) {
            uiHandler.post(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * Reusable, mutable collector of request settings. Its defaults are GET, NET_ONLY, cache
     * version 1, PluginRely URL parameters appended, and callbacks on the UI thread.
     */
    public static class Builder {

        private String url;
        private Map<String, String> queryParams;
        private String sign;
        /**
         * build() passes a copy of this map to the request, so a later clear() leaves the built
         * request's body intact.
         */
        private Map<String, String> body             = new HashMap<>();
        private boolean urlAppend                    = true;
        private int cacheMode                        = CacheMode.NET_ONLY.getRequstType();
        private int cacheVersion                     = 1;
        private Type rspType;
        private boolean isPost           = false;
        private boolean callbackOnUiThread = true;

        /**
         * Keeps the caller's map itself, so a later clear() empties that map. A null map makes the
         * built request send no body pairs.
         */
        public Builder body(Map<String, String> body) {
            this.body = body;
            return this;
        }

        public NetRequest build() {
            NetRequest netRequest = new NetRequest();
            netRequest.url = url;
            netRequest.signQuery = sign;
            // The body is copied here; queryParams below is handed over by reference, so the
            // request and the builder share that map.
            netRequest.bodyParams = body == null ? null : new HashMap<>(body);
            netRequest.rspType = rspType;
            netRequest.appendUrlParam = urlAppend;
            netRequest.cacheModeValue = cacheMode;
            netRequest.cacheVersion = cacheVersion;
            netRequest.queryParams = queryParams;
            netRequest.postRequest = isPost;
            netRequest.callbackOnUi = callbackOnUiThread;
            return netRequest;
        }

        public Builder cacheMode(int cacheMode) {
            this.cacheMode = cacheMode;
            return this;
        }

        public Builder cacheVersion(int version) {
            this.cacheVersion = version;
            return this;
        }

        /**
         * Choose to call the {@link NetListener#onFail} or {@link NetListener#onSuccess} in ui
         * thread or not.
         *
         * @param uiThread in ui thread or not.
         */
        public Builder callbackOnUiThread(boolean uiThread) {
            this.callbackOnUiThread = uiThread;
            return this;
        }

        /**
         * Resets the sign, the POST flag, URL appending and the cache settings, and empties body.
         * url, queryParams, rspType and callbackOnUiThread keep their values for the next build.
         */
        public void clear() {
            sign = null;
            urlAppend = true;
            cacheMode = CacheMode.NET_ONLY.getRequstType();
            if (null != body) {
                body.clear();
            }
            isPost = false;
            cacheVersion = 1;
        }

        public Builder isPost(boolean isPost) {
            this.isPost = isPost;
            return this;
        }

        public Builder queryParam(String key, String value) {
            if (queryParams == null) {
                queryParams = new HashMap<>();
            }
            queryParams.put(key, value);
            return this;
        }

        /**
         * The first map passed is adopted by reference, so later queryParam calls write into the
         * caller's map; maps passed afterwards are merged into it.
         */
        public Builder queryParams(Map<String, String> queryParams) {
            if (this.queryParams == null) {
                this.queryParams = queryParams;
            } else {
                this.queryParams.putAll(queryParams);
            }
            return this;
        }

        public Builder rspClz(Type type) {
            this.rspType = type;
            return this;
        }

        /**
         * Turns params into an encoded k=v&k=v signature after PluginRely.addSignParam has
         * processed the map. Null or empty keys and values are dropped, and values are URL-encoded
         * while keys are not. Example: usr=u1 and q="a b" give usr=u1&q=a+b, in map order. A null
         * map leaves any earlier signature in place.
         */
        @SuppressWarnings("SpellCheckingInspection")
        public Builder sign(Map<String, String> params) {
            if (params == null) {
                return this;
            }
            PluginRely.addSignParam(params);
            StringBuilder signParams = new StringBuilder(10);
            signParams.setLength(0);
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry == null) {
                    continue;
                }
                String key = entry.getKey();
                String val = entry.getValue();
                if (TextUtils.isEmpty(key) || TextUtils.isEmpty(val)) {
                    continue;
                }
                signParams.append(entry.getKey() + "=" + URLEncoder.encode(entry.getValue()) + "&");
            }
            String signStr = signParams.toString();
            // Cuts the final &. With no kept entries the signature is the empty string, which
            // buildUrl and encodeBody both skip through their isEmpty checks.
            sign = signStr.length() < 1 ? "" : signStr.substring(0, signStr.length() - 1);
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        /**
         * Passing false skips PluginRely.appendURLParam for both GET and POST.
         */
        public Builder urlAppend(boolean append) {
            this.urlAppend = append;
            return this;
        }

    }

}
