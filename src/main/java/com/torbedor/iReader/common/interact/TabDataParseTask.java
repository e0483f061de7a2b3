package com.torbedor.iReader.common.interact;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.common.model.ReadFeedBack;
import com.torbedor.iReader.common.util.AppUtil;
import com.torbedor.iReader.plugin.PluginRely;

import org.json.JSONException;
import org.json.JSONObject;

// 解析响应数据并回调结果
final class TabDataParseTask implements Runnable {

    private Object response;
    private String style;
    private String defaultStyle;
    private boolean flag1;
    private boolean flag2;
    private TabInteractApi.TabCallback callback;

    TabDataParseTask(TabInteractApi api, Object response, String style, String defaultStyle, TabInteractApi.TabCallback callback, boolean flag, boolean isCachedReturn) {
        this.response = response;
        this.style = style;
        this.defaultStyle = defaultStyle;
        this.callback = callback;
        this.flag1 = flag;
        this.flag2 = isCachedReturn;
    }

    @Override
    public void run() {
        try {
            JSONObject object = new JSONObject(String.valueOf(this.response));
            int code = object.optInt("code");
            ReadFeedBack readFeedBack;
            String bodyStr;
            if (code == 0) {
                bodyStr = object.optString("body");
                if (!TextUtils.isEmpty(bodyStr)) {
                    readFeedBack = (ReadFeedBack) JSON.parseObject(bodyStr, ReadFeedBack.class);
                    if (readFeedBack != null && readFeedBack.data != null) {
                        for (int i = 0; i < readFeedBack.data.size(); i++) {
                            if (!TextUtils.isEmpty(this.style)) {
                                readFeedBack.data.get(i).mStyle = this.style;
                            } else {
                                readFeedBack.data.get(i).mStyle = this.defaultStyle;
                            }
                            String str = readFeedBack.data.get(i).content;
                            String str2 = readFeedBack.data.get(i).topicContent;
                            String str3 = readFeedBack.data.get(i).replyContent;
                            if (!TextUtils.isEmpty(str)) {
                                readFeedBack.data.get(i).contentSimpleFormat = TextUtils.isEmpty(str) ? null : PluginRely.fromHtml(AppUtil.filterSpecChar(str), 1);
                            }
                            if (!TextUtils.isEmpty(str2)) {
                                readFeedBack.data.get(i).contentSimpleFormat = TextUtils.isEmpty(str2) ? null : PluginRely.fromHtml(AppUtil.filterSpecChar(str2), 1);
                            }
                            if (!TextUtils.isEmpty(str3)) {
                                readFeedBack.data.get(i).replyContentSimpleFormat = TextUtils.isEmpty(str3) ? null : PluginRely.fromHtml(AppUtil.filterSpecChar(str3), 1);
                            }
                        }
                    }
                    this.callback.onSuccess(!TextUtils.isEmpty(this.style) ? this.style : this.defaultStyle, readFeedBack, this.flag1, this.flag2);
                }
            }
        } catch (JSONException | com.alibaba.fastjson.JSONException e) {
            e.printStackTrace();
        }
    }
}
