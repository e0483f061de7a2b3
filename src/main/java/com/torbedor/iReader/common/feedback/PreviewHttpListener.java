/*
 * Turns plugin HTTP events for a preview-images request into tasks posted to the UI thread. Event
 * 0 (request error) and event 5 (result) both hide the progress dialog first, and any other event
 * index is ignored. A result whose "code" is not 0 posts a failure task carrying the JSON; code 0
 * is parsed by PayMessageHandler.parseImages and posted as a success task. Anything thrown while
 * parsing posts a separate failure task, and every task is handed this listener so it can reach
 * the callback.
 */
package com.torbedor.iReader.common.feedback;

import com.torbedor.iReader.common.album.model.PreviewImagesFInterface;
import com.torbedor.iReader.plugin.PluginRely;

import org.json.JSONObject;

final class PreviewHttpListener implements PluginRely.IPluginHttpListener {

    /**
     * May be null: each branch checks it before posting, so with no callback the dialog is still
     * hidden but nothing is reported.
     */
    final FetchCallback callback;

    PreviewHttpListener(FetchCallback callback) {
        this.callback = callback;
    }

    @Override
    public <T> void onHttpEvent(int eventIndex, Object obj, Object... objs) {
        switch (eventIndex) {
            case 0://请求出错
                PluginRely.hideProgressDialog();
                if (null != callback) {
                    PluginRely.runOnUiThread(new FetchFailCode10Task(this));
                }
                break;
            case 5://请求返回结果
                PluginRely.hideProgressDialog();
                try {
                    JSONObject json = new JSONObject(String.valueOf(obj));
                    // A missing "code" defaults to -1, so a reply without it takes the failure
                    // path.
                    int code = json.optInt("code", -1);
                    if (code != 0) {
                        if (null != callback) {
                            PluginRely.runOnUiThread(new FetchFailMsgTask(this, json));
                        }
                        // Leaves the switch here, so a failed reply never reaches parseImages.
                        break;
                    }
                    final PreviewImagesFInterface img = PayMessageHandler.parseImages(json);
                    if (null != callback) {
                        PluginRely.runOnUiThread(new FetchSuccessTask(this, img));
                    }
                } catch (Throwable e) {
                    // Catching Throwable covers a body that is not valid JSON as well as anything
                    // thrown by parseImages.
                    if (null != callback) {
                        PluginRely.runOnUiThread(new FetchFailCode11Task(this));
                    }
                }
                break;
        }//end switch
    }

}
