/*
 * Sends two kinds of requests to the preference endpoint: reporting a chosen preference (act=set,
 * with prefer and preferId in a form body) and fetching preference data (act=category, with type
 * and pid in the query). Both methods build a signed query from the user name and pass the URL to
 * PluginRely, which answers through an HTTP listener and, for fetches of type "0", also a cache
 * listener. Responses are parsed on the main thread through mainHandler and become
 * PreferenceCallback or PreferenceReportCallback calls; a code of 0 is the only success. The
 * single httpContainer field holds the latest request from either method, so starting one method
 * cancels the request the other started last.
 */
package com.torbedor.iReader.common.fetcher;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.model.ReadPreferenceResponse;
import com.torbedor.iReader.common.util.CommonUtil;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PreferenceFetcher {

    private final static String preferenceUrl = PluginRely.URL_BASE_PHP + "/zyuc/api/set/prefer?";
    /**
     * Handle of the most recent request from either method; each call cancels the earlier request
     * before storing its own.
     */
    private PluginRely.HttpChannelContainer httpContainer;
    /**
     * Public and non-final, so the response paths check it for null before posting;
     * PreferenceListener posts its failures here too.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Result of fetchPreferenceData; type and pid echo the request, so one callback can serve
     * several fetches.
     */
    public interface PreferenceCallback {
        void onSuccess(String type, String pid, ReadPreferenceResponse data);

        void onFail(String type, String pid);
    }

    /**
     * Result of doReportPreference; onSuccess is called only for a response whose code is 0.
     */
    public interface PreferenceReportCallback {
        void onSuccess();

        void onFail();
    }

    /**
     * Posts the preference as a form body. No callback is made when offline (a toast is shown
     * instead), when either argument is empty, or when the request itself fails.
     */
    public void doReportPreference(String preferType, String preferId, final PreferenceReportCallback callback) {

        if (PluginRely.getNetTypeImmediately() == -1) {
            PluginRely.showToast(R.string.tip_net_error);
            return;
        }
        if (TextUtils.isEmpty(preferType) || TextUtils.isEmpty(preferId)) {
            return;
        }

        // Cancelling here also stops a fetch started by fetchPreferenceData, because both methods
        // share this field.
        if (httpContainer != null) {
            httpContainer.cancel();
            httpContainer = null;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("act", "set");
        params.put("usr", PluginRely.getUserName());
        CommonUtil.addSignParam(params);
        StringBuilder sb = new StringBuilder(preferenceUrl);
        sb.append(CommonUtil.getUrledParamStr(params, "usr"));
        sb.append("&from=").append("0");
        sb.append("&plug=").append(75);
        sb.append("&pluginVersion=").append(75);

        final PluginRely.IPluginHttpListener listener = new PluginRely.IPluginHttpListener() {
            @Override
            public <T> void onHttpEvent(int evId, final Object objHttp, Object... objArgs) {
                switch (evId) {
                    // request failed
                    case 0:
                        // A network failure only shows a toast; callback.onFail is not called for
                        // it.
                        if (mainHandler != null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    PluginRely.showToast(R.string.tip_net_error);
                                }
                            });
                        }
                        break;
                    // response received
                    case 5: {
                        if (callback != null) {
                            if(mainHandler != null) {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        JSONObject jsonObj;
                                        try {
                                            // Text that is not a JSON object, including a null
                                            // response turned into the string "null", lands in the
                                            // catch and yields onFail.
                                            jsonObj = new JSONObject(String.valueOf(objHttp));
                                            int code = jsonObj.optInt("code");
                                            if (code == 0) {
                                                callback.onSuccess();
                                            } else {
                                                callback.onFail();
                                            }
                                        } catch (Exception e2) {
                                            callback.onFail();
                                        }
                                    }
                                });
                            }
                        }
                    }
                    break;
                    default:
                        break;
                }
            }
        };
        try {
            Map<String, String> body_params = new HashMap<String, String>();
            body_params.put("prefer", preferType);
            body_params.put("preferId", preferId);
            LOG.D("TAG_temp", "doReportPreference: " + "url: " +
                    PluginRely.appendURLParam(sb.toString()) +
                    " params: " +
                    CommonUtil.getUrledParamStr(body_params, ""));
            // The signed params travel in the URL, while only prefer and preferId go in the POST
            // body.
            httpContainer = PluginRely.postUrlString(false, PluginRely.appendURLParam(sb.toString()),
                    listener, null, CommonUtil.getUrledParamStr(body_params, ""));
        } catch (UnsupportedEncodingException e) {
            // the report is dropped silently
        }
    }

    /**
     * Fetches preference data for a type and pid; cId is used only when type is "1". Network
     * results arrive through PreferenceListener and cached text through cacheListener, and both
     * end in handlePreferenceResponse.
     */
    public void fetchPreferenceData(
            final String type, final String pid, final String cId,
            final PreferenceCallback callback) {

        if (httpContainer != null) {
            httpContainer.cancel();
            httpContainer = null;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("act", "category");
        params.put("usr", PluginRely.getUserName());
        CommonUtil.addSignParam(params);
        StringBuilder sb = new StringBuilder(preferenceUrl);
        sb.append(CommonUtil.getUrledParamStr(params, "usr"));
        sb.append("&plug=").append(75);
        sb.append("&pluginVersion=").append(75);
        sb.append("&type=").append(type);
        sb.append("&pid=").append(pid);
        boolean useCache = false;
        // Only type "1" sends class. Type "0" switches to cache use and is the only case that
        // attaches cacheListener. type and pid are appended exactly as given.
        if ("1".equals(type)) {
            sb.append("&class=").append(cId);
        } else if ("0".equals(type)) {
            useCache = true;
        }

        // A named listener class keeps type, pid and callback, so the failure path can rebuild the
        // onFail call later.
        PluginRely.IPluginHttpListener listener = new PreferenceListener(this, type, pid, callback);

        final PluginRely.IPluginHttpCacheListener cacheListener = new PluginRely.IPluginHttpCacheListener() {
            @Override
            public <T> boolean isCacheAvailable(final String objHttp, Object... objArgs) {
                // Cached text is parsed with isCache true, so a bad or empty cache stays silent
                // instead of calling onFail.
                handlePreferenceResponse(true, String.valueOf(objHttp), type, pid, callback);
                // The return value reports only whether the cached text was non-empty, not whether
                // it parsed.
                return !TextUtils.isEmpty(objHttp);
            }
        };
        String url = PluginRely.appendURLParam(sb.toString());
        LOG.I("TAG_temp", "fetchPreferenceData: url: " + url);
        // useCache is the first argument and also decides whether the cache listener is passed at
        // all.
        httpContainer = PluginRely.getUrlString(useCache,
                url, /* netListener */listener,
                /* cacheListener */useCache ? cacheListener : null);
    }


    /**
     * Package-private so PreferenceListener can call it. Nothing is posted when callback or
     * mainHandler is null. Success needs code 0, a non-empty body and a parsed response with a
     * non-empty data list; for example, a body of {"data":[]} fails. Every other outcome,
     * including a parse exception, goes through notifyPreferenceFail.
     */
    final void handlePreferenceResponse(final boolean isCache, final String json, final String type, final String pid, final PreferenceCallback callback) {
        if (callback != null && mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jsonObj = new JSONObject(json);
                        int code = jsonObj.optInt("code");
                        if (code == 0) {
                            String body = jsonObj.optString("body");
                            if (!CommonUtil.isEmptyNull(body)) {
                                ReadPreferenceResponse data = JSON.parseObject(body, ReadPreferenceResponse.class);
                                if (data != null && data.data != null && !data.data.isEmpty()) {
                                    callback.onSuccess(type, pid, data);
                                } else {
                                    notifyPreferenceFail(isCache, type, pid, callback);
                                }
                            } else {
                                notifyPreferenceFail(isCache, type, pid, callback);
                            }
                        } else {
                            notifyPreferenceFail(isCache, type, pid, callback);
                        }
                    } catch (Exception e) {
                        notifyPreferenceFail(isCache, type, pid, callback);
                    }
                }
            });
        }
    }

    /**
     * Failures of cached data are dropped here, so only network responses reach onFail.
     */
    private void notifyPreferenceFail(boolean isCache, String type, String pid, final PreferenceCallback callback) {
        if (callback != null && !isCache) {
            callback.onFail(type, pid);
        }
    }
}
