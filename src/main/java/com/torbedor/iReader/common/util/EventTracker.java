/*
 * Builds EventMapData records from loose string arguments and hands them to PluginRely as click or
 * exposure events. Arguments that are null or empty are skipped, so those fields keep whatever
 * EventMapData sets by default.
 */
package com.torbedor.iReader.common.util;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torbedor.iReader.common.model.EventMapData;
import com.torbedor.iReader.Platform.Collection.behavior.repair.EventConfig;
import com.torbedor.iReader.plugin.PluginRely;

/**
 * Description $埋点公共类
 */
public class EventTracker {

    // 通用点击事件
    public static void eventClick(
            String page_type,
            String page_name,
            String page_key,
            String cli_res_type,
            String cli_res_name,
            String cli_res_id,
            String block_type,
            String block_name,
            String block_id,
            String block_pos,
            String extKey,
            String extValue
    ) {
        EventMapData data = new EventMapData();
        // Each field is copied only when non-empty, so passing null or "" leaves the EventMapData
        // default in place.
        if (!TextUtils.isEmpty(page_type)) {
            data.page_type = page_type;
        }
        if (!TextUtils.isEmpty(page_name)) {
            data.page_name = page_name;
        }
        if (!TextUtils.isEmpty(page_key)) {
            data.page_key = page_key;
        }
        if (!TextUtils.isEmpty(cli_res_type)) {
            data.cli_res_type = cli_res_type;
        }
        if (!TextUtils.isEmpty(cli_res_name)) {
            data.cli_res_name = cli_res_name;
        }
        if (!TextUtils.isEmpty(cli_res_id)) {
            data.cli_res_id = cli_res_id;
        }
        if (!TextUtils.isEmpty(block_type)) {
            data.block_type = block_type;
        }
        if (!TextUtils.isEmpty(block_name)) {
            data.block_name = block_name;
        }
        if (!TextUtils.isEmpty(block_id)) {
            data.block_id = block_id;
        }
        if (!TextUtils.isEmpty(block_pos)) {
            data.block_pos = block_pos;
        }
        // The ext map gets one entry, and only when both the key and the value are non-empty.
        // Otherwise ext is not assigned at all.
        if (!TextUtils.isEmpty(extKey) && !TextUtils.isEmpty(extValue)) {
            ArrayMap map = new ArrayMap();
            map.put(extKey, extValue);
            data.ext = map;
        }

        // Uses the single-argument PluginRely.clickEvent, which takes the data object itself.
        PluginRely.clickEvent(data);

    }

    /**
     * 反馈入口点击事件
     *
     * @param type 事件扩展中 type 的值
     */
    public static void eventFeedBackClick(
            String page_type,
            String cli_res_type,
            String cli_res_name,
            String cli_res_id,
            String block_type,
            String block_name,
            String block_id,
            String type) {

        EventMapData data = new EventMapData();
        // page_type is assigned unconditionally, so null or "" overwrites the default, unlike the
        // other fields.
        data.page_type = page_type;
        if (!TextUtils.isEmpty(cli_res_type)) {
            data.cli_res_type = cli_res_type;
        }
        if (!TextUtils.isEmpty(cli_res_name)) {
            data.cli_res_name = cli_res_name;
        }
        if (!TextUtils.isEmpty(cli_res_id)) {
            data.cli_res_id = cli_res_id;
        }
        if (!TextUtils.isEmpty(block_type)) {
            data.block_type = block_type;
        }
        if (!TextUtils.isEmpty(block_name)) {
            data.block_name = block_name;
        }
        // block_id is checked only for null, so an empty string is still stored.
        if (block_id != null) {
            data.block_id = block_id;
        }

        // With a non-empty type, ext holds exactly one entry under the key "type".
        if (!TextUtils.isEmpty(type)) {
            ArrayMap map = new ArrayMap();
            map.put("type", type);
            data.ext = map;
        }

        PluginRely.clickEvent(data);
    }

    public static void eventShowPref(String entry) {
        EventMapData data = new EventMapData();
        data.page_type = "read_prefer";
        data.page_name = "阅读偏好页面";
        data.cli_res_type = "show";
        ArrayMap map = new ArrayMap();
        // entry is stored even when null or empty.
        map.put("entry", entry);
        data.ext = map;

        // Sent at once as an exposure event, the same path EventReporter.showEvent takes with
        // isImmediate2Server true.
        JSONObject paramData = (JSONObject) JSON.toJSON(data);
        PluginRely.showEvent(null, true, new EventConfig.Builder().setParamData(paramData).build());
    }

}
