// Replacement of the app server's enterprise (rent) accounts: each company's groups and sites, and the group and site of each member (enterprise.json).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public class EnterpriseArea implements AppServer.Area
{
    private JSONObject companies;

    @Override
    public void load()
    {
        companies = AppServer.data("enterprise.json").getJSONObject("companies");
    }

    @Override
    public void register(Map<String, AppServer.Api> routes)
    {
        routes.put("/zyuc/api/rent/department", this::groups);
        routes.put("/zyuc/api/rent/set_group", this::setGroup);
        routes.put("/zyuc/api/rent/site", this::sites);
        routes.put("/zyuc/api/rent/set_site", this::setSite);
    }

    /** The user's entry in the company of "companyId"; null when the user is none of its members. */
    private JSONObject member(AppServer.Request request)
    {
        JSONObject company = companies.getJSONObject(request.param("companyId"));
        return company == null || request.user().isEmpty() ? null : company.getJSONObject("members").getJSONObject(request.user());
    }

    private static String notMember()
    {
        return AppServer.fail(40300, "你不是该企业的成员");
    }

    /** {lists:[{id,name,parent_Id,children:[{id,name,parent_id,children:[{id,name,parent_id}]}]}]} */
    private String groups(AppServer.Request request)
    {
        if (member(request) == null)
        {
            return notMember();
        }
        JSONObject body = new JSONObject(true);
        body.put("lists", level(companies.getJSONObject(request.param("companyId")).getJSONArray("groups"), 0, 1));
        return AppServer.ok(body);
    }

    private static JSONArray level(JSONArray groups, int parentId, int depth)
    {
        JSONArray list = new JSONArray();
        for (Object item : groups == null ? new JSONArray() : groups)
        {
            JSONObject group = (JSONObject) item;
            JSONObject answer = new JSONObject(true);
            answer.put("id", group.getIntValue("id"));
            answer.put("name", group.getString("name"));
            // the first level's key is written as the page reads it
            answer.put(depth == 1 ? "parent_Id" : "parent_id", parentId);
            if (depth < 3)
            {
                answer.put("children", level(group.getJSONArray("children"), group.getIntValue("id"), depth + 1));
            }
            list.add(answer);
        }
        return list;
    }

    /** "groupId" must be a group of the company, at any level. */
    private String setGroup(AppServer.Request request)
    {
        JSONObject member = member(request);
        if (member == null)
        {
            return notMember();
        }
        int groupId = request.intParam("groupId", -1);
        if (!contains(companies.getJSONObject(request.param("companyId")).getJSONArray("groups"), groupId))
        {
            return AppServer.fail(40400, "分组不存在");
        }
        member.put("group", groupId);
        JSONObject body = new JSONObject(true);
        body.put("groupId", groupId);
        return AppServer.ok(body);
    }

    private static boolean contains(JSONArray groups, int id)
    {
        for (Object item : groups == null ? new JSONArray() : groups)
        {
            JSONObject group = (JSONObject) item;
            if (group.getIntValue("id") == id || contains(group.getJSONArray("children"), id))
            {
                return true;
            }
        }
        return false;
    }

    /** [{id,name,isSelect}]: the user's own site selected. */
    private String sites(AppServer.Request request)
    {
        JSONObject member = member(request);
        if (member == null)
        {
            return notMember();
        }
        JSONArray list = new JSONArray();
        for (Object item : companies.getJSONObject(request.param("companyId")).getJSONArray("sites"))
        {
            JSONObject site = (JSONObject) item;
            JSONObject answer = new JSONObject(true);
            answer.put("id", site.getIntValue("id"));
            answer.put("name", site.getString("name"));
            answer.put("isSelect", site.getIntValue("id") == member.getIntValue("site"));
            list.add(answer);
        }
        return AppServer.ok(list);
    }

    private String setSite(AppServer.Request request)
    {
        JSONObject member = member(request);
        if (member == null)
        {
            return notMember();
        }
        int siteId = request.intParam("siteId", -1);
        for (Object item : companies.getJSONObject(request.param("companyId")).getJSONArray("sites"))
        {
            if (((JSONObject) item).getIntValue("id") == siteId)
            {
                member.put("site", siteId);
                JSONObject body = new JSONObject(true);
                body.put("siteId", siteId);
                return AppServer.ok(body);
            }
        }
        return AppServer.fail(40400, "站点不存在");
    }
}
