// Replacement of the app server's welfare centre: each user's week of daily check-ins and today's reading reward (welfare.json).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public class WelfareArea implements AppServer.Area
{
    private static final String APP = "/zyam/app/app.php";
    private static final String SIGN = "/zybook3/app/app.php";

    private JSONObject data;

    @Override
    public void load()
    {
        data = AppServer.data("welfare.json");
    }

    /** Both paths are shared with other areas by their "ca": this area answers Welfare.Index and Sign.Index. */
    @Override
    public void register(Map<String, AppServer.Api> routes)
    {
        final AppServer.Api app = routes.get(APP);
        routes.put(APP, request -> "Welfare.Index".equals(request.param("ca")) ? welfare(request)
                : app != null ? app.handle(request) : AppServer.fail(40000, "未知操作：" + request.param("ca")));
        final AppServer.Api sign = routes.get(SIGN);
        routes.put(SIGN, request -> "Sign.Index".equals(request.param("ca")) ? checkIn(request)
                : sign != null ? sign.handle(request) : AppServer.fail(40000, "未知操作：" + request.param("ca")));
    }

    /** The page's sections; with act=receive, today's reading reward is received first. */
    private String welfare(AppServer.Request request)
    {
        if (request.user().isEmpty())
        {
            return AppServer.fail(50000, "请先登录");
        }
        JSONObject user = user(request);
        if ("receive".equals(request.param("act")))
        {
            return receive(user);
        }
        JSONObject body = new JSONObject(true);
        body.put("signInfo", signInfo(user));
        body.put("readInfo", readInfo(user));
        JSONObject share = (JSONObject) data.getJSONObject("share").clone();
        share.put("url", System.getProperty("app.server") + share.getString("path"));
        share.remove("path");
        body.put("shareInfo", share);
        return AppServer.ok(body);
    }

    /** Today's check-in: the coins of the day in the week's row go to the user. */
    private String checkIn(AppServer.Request request)
    {
        if (request.user().isEmpty())
        {
            return AppServer.fail(50000, "请先登录");
        }
        JSONObject user = user(request);
        if (user.getBooleanValue("checkedToday"))
        {
            return AppServer.fail(60001, "今天已经签到过了");
        }
        int coins = data.getJSONArray("checkInCoins").getIntValue(user.getIntValue("streak") % 7);
        user.put("checkedToday", true);
        user.put("coins", user.getIntValue("coins") + coins);
        JSONObject body = new JSONObject(true);
        body.put("coins", coins);
        return AppServer.ok(body);
    }

    private String receive(JSONObject user)
    {
        JSONObject read = data.getJSONObject("read");
        if (readStatus(user) != 1)
        {
            return AppServer.fail(60002, readStatus(user) == 2 ? "今天的奖励已经领过了" : "阅读时长还不够哦");
        }
        user.put("readReceived", true);
        user.put("coins", user.getIntValue("coins") + read.getIntValue("coins"));
        JSONObject body = new JSONObject(true);
        body.put("title", "获得" + read.getIntValue("coins") + "阅饼");
        return AppServer.ok(body);
    }

    /** {title, subTitle, mCheckInInfos:[{status, coins, current, name}]}: the days before today's are checked in. */
    private JSONObject signInfo(JSONObject user)
    {
        int today = user.getIntValue("streak") % 7;
        boolean checked = user.getBooleanValue("checkedToday");
        JSONArray coins = data.getJSONArray("checkInCoins");
        JSONArray days = new JSONArray();
        for (int i = 0; i < 7; i++)
        {
            JSONObject day = new JSONObject(true);
            day.put("status", i < today || (i == today && checked) ? 1 : 0);
            day.put("coins", coins.getString(i));
            day.put("current", i == today ? 1 : 0);
            day.put("name", i == today ? "今天" : "第" + (i + 1) + "天");
            days.add(day);
        }
        JSONObject info = new JSONObject(true);
        info.put("title", "每日签到");
        info.put("subTitle", "已连续签到" + (today + (checked ? 1 : 0)) + "天");
        info.put("mCheckInInfos", days);
        return info;
    }

    /** {status, title, subTitle, desc, btnShow, readInterval, reRead}: minutes read today against those needed. */
    private JSONObject readInfo(JSONObject user)
    {
        JSONObject read = data.getJSONObject("read");
        int status = readStatus(user);
        JSONObject info = new JSONObject(true);
        info.put("status", status);
        info.put("title", read.getString("title"));
        info.put("subTitle", "每天阅读满" + read.getIntValue("minutes") + "分钟，可领" + read.getIntValue("coins") + "阅饼");
        info.put("desc", read.getString("desc"));
        info.put("btnShow", status == 0 ? "去阅读" : status == 1 ? "领取奖励" : "已领取");
        info.put("readInterval", user.getFloatValue("readMinutes"));
        info.put("reRead", read.getIntValue("minutes"));
        return info;
    }

    /** 0 reading, 1 the reward may be received, 2 received. */
    private int readStatus(JSONObject user)
    {
        if (user.getBooleanValue("readReceived"))
        {
            return 2;
        }
        return user.getFloatValue("readMinutes") >= data.getJSONObject("read").getIntValue("minutes") ? 1 : 0;
    }

    /** The user's record; a user the data does not know has not checked in or read yet. */
    private JSONObject user(AppServer.Request request)
    {
        JSONObject users = data.getJSONObject("users");
        JSONObject user = users.getJSONObject(request.user());
        if (user == null)
        {
            user = new JSONObject(true);
            users.put(request.user(), user);
        }
        return user;
    }
}
