// Replacement of the app server's reading-money and voucher accounts: each user's balance, voucher grants and records, paged by tab and kind (account.json).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class AccountArea implements AppServer.Area
{
    static final int NOT_SIGNED_IN = 50000;
    static final int BAD_SIGN = 40001;
    static final int BAD_REQUEST = 40000;

    private JSONObject data;

    @Override
    public void load()
    {
        data = AppServer.data("account.json");
    }

    @Override
    public void register(Map<String, AppServer.Api> routes)
    {
        routes.put("/zyuc/api/user/consume", this::consume);
        routes.put("/zyuc/api/user/asset", this::asset);
    }

    /** The user's account, or null when the request is not a signed one of a known user. */
    private JSONObject user(AppServer.Request request)
    {
        return request.user().isEmpty() ? null : data.getJSONObject("users").getJSONObject(request.user());
    }

    /**
     * Records: type=yuebing|voucher, tab=get|use|expire, act=book|ting|other for "use"; page and pageSize.
     * {head:{totals, addresses}, pageInfo:{totalPage, perPage, currentPage}, list:[record]}
     */
    private String consume(AppServer.Request request)
    {
        JSONObject user = user(request);
        if (user == null)
        {
            return AppServer.fail(NOT_SIGNED_IN, "请先登录");
        }
        if (!request.signed("usr"))
        {
            return AppServer.fail(BAD_SIGN, "签名错误");
        }
        String type = request.param("type");
        String tab = request.param("tab");
        JSONObject account = user.getJSONObject(type);
        if (account == null)
        {
            return AppServer.fail(BAD_REQUEST, "未知账户：" + type);
        }
        List<JSONObject> records = new ArrayList<>();
        if ("use".equals(tab))
        {
            JSONArray kind = account.getJSONObject("use").getJSONArray(request.param("act"));
            if (kind == null)
            {
                return AppServer.fail(BAD_REQUEST, "未知分类：" + request.param("act"));
            }
            for (Object item : kind)
            {
                records.add((JSONObject) item);
            }
        }
        else if ("get".equals(tab) && "yuebing".equals(type))
        {
            for (Object item : account.getJSONArray("get"))
            {
                records.add((JSONObject) item);
            }
        }
        else if ("get".equals(tab))
        {
            for (JSONObject grant : grants(account))
            {
                JSONObject record = new JSONObject(true);
                record.put("title", grant.getString("title"));
                record.put("time", grant.getString("time"));
                record.put("voucher", "+" + grant.getIntValue("amount"));
                record.put("expirationTime", grant.getString("expirationTime"));
                records.add(record);
            }
        }
        else if ("expire".equals(tab) && "voucher".equals(type))
        {
            for (JSONObject grant : grants(account))
            {
                if (expired(grant))
                {
                    JSONObject record = new JSONObject(true);
                    record.put("title", grant.getIntValue("amount") - grant.getIntValue("used") + "代金券");
                    record.put("time", grant.getString("expirationTime"));
                    records.add(record);
                }
            }
        }
        else
        {
            return AppServer.fail(BAD_REQUEST, "未知分栏：" + tab);
        }

        int perPage = Math.max(1, request.intParam("pageSize", 20));
        int totalPage = Math.max(1, (records.size() + perPage - 1) / perPage);
        int page = Math.max(1, request.intParam("page", 1));
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * perPage; i < Math.min(records.size(), page * perPage); i++)
        {
            list.add(records.get(i));
        }
        JSONObject pageInfo = new JSONObject(true);
        pageInfo.put("totalPage", totalPage);
        pageInfo.put("perPage", perPage);
        pageInfo.put("currentPage", page);
        JSONObject body = new JSONObject(true);
        body.put("head", head(user));
        body.put("pageInfo", pageInfo);
        body.put("list", list);
        return AppServer.ok(body);
    }

    /** Vouchers about to expire: not expired yet, expiring within soonDays; act=voucher, page and pageSize. */
    private String asset(AppServer.Request request)
    {
        JSONObject user = user(request);
        if (user == null)
        {
            return AppServer.fail(NOT_SIGNED_IN, "请先登录");
        }
        if (!request.signed("usr"))
        {
            return AppServer.fail(BAD_SIGN, "签名错误");
        }
        if (!"voucher".equals(request.param("act")))
        {
            return AppServer.fail(BAD_REQUEST, "未知操作：" + request.param("act"));
        }
        LocalDate soon = today().plusDays(data.getIntValue("soonDays"));
        List<JSONObject> expiring = new ArrayList<>();
        for (JSONObject grant : grants(user.getJSONObject("voucher")))
        {
            if (!expired(grant) && remaining(grant) > 0 && !date(grant.getString("expirationTime")).isAfter(soon))
            {
                expiring.add(grant);
            }
        }
        expiring.sort(Comparator.comparing(grant -> grant.getString("expirationTime")));
        int perPage = Math.max(1, request.intParam("pageSize", 5));
        int totalPage = Math.max(1, (expiring.size() + perPage - 1) / perPage);
        int page = Math.max(1, request.intParam("page", 1));
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * perPage; i < Math.min(expiring.size(), page * perPage); i++)
        {
            JSONObject item = new JSONObject(true);
            item.put("title", remaining(expiring.get(i)) + "代金券");
            item.put("expireTime", expiring.get(i).getString("expirationTime").substring(0, 10) + " 到期");
            list.add(item);
        }
        JSONObject pageInfo = new JSONObject(true);
        pageInfo.put("totalPage", totalPage);
        pageInfo.put("perPage", perPage);
        pageInfo.put("currentPage", page);
        JSONObject body = new JSONObject(true);
        body.put("expireCount", String.valueOf(expiring.size()));
        body.put("pageInfo", pageInfo);
        body.put("list", list);
        return AppServer.ok(body);
    }

    /** Totals and the server's pages (recharge, records, consumption). */
    private JSONObject head(JSONObject user)
    {
        int vouchers = 0;
        for (JSONObject grant : grants(user.getJSONObject("voucher")))
        {
            if (!expired(grant))
            {
                vouchers += remaining(grant);
            }
        }
        JSONObject pages = data.getJSONObject("pages");
        String server = System.getProperty("app.server");
        JSONObject head = new JSONObject(true);
        head.put("totalAmount", user.getJSONObject("yuebing").getIntValue("balance"));
        head.put("totalVoucher", vouchers);
        head.put("tag", data.getString("tag"));
        head.put("rechargeUrl", server + pages.getString("recharge"));
        head.put("rechargeRecordUrl", server + pages.getString("rechargeRecord"));
        head.put("consumeUrl", server + pages.getString("consume"));
        head.put("signUrl", server + pages.getString("sign"));
        return head;
    }

    private static List<JSONObject> grants(JSONObject voucher)
    {
        List<JSONObject> grants = new ArrayList<>();
        for (Object item : voucher.getJSONArray("grants"))
        {
            grants.add((JSONObject) item);
        }
        return grants;
    }

    private static int remaining(JSONObject grant)
    {
        return grant.getIntValue("amount") - grant.getIntValue("used");
    }

    private boolean expired(JSONObject grant)
    {
        return date(grant.getString("expirationTime")).isBefore(today());
    }

    private LocalDate today()
    {
        return LocalDate.parse(data.getString("today"));
    }

    private static LocalDate date(String time)
    {
        return LocalDate.parse(time.substring(0, 10));
    }
}
