/*
 * Sends click and exposure analytics events built from EventMapData, after converting it with
 * fastjson. In immediate mode, PluginRely receives an EventConfig holding only the parameter data.
 * In deferred mode, an EventConfig is built with a log file under the external ".analysis"
 * directory, a scene number and a topic, and PluginRely.event receives the JSON text. A null input
 * is ignored, and any exception is logged instead of thrown.
 */
package com.torbedor.iReader.common.util;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torbedor.iReader.Platform.Collection.behavior.repair.EventConfig;
import com.torbedor.iReader.common.model.EventMapData;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;

import java.io.File;

public class EventReporter {

    /**
     * 点击事件的上报接口
     * 传EventMapData
     */
    public static void clickEvent(@Nullable EventMapData eventMapData, boolean isImmediate2Server) {
        try {
            if (eventMapData == null) {
                return;
            }
            // Throws ClassCastException if the conversion is not a JSONObject; the catch below
            // logs it.
            JSONObject paramData = (JSONObject) JSON.toJSON(eventMapData);
            if (isImmediate2Server) {
                PluginRely.clickEvent(null, true, new EventConfig.Builder().setParamData(paramData).build());
            } else {
                // The null check guards only the deferred path, which calls paramData.toString();
                // the immediate path passes paramData as it is.
                if (paramData == null) { // 这种情况不应该
                    return;
                }
                // Deferred clicks use their own log file name, scene 7 and topic
                // ireader.user.clicknrt; the topic string is repeated in the call below.
                EventConfig eventConfig =
                        new EventConfig.Builder()
                                .setLogPath(
                                        PluginRely.getAppContext().getExternalFilesDir(".analysis")
                                                + File.separator + ".mob_analysis_no_realtime_click")
                                .setScene(7)
                                .setTopic("ireader.user.clicknrt")
                                .build();

                PluginRely.event("ireader.user.clicknrt", paramData.toString(), eventConfig);

            }
        } catch (Exception e) {
            LOG.E("EventUtil", e.getMessage());
        }
    }

    /**
     * 曝光事件的上报接口
     */
    public static void showEvent(@Nullable EventMapData eventMapData, boolean isImmediate2Server) {
        try {
            if (eventMapData == null) {
                return;
            }
            JSONObject paramData = (JSONObject) JSON.toJSON(eventMapData);
            if (isImmediate2Server) {
                // Exposure events mirror clickEvent, going through PluginRely.showEvent instead of
                // clickEvent.
                PluginRely.showEvent(null, true, new EventConfig.Builder().setParamData(paramData).build());
            } else {
                if (paramData == null) { // 这种情况不应该
                    return;
                }
                // Deferred exposures use a separate log file, scene 6 and topic
                // ireader.user.shown, which must match the topic passed to event.
                EventConfig eventConfig =
                        new EventConfig.Builder()
                                .setLogPath(
                                        PluginRely.getAppContext().getExternalFilesDir(".analysis")
                                                + File.separator + ".mob_analysis_no_realtime_shown")
                                .setScene(6)
                                .setTopic("ireader.user.shown")
                                .build();
                PluginRely.event("ireader.user.shown", paramData.toString(), eventConfig);
            }
        } catch (Exception e) {
            LOG.E("EventUtil", e.getMessage());
        }
    }


}
