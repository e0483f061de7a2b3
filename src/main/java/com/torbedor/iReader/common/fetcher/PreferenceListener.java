/*
 * Network listener for fetchPreferenceData that keeps the request's type, pid and callback. It
 * sends a failed request to PreferenceFailRunnable on the fetcher's main handler and a received
 * response to handlePreferenceResponse.
 */
package com.torbedor.iReader.common.fetcher;

import com.torbedor.iReader.plugin.PluginRely;

class PreferenceListener implements PluginRely.IPluginHttpListener {
    PreferenceFetcher preferenceFetcher;
    String type;
    String pid;
    PreferenceFetcher.PreferenceCallback callback;

    PreferenceListener(PreferenceFetcher fetcher, String type, String pid, PreferenceFetcher.PreferenceCallback callback) {
        this.preferenceFetcher = fetcher;
        this.type = type;
        this.pid = pid;
        this.callback = callback;
    }

    @Override
    public <T> void onHttpEvent(int evId, Object objHttp, Object... objArgs) {
        switch (evId) {
                    // request failed
                    case 0:
                        if (callback != null) {
                            // The null check happens before posting, so PreferenceFailRunnable can
                            // call the callback without checking.
                            preferenceFetcher.mainHandler.post(new PreferenceFailRunnable(this));
                        }
                        break;
                    // response received
                    case 5: {
                        // isCache is false here, so a parse failure or an empty result does reach
                        // callback.onFail.
                        preferenceFetcher.handlePreferenceResponse(false, String.valueOf(objHttp), type, pid, callback);
                    }
                    break;
                    default:
                        break;
                }
    }
}
