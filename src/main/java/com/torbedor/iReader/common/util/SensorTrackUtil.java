/*
 * Sends tracking events through a function registry, gated by a switch read once when the class
 * loads and by a version check. The two-argument overload passes a null fragment; the full
 * overload adds plugin name and version to the properties before invoking the send function.
 */
package com.torbedor.iReader.common.util;

import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.function.FunctionManager;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import org.json.JSONException;
import org.json.JSONObject;

public final class SensorTrackUtil {

	/**
	 * 神策采集开关
	 */
	public static final boolean sensorTrackSwitch = VersionUtil.isVersionAbove794() ?
			(boolean) FunctionManager.getInstance().invokeFunction("SendSensorTrackEventSwitch", Boolean.class)
			: false;

	/**
	 * @param eventName  事件名
	 * @param properties  追加内容
	 */
	public static void trackEvent(String eventName, JSONObject properties) {
		trackEvent(null, eventName, properties);
	}


	/**
	 * @param baseFragment	当前的fragmentPage
	 * @param eventName  事件名
	 * @param properties  追加内容
	 */
	public static void trackEvent(BaseFragment baseFragment, String eventName, JSONObject properties) {
		try {
			if (!sensorTrackSwitch || !VersionUtil.isVersionAbove794()) {
				return;
			}
			if (null == properties) {
				// A null properties object is replaced so the plugin fields can still be attached.
				properties = new JSONObject();
			}

			properties.put("plugin_name", "pluginwebdiff_bookstore3");
			properties.put("plugin_ver", 4.2083303001);

			FunctionManager.getInstance().invokeFunction("SendSensorTrackEvent", new Object[]{eventName, properties, baseFragment});
		} catch (JSONException e) {
			LOG.e(e);
		}
	}
}
