/*
 * Wraps a NetRequest.Builder with chained setters that forward to it, then sends the built request
 * through PluginRely as a GET or POST. enqueue builds the request once and registers two
 * listeners: one for network events and one for cache hits. Each outcome becomes a NetResponse
 * routed to onSuccess or onFail by its errorCode. The returned ChannelCancelable cancels the
 * underlying channel. clear() resets the builder so a cached NetCall can be reused for a later
 * request.
 */
package com.torbedor.iReader.common.network;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.common.model.CacheMode;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;

import java.util.Map;

public class NetCall<T> {

    /**
     * Shared by every request built from this call; the setters mutate it, so settings persist
     * across enqueue calls until clear().
     */
    private NetRequest.Builder builder;

    public NetCall(NetRequest.Builder builder) {
        this.builder = builder;
    }

    /**
     * Null-safe reset; ServiceFactory calls it before handing a cached call out again.
     */
    public void clear() {
        if (builder != null) {
            builder.clear();
        }
    }

    /**
     * 网络请求
     *
     * @param callback
     * @return 支持调用 cancelable.cancel()，以及其它方法 ,null代表请求出现异常
     */
    public @Nullable
    ChannelCancelable enqueue(@Nullable final NetCallback<T> callback) {
        // Sends as POST.
        return enqueue(false, callback);
    }

    public NetCall<T> fromUser(boolean fromUser) {
        builder.fromUser(fromUser);
        return this;
    }

    public NetCall<T> isLoadMore(boolean isLoadMore) {
        builder.isLoadMore(isLoadMore);
        return this;
    }

    /**
     * query参数追加
     */
    public NetCall<T> queryParam(String key, String value) {
        builder.queryParam(key, value);
        return this;
    }

    public NetCall<T> queryParams(Map<String, String> queryParams) {
        builder.queryParams(queryParams);
        return this;
    }

    public NetCall<T> body(Map<String, String> body) {
        builder.body(body);
        return this;
    }

    public NetCall<T> cacheMode(CacheMode cacheMode) {
        // Stores the mode's integer request type; enqueue later enables the plugin net cache for
        // any value other than 10.
        builder.cacheMode(cacheMode.getRequstType());
        return this;
    }

    public NetCall<T> sign(Map<String, String> sign) {
        builder.sign(sign);
        return this;
    }

    public NetCall<T> urlAppend(boolean urlAppend) {
        builder.urlAppend(urlAppend);
        return this;

    }

    /**
     * 地址拼接参数追加
     */
    public NetCall<T> urlParam(String key, String value) {
        builder.param(key, value);
        return this;
    }

    /**
     * 地址拼接参数追加
     */
    public NetCall<T> urlParams(Map<String, String> params) {
        // A null map is ignored; each entry goes into the URL params map, and Builder.param skips
        // empty keys.
        if (params != null) {
            for (String key : params.keySet()) {
                builder.param(key, params.get(key));
            }
        }
        return this;
    }


    /**
     * Codes -1 (data served from cache) and 0 count as success; every other code, including the
     * locally set -2, -3 and -4, goes to onFail.
     */
    private void dispatchResponse(@NonNull NetCallback<T> callback, NetResponse<T> response) {
        // -1: 缓存数据, 0: 请求成功
        if (response.errorCode == -1 ||
                response.errorCode == 0) {
            callback.onSuccess(response);

        } else {
            callback.onFail(response);
        }
    }

    /**
     * @param isGet true是get请求 false是post请求，默认post
     * @return null代表请求出现异常
     */
    @Nullable
    public ChannelCancelable enqueue(boolean isGet, @Nullable final NetCallback<T> callback) {
        if (builder == null) {
            return null;
        }
        // Built once per enqueue; both listeners below capture this request and attach it to the
        // responses they create.
        final NetRequest request = builder.build();

        PluginRely.IPluginHttpListener httpListener = new PluginRely.IPluginHttpListener() {

            @SuppressWarnings("unchecked")
            @Override
            public void onHttpEvent(int Event_Type, Object obj, Object... param) {
                switch (Event_Type) {
                    // Event types -1 and 0 both yield a response with errorCode -2, null data and
                    // a fixed error text, which goes to onFail.
                    case -1:
                    case 0:
                        if (callback != null) {
                            NetResponse netResponse = new NetResponse(request);
                            netResponse.errorCode = -2;
                            netResponse.data = null;
                            netResponse.errorMsg = "网络异常";
                            dispatchResponse(callback, netResponse);
                        }
                        break;
                    // Event 5 carries the body as a String. It is parsed only when a response type
                    // is set and is not Void; otherwise the empty response, whose errorCode
                    // defaults to 0, is dispatched as success.
                    case 5:
                        if (callback != null) {
                            NetResponse<T> response = new NetResponse(request);

                            try {
                                if (request.rspClz() != Void.class && request.rspClz() != null) {
                                    // Parses the envelope into code, msg and body, then re-parses
                                    // the body text as the declared type; a missing body makes
                                    // toString() throw, which lands in the catch.
                                    response = JSON.parseObject((String) obj, NetResponse.class);
                                    response.data = JSON.parseObject(response.data.toString(), request.rspClz());

                                    // A nonzero server code is copied into errorCode, so code 3
                                    // gives errorCode 3 and routes to onFail.
                                    if (response.code != 0) {
                                        response.errorCode = response.code;
                                        response.errorMsg = response.msg;
                                    }
                                }
                                dispatchResponse(callback, response);
                            } catch (Exception e) {
                                response.errorCode = -4;
                                response.errorMsg = (String) obj;
                                dispatchResponse(callback, response);
                            }

                        }
                        break;
                }

            }
        };

        PluginRely.IPluginHttpCacheListener cacheHttpListener = new PluginRely.IPluginHttpCacheListener() {

            @SuppressWarnings("unchecked")
            @Override
            public boolean isCacheAvailable(String cacheJson, Object... param) {

                // Cache text is parsed directly as the response type, not as an envelope, and the
                // raw text is kept in origin.
                if (callback != null) {
                    NetResponse<T> response = new NetResponse<>(request);
                    try {
                        if (request.rspClz() != Void.class && request.rspClz() != null) {
                            response.origin = cacheJson;
                            response.data = JSON.parseObject(cacheJson, request.rspClz());
                        }
                        // -1 marks a cache hit, which dispatchResponse treats as success.
                        response.errorCode = -1;
                        response.errorMsg = "cache success";
                        dispatchResponse(callback, response);
                    } catch (Exception e) {
                        LOG.E("log", e.getMessage(), e.getCause());
                        // On a parse failure, -3 routes the response to onFail.
                        response.errorCode = -3;
                        response.errorMsg = "no cache";
                        dispatchResponse(callback, response);
                    }
                }

                // Returns true whether parsing succeeded or not, and even when there is no
                // callback.
                return true;
            }
        };
        try {
            boolean isNetCache = request.cacheMode() != 10;
            // urlPost() is used for GET as well as POST, so query params and plugin info are
            // appended either way; the param string from urlPostParams() is sent only for POST.
            String url = request.urlPost();
            LOG.D("plugin_bookLibrary3_Call", "url: " + url);
            LOG.D("plugin_bookLibrary3_Call", "post: " + request.urlPostParams());
            if (isGet) {
                PluginRely.HttpChannelContainer container = PluginRely.getUrlString(isNetCache,
                        url,
                        httpListener, cacheHttpListener);
                return new ChannelCancelable(container);
            } else {
                PluginRely.HttpChannelContainer container = PluginRely.postUrlString(isNetCache,
                        url,
                        httpListener, cacheHttpListener, request.urlPostParams());
                return new ChannelCancelable(container);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


}
