package com.torbedor.iReader.common.feedback2;

import com.torbedor.iReader.common.util.CommonUtil;
import com.torbedor.iReader.plugin.PluginRely;

import org.json.JSONException;
import org.json.JSONObject;

final class FeedBackSubmitListener implements PluginRely.IPluginHttpListener {
    final CardActionHost presenter;

    FeedBackSubmitListener(CardActionHost feedBack) {
        this.presenter = feedBack;
    }

    @Override // com.torbedor.iReader.plugin.PluginRely.IPluginHttpListener
    public final <T> void onHttpEvent(int i, Object obj, Object... objArr) {
        if (i == 0) {
            PluginRely.showToast("请检查网络连接");
        } else if (i == 5) {
            try {
                JSONObject jSONObject = new JSONObject(String.valueOf(obj));
                int i2 = jSONObject.getInt("code");
                String optString = jSONObject.optString("msg");
                if (i2 != 0) {
                    PluginRely.showToast(optString);
                } else {
                    // Success work is posted to the UI thread. SubmitSuccessRunnable checks view
                    // attachment itself; this listener does not.
                    CommonUtil.runOnUiThread(new SubmitSuccessRunnable(this));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // This runs after every event, including JSON errors and unknown event codes, so the
        // presenter always gets false here and is redrawn.
        CardActionHost.access$2300(this.presenter, false);
        this.presenter.notifyDataChanged(true);
    }
}
