/*
 * Fixed endpoint URLs, each built by appending a path to PluginRely.URL_BASE_PHP when the class
 * initializes. Several end with a trailing ? or & so that more query text can be appended
 * directly. getRedDotURL does this for cardUrl by adding signed parameters.
 */
package com.torbedor.iReader.common.util;

import com.torbedor.iReader.plugin.PluginRely;

import java.util.HashMap;
import java.util.Map;

public class UrlConstants {

    // 帮助
    public static final String helpUrl = PluginRely.URL_BASE_PHP + "/zyuc/api/help?fid=41&";
    // 客服
    public static final String sobotUrl = PluginRely.URL_BASE_PHP + "/zyuc/api/sobot?fid=41&";
    // 历史记录
    public static final String historyUrl = PluginRely.URL_BASE_PHP + "/zyuc/api/history?fid=41&";
    // 帮助搜索
    public static final String searchHelpUrl = PluginRely.URL_BASE_PHP + "/zyuc/help?act=search";
    // 反馈
    public static final String feedbackUrl = PluginRely.URL_BASE_PHP + "/zyuc/help?act=feedback";
    // 我的反馈列表
    public static final String myFeedbackUrl = PluginRely.URL_BASE_PHP + "/zyuc/help?act=myfeedback";
    // 我的反馈详情
    public static final String myFeedbackDetailUrl = PluginRely.URL_BASE_PHP +
            "/fe3/zybook/helpcenter/myDetail.html?Act=myFeedBack&id=-1";

    // 任务中心
    public static final String welfareTaskUrl = PluginRely.URL_BASE_PHP + "/zyam/app/app.php?ca=Welfare.Index&pagePos=task";
    // 卡券
    public static final String cardUrl = PluginRely.URL_BASE_PHP + "/zyuc/api/card?";
    // 礼包
    public static final String giftUrl = PluginRely.URL_BASE_PHP + "/zyuc/gift/index?";
    public static final String cardRuleUrl = PluginRely.URL_BASE_PHP + "/zyuc/card/rule?pagePos=excharge";
    public static final String welfareUrl = PluginRely.URL_BASE_PHP + "/zyam/app/app.php?ca=Welfare.Index";
    public static final String perksSubmitUrl = PluginRely.URL_BASE_PHP + "/zyam/app/app.php?ca=Perks.Submit";
    // 消费记录
    public static final String consumeUrl = PluginRely.URL_BASE_PHP + "/zyuc/api/user/consume?";
    // 用户资产
    public static final String assetUrl =  PluginRely.URL_BASE_PHP + "/zyuc/api/user/asset?";

    public static final String signInUrl = PluginRely.URL_BASE_PHP + "/zybook3/app/app.php?ca=Sign.Index";

    /**
     * Builds cardUrl followed by a query containing act=red, the fields CommonUtil.addSignParam
     * adds, and a0 set to act. a0 is put after addSignParam runs, so the signing step sees the map
     * without it. Because the map is a HashMap, the order of the query pairs is not fixed.
     */
    public static String getRedDotURL(String act) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("act", "red");
        CommonUtil.addSignParam(param);
        param.put("a0", act);
        return cardUrl + CommonUtil.getUrledParamStr(param, "");
    }

}
