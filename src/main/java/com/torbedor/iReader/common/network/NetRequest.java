/*
 * Holds one request's settings and renders them as URL and body strings. url() joins params onto
 * the URL, and urlPostParams() puts params and body into the POST body. The precomputed sign
 * string comes last in both. Body values are URL-encoded there, while params values are not.
 * urlPost() adds query params and plugin info to the base URL instead.
 */
package com.torbedor.iReader.common.network;

import android.text.TextUtils;

import com.torbedor.iReader.common.model.CacheMode;
import com.torbedor.iReader.common.util.UrlUtil;
import com.torbedor.iReader.plugin.PluginRely;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Built only by Builder, which hands over its maps by reference. Builder.clear() drops them
 * without emptying them, so requests already built keep theirs.
 */
public class NetRequest {

    private String baseUrl;    //访问的 URL 地址,不包含QUERY参数
    private Map<String, Object> params; // 拼接在url后的参数
    private Map<String, String> queryParams;//query参数
    private boolean loadMore;   //是否加载更多数据
    /**
     * Already encoded key=value pairs joined by '&', prepared by Builder.sign.
     */
    private String signParams;
    private boolean fromUser;
    private boolean urlAppend;
    private Map<String, String> bodyParams;
    /**
     * Type the response body is parsed into; null or Void makes NetCall skip parsing.
     */
    private Type responseType;
    /**
     * Integer request type taken from CacheMode; NetCall compares it with 10.
     */
    private int cacheMode;

    private NetRequest() {

    }

    public Map<String, String> body() {
        return bodyParams;
    }

    public int cacheMode() {
        return cacheMode;
    }

    public boolean fromUser() {
        return fromUser;
    }

    public boolean isLoadMore() {
        return loadMore;
    }

    public Type rspClz() {
        return responseType;
    }


    /**
     * 获取HTTP请求最终真正的 URL ,包括拼接的参数和签名参数
     * 只能用于GET请求
     */
    public String url() {

        // With no base URL or no params, only the optional append is applied: no '?' is added, and
        // sign params are not added on this path.
        if (TextUtils.isEmpty(baseUrl) || params == null || params.size() == 0)
            return urlAppend ? PluginRely.appendURLParam(baseUrl) : baseUrl;

        if (urlAppend) {
            baseUrl = PluginRely.appendURLParam(baseUrl);
        }
        StringBuilder stringBuilder = new StringBuilder(baseUrl);
        // Picks the separator so an existing query string is extended, e.g. 'a?x=1' becomes
        // 'a?x=1&k=v'.
        if (baseUrl.contains("?")) {
            stringBuilder.append("&");
        } else {
            stringBuilder.append("?");
        }

        for (String key : params.keySet()) {
            stringBuilder.append(key);
            stringBuilder.append("=");
            // Values are appended as they are, without encoding, unlike body values.
            stringBuilder.append(params.get(key));
            stringBuilder.append("&");
        }
        // Drops the trailing '&' left by the loop; params is non-empty here, so one is always
        // present.
        stringBuilder.delete(stringBuilder.length() - 1, stringBuilder.length());
        if (!TextUtils.isEmpty(signParams)) {
            stringBuilder.append("&");
            stringBuilder.append(signParams);
        }
        return stringBuilder.toString();

    }

    /**
     * 用于POST上传post参数请求
     */
    public String urlPost() {
        // An empty base URL returns early, without query params or plugin info.
        if (TextUtils.isEmpty(baseUrl)) {
            return urlAppend ? PluginRely.appendURLParam(baseUrl) : baseUrl;
        }
        if (urlAppend) {
            baseUrl = PluginRely.appendURLParam(baseUrl);
        }
        // Query params go onto the URL here; params and body travel separately through
        // urlPostParams().
        baseUrl = UrlUtil.appendUrlQuery(baseUrl, queryParams);
        baseUrl = UrlUtil.appendPluginInfo(baseUrl);
        return baseUrl;
    }

    /**
     * POST附带的请求参数
     */
    public String urlPostParams() {
        // Example: params {a:1}, body {b:"x y"} and sign "s=z" give "a=1&b=x+y&s=z".
        StringBuilder stringBuilder = new StringBuilder();
        if (params != null && params.size() > 0) {
            for (String key : params.keySet()) {
                stringBuilder.append(key);
                stringBuilder.append("=");
                stringBuilder.append(params.get(key));
                stringBuilder.append("&");
            }
        }
        if (bodyParams != null && bodyParams.size() > 0) {
            for (String key : bodyParams.keySet()) {
                stringBuilder.append(key);
                stringBuilder.append("=");
                // Only body values are encoded, and a null body value throws here.
                stringBuilder.append(URLEncoder.encode(bodyParams.get(key)));
                stringBuilder.append("&");
            }
        }

        // Trims the trailing '&' only when something was written.
        if (stringBuilder.length() > 0) {
            stringBuilder.delete(stringBuilder.length() - 1, stringBuilder.length());
        }

        if (!TextUtils.isEmpty(signParams)) {
            // The '&' is added only when something precedes the sign string, so a sign-only body
            // has no leading separator.
            if (stringBuilder.length() > 0) stringBuilder.append("&");
            stringBuilder.append(signParams);
        }

        return stringBuilder.toString();
    }

    /**
     * Collects settings. The defaults are URL append on, cache mode NET_ONLY and an empty body
     * map.
     */
    public static class Builder {
        private String url;
        private Map<String, Object> params;
        private Map<String, String> bodyParams = new HashMap<>();
        private boolean urlAppend = true;
        private String sign;
        private boolean loadMore;
        private boolean fromUser;
        private int cacheMode = CacheMode.NET_ONLY.getRequstType();
        private Type responseType;
        private Map<String, String> queryParams;

        public Builder body(Map<String, String> bodyParams) {
            // Keeps the caller's map by reference; null is allowed, and urlPostParams skips it.
            this.bodyParams = bodyParams;
            return this;
        }

        public NetRequest build() {
            NetRequest request = new NetRequest();
            request.baseUrl = url;
            request.params = params;
            request.loadMore = loadMore;
            request.signParams = sign;
            request.fromUser = fromUser;
            request.bodyParams = bodyParams;
            request.responseType = responseType;
            request.urlAppend = urlAppend;
            request.cacheMode = cacheMode;
            request.queryParams = queryParams;
            return request;
        }

        public Builder cacheMode(int mode) {
            this.cacheMode = mode;
            return this;
        }

        /**
         * Resets the builder for reuse. url and response type are kept, and query params, params
         * and body are dropped; a map passed to body() is left as it was.
         */
        public void clear() {
            this.sign = null;
            this.queryParams = null;
            this.loadMore = false;
            this.fromUser = false;
            this.urlAppend = true;
            this.cacheMode = CacheMode.NET_ONLY.getRequstType();

            params = null;
            bodyParams = null;
        }

        public Builder fromUser(boolean fromUser) {
            this.fromUser = fromUser;
            return this;
        }

        public Builder isLoadMore(boolean loadMore) {
            this.loadMore = loadMore;
            return this;
        }

        public Builder param(String key, Object value) {
            // Null or empty keys are dropped silently; a repeated key overwrites the earlier
            // value.
            if (TextUtils.isEmpty(key)) return this;
            if (params == null) {
                params = new HashMap<>();
            }
            params.put(key, value);
            return this;
        }

        /**
         * 向QUERY中添加key-value参数
         */
        public Builder queryParam(String key, String value) {
            if (queryParams == null) {
                queryParams = new HashMap<>();
            }
            queryParams.put(key, value);
            return this;
        }

        /**
         * 向QUERY中添加Map
         */
        public Builder queryParams(Map<String, String> map) {
            if (queryParams == null) {
                // The first map is adopted by reference, so later queryParam calls write into the
                // caller's map.
                queryParams = map;
            } else {
                queryParams.putAll(map);
            }

            return this;
        }

        /**
         * 请求返回值类型
         */
        public Builder rspClz(Type clz) {
            this.responseType = clz;
            return this;
        }

        /**
         * 拼接签名参数
         */
        public Builder sign(Map<String, String> vals) {
            if (vals == null) return this;
            // vals goes through PluginRely.addSignParam before encoding, so any changes it makes
            // to the map are included; entries with an empty key or value are skipped.
            PluginRely.addSignParam(vals);
            StringBuilder urlEncoded = new StringBuilder(10);
            urlEncoded.setLength(0);
            for (Map.Entry<String, String> entry : vals.entrySet()) {
                if (entry == null) continue;
                String key = entry.getKey();
                String value = entry.getValue();
                if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) continue;
                // Values are URL-encoded and keys are not, e.g. {id:"7", q:"a b"} gives
                // "id=7&q=a+b" in the map's iteration order.
                urlEncoded.append(entry.getKey() + "=" + URLEncoder.encode(entry.getValue()) + "&");
            }
            String sign = urlEncoded.toString();
            // Strips the trailing '&'. If no entry qualified, sign becomes an empty string, which
            // url() and urlPostParams() skip.
            this.sign = sign.length() < 1 ? "" : sign.substring(0, sign.length() - 1);
            return this;
        }

        public Builder url(String val) {
            this.url = val;
            return this;
        }

        public Builder urlAppend(boolean urlAppend) {
            this.urlAppend = urlAppend;
            return this;
        }

    }

}
