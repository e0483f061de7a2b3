/*
 * Serves two separate uses. Static helpers load and parse preview-image lists: loadImages requests
 * a URL through PluginRely with listeners that report to a FetchCallback. parseImages turns a
 * reply with code 0 and a non-empty body.images array into a PreviewImagesFInterface. An instance
 * built with a PayResultCallback routes messages by their what code to one method of that
 * callback.
 */
package com.torbedor.iReader.common.feedback;

import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;

import com.torbedor.iReader.common.album.model.ImageInfo;
import com.torbedor.iReader.common.album.model.PreviewImagesFInterface;
import com.torbedor.iReader.common.util.PayResultCallback;
import com.torbedor.iReader.plugin.PluginRely;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayMessageHandler {

    public PayMessageHandler() {
    }

    static PreviewImagesFInterface parseImages(String content) {
        return parsePreviewImages(content);
    }

    static PreviewImagesFInterface parseImages(JSONObject jsonObj) {
        return parsePreviewImages(jsonObj);
    }

    public static final void loadImages(String url, FetchCallback<PreviewImagesFInterface> callback) {
        // An empty or null url returns without any callback.
        if (TextUtils.isEmpty(url)) return;
        PreviewHttpListener httpListener = new PreviewHttpListener(callback);
        CacheCallbackListener cacheListener = new CacheCallbackListener(callback);
        PluginRely.getUrlString(true, PluginRely.appendURLParam(url), httpListener, cacheListener);
    }

    private static PreviewImagesFInterface parsePreviewImages(JSONObject jsonObj) {
        try {
            // code defaults to -1 here, so a reply without code yields null, unlike the feedback
            // tasks, which read a missing code as 0.
            if (jsonObj.optInt("code", -1) == 0) {
                JSONObject bodyObj = jsonObj.optJSONObject("body");
                JSONArray lists = bodyObj != null ? bodyObj.optJSONArray("images") : null;
                int size = lists == null ? 0 : lists.length();
                // A missing body, missing images or an empty array all return null rather than an
                // empty list.
                if (size > 0) {
                    ArrayList<ImageInfo> images = new ArrayList<ImageInfo>();
                    for (int i = 0; i < size; i++) {
                        // An element that is not an object gives null here, the next line then
                        // throws, and the catch turns the whole reply into null.
                        JSONObject obj = lists.optJSONObject(i);
                        ImageInfo info = new ImageInfo();
                        info.title = obj.optString("title");
                        // The image link is URL-decoded with Uri.decode before it is stored.
                        info.setUrl(Uri.decode(obj.optString("image")));
                        images.add(info);
                    }
                    PreviewImagesFInterface ret = new PreviewImagesFInterface();
                    ret.lists = images;
                    // disableDownloadPic defaults to 0, and warning to empty text, when absent.
                    ret.disableDownloadPic = bodyObj != null ? bodyObj.optInt("disableDownloadPic", 0) : 0;
                    ret.warning = bodyObj != null ? bodyObj.optString("warning") : "";
                    return ret;
                }
            }
        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * Text that is not a JSON object is caught and gives null.
     */
    private static PreviewImagesFInterface parsePreviewImages(String content) {
        try {
            JSONObject obj = new JSONObject(content);
            return parsePreviewImages(obj);
        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * Set only by the one-argument constructor, which handleMessage depends on.
     */
    private PayResultCallback payHandler;

    public PayMessageHandler(PayResultCallback handler) {
        payHandler = handler;
    }

    public boolean handleMessage(Message message) {
        boolean ret = false;
        // Each listed what code goes to exactly one payHandler method, and that method's result is
        // returned; any other code returns false without a call.
        switch (message.what) {
            case 614:
                ret = payHandler.zhiFuBaoSuccess(message);
                break;
            case 613:
                ret = payHandler.zhiFuBaoResult(message);
                break;
            case 615:
                ret = payHandler.zhiFuBaoFail(message);
                break;
            case 611:
                ret = payHandler.zhiFuBaoShow(message);
                break;
            case 612:
                ret = payHandler.zhiFuBaoInstall(message);
                break;
            case 617:
                ret = payHandler.zhiFuBaoSDK(message);
                break;
            case 616:
                ret = payHandler.zhiFuBaoClient(message);
                break;
            case 624:
                ret = payHandler.wxSuccess(message);
                break;
            case 625:
                ret = payHandler.wxFail(message);
                break;
            case 626:
                ret = payHandler.wxStart(message);
                break;
            case 629:
                ret = payHandler.qqSuccess(message);
                break;
            case 630:
                ret = payHandler.qqFail(message);
                break;
            case 631:
                ret = payHandler.qqStart(message);
                break;
        }
        return ret;
    }
}
