/*
 * Holds endpoint URLs built on PluginRely.URL_BASE_PHP and builds signed query strings for them.
 * Both getRedDotURL and UrlBuilder.build collect parameters in a map, pass it to a sign-parameter
 * helper, then turn it into a query string appended to a base URL. The builder also adds the
 * current user name and runs the result through PluginRely.appendURLParam. The constants are
 * computed once, when the class loads, from the base value at that moment.
 */
package com.torbedor.iReader.common.util;

import androidx.annotation.NonNull;
import android.text.TextUtils;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;

import java.util.HashMap;
import java.util.Map;

public final class HelpUrls {


	/**
	 * URLs ending in "&" or "?" expect more parameters to be appended directly.
	 */
	public static final String HELP_URL = PluginRely.URL_BASE_PHP	+ "/zyuc/api/help?fid=41&";
	public static final String SOBOT_URL = PluginRely.URL_BASE_PHP	+ "/zyuc/api/sobot?fid=41&";
	public static final String HISTORY_URL = PluginRely.URL_BASE_PHP + "/zyuc/api/history?fid=41&";
	public static final String SEARCH_URL = PluginRely.URL_BASE_PHP + "/zyuc/help?act=search";
	public static final String FEEDBACK_URL = PluginRely.URL_BASE_PHP + "/zyuc/help?act=feedback";
	public static final String MY_FEEDBACK_URL = PluginRely.URL_BASE_PHP + "/zyuc/help?act=myfeedback";


	public static final String MY_FEEDBACK_DETAIL_URL = PluginRely.URL_BASE_PHP + "/fe3/zybook/helpcenter/myDetail.html?Act=myFeedBack&id=-1";

	public static final String TASK_URL =  PluginRely.URL_BASE_PHP+"/zyam/app/app.php?ca=Welfare.Index&pagePos=task";

	public static final String CARD_URL =  PluginRely.URL_BASE_PHP+"/zyuc/api/card?";

	public static final String GIFT_URL = PluginRely.URL_BASE_PHP + "/zyuc/gift/index?";

	public static final String CARD_RULE_URL = PluginRely.URL_BASE_PHP+"/zyuc/card/rule?pagePos=excharge";

	public static final String WELFARE_URL = PluginRely.URL_BASE_PHP+"/zyam/app/app.php?ca=Welfare.Index";

	public static final String PERKS_SUBMIT_URL = PluginRely.URL_BASE_PHP + "/zyam/app/app.php?ca=Perks.Submit";

    public static final String PROFILE_UPLOAD_URL =  PluginRely.URL_BASE_PHP + "/zyuc/api/profile/upload";
	
	/**
	 * Builds a fresh map on every call, so nothing carries over between calls; CARD_URL already
	 * ends in "?", so the parameter string goes straight after it.
	 */
	public static String getRedDotURL() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("act", "red");
		AppUtil.addSignParam(params);
		return CARD_URL + AppUtil.getUrledParamStr(params, "");
	}

	/**
	 * build writes into the same map that addParam fills, so calling build again starts with the
	 * entries the earlier call added, such as "usr".
	 */
	public final static class UrlBuilder {
		private String baseUrl;
		private Map<String, String> params;

		public UrlBuilder(@NonNull final String baseUrl) {
			this.baseUrl = baseUrl;
			this.params = new HashMap<>();
		}

		/**
		 * A repeated key replaces its earlier value.
		 */
		public final UrlBuilder addParam(final String key, final String value) {
			this.params.put(key, value);
			return this;
		}

		public final String build() {
			String usr = PluginRely.getUserName();
			// A null or empty user name leaves "usr" out of the map.
			if(!TextUtils.isEmpty(usr)){
				this.params.put("usr", usr);
			}
			
			PluginRely.addSignParam(this.params);
			String param = PluginRely.getUrledParamStr(this.params, new String[]{"usr"});
			LOG.D("getSignUrl", "getSignUrl sign: " + param);
			// A "?" is always inserted here, so baseUrl must not already have a query string.
			return PluginRely.appendURLParam(this.baseUrl + "?" + param);
		}
	}
}
