// Replacement of the app server's "my interactions": each user's notes, book reviews and posts, counted per tab and paged (interact.json).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public class InteractArea implements AppServer.Area
{
    static final int NOT_SIGNED_IN = 50000;

    private JSONObject data;

    @Override
    public void load()
    {
        data = AppServer.data("interact.json");
    }

    @Override
    public void register(Map<String, AppServer.Api> routes)
    {
        routes.put("/zyuc/api/space/interact", this::interact);
    }

    /** act=tabInfo: the tabs with their counts; act=note|comment|topic (topic with secTabId): one page of that list. */
    private String interact(AppServer.Request request)
    {
        JSONObject user = data.getJSONObject("users").getJSONObject(request.user());
        if (request.user().isEmpty() || user == null)
        {
            return AppServer.fail(NOT_SIGNED_IN, "请先登录");
        }
        String act = request.param("act");
        if ("tabInfo".equals(act))
        {
            return AppServer.ok(tabInfo(user));
        }
        JSONObject tab = tab(act);
        if (tab == null)
        {
            return AppServer.fail(40000, "未知操作：" + act);
        }
        String list = act;
        if (tab.containsKey("secTabInfo"))
        {
            list = request.param("secTabId");
            if (!hasChild(tab, list))
            {
                return AppServer.fail(40000, "未知分栏：" + list);
            }
        }
        return AppServer.ok(page(user.getJSONArray(list), request.intParam("page", 1), request.intParam("pageSize", 20)));
    }

    private JSONObject tab(String tabId)
    {
        for (Object item : data.getJSONArray("tabs"))
        {
            if (tabId.equals(((JSONObject) item).getString("tabId")))
            {
                return (JSONObject) item;
            }
        }
        return null;
    }

    private static boolean hasChild(JSONObject tab, String secTabId)
    {
        for (Object item : tab.getJSONArray("secTabInfo"))
        {
            if (secTabId.equals(((JSONObject) item).getString("secTabId")))
            {
                return true;
            }
        }
        return false;
    }

    /** {tabInfo:[{tabId, tabName, tabCount, secTabInfo}]}: notes count every note and idea, the others their records. */
    private JSONObject tabInfo(JSONObject user)
    {
        JSONArray tabs = new JSONArray();
        for (Object item : data.getJSONArray("tabs"))
        {
            JSONObject tab = (JSONObject) item;
            int count = 0;
            if (tab.containsKey("secTabInfo"))
            {
                for (Object child : tab.getJSONArray("secTabInfo"))
                {
                    count += user.getJSONArray(((JSONObject) child).getString("secTabId")).size();
                }
            }
            else if ("note".equals(tab.getString("tabId")))
            {
                for (Object note : user.getJSONArray("note"))
                {
                    count += noteCount((JSONObject) note);
                }
            }
            else
            {
                count = user.getJSONArray(tab.getString("tabId")).size();
            }
            JSONObject answer = new JSONObject(true);
            answer.putAll(tab);
            answer.put("tabCount", String.valueOf(count));
            tabs.add(answer);
        }
        JSONObject body = new JSONObject(true);
        body.put("tabInfo", tabs);
        return body;
    }

    private static int noteCount(JSONObject note)
    {
        return note.getIntValue("notenum") + note.getIntValue("noteScaleNum");
    }

    /** {data:[record], pageInfo:{totalPage, currentPage, pageSize, totalRecord}}; addresses are made absolute on this server. */
    private static JSONObject page(JSONArray records, int page, int pageSize)
    {
        int total = records.size();
        int size = Math.max(1, pageSize);
        int current = Math.max(1, page);
        JSONArray list = new JSONArray();
        for (int i = (current - 1) * size; i < Math.min(total, current * size); i++)
        {
            JSONObject record = (JSONObject) records.getJSONObject(i).clone();
            if (record.containsKey("notenum"))
            {
                int shown = noteCount(record);
                record.put("totalNumText", shown > 999 ? "999+" : String.valueOf(shown));
            }
            absolute(record, "url");
            absolute(record, "pic");
            absolute(record, "avatar");
            if (record.containsKey("circle"))
            {
                JSONObject circle = (JSONObject) record.getJSONObject("circle").clone();
                absolute(circle, "image");
                record.put("circle", circle);
            }
            list.add(record);
        }
        JSONObject pageInfo = new JSONObject(true);
        pageInfo.put("totalPage", (total + size - 1) / size);
        pageInfo.put("currentPage", current);
        pageInfo.put("pageSize", size);
        pageInfo.put("totalRecord", total);
        JSONObject body = new JSONObject(true);
        body.put("data", list);
        body.put("pageInfo", pageInfo);
        return body;
    }

    private static void absolute(JSONObject record, String key)
    {
        String value = record.getString(key);
        if (value != null && value.startsWith("/"))
        {
            record.put(key, System.getProperty("app.server") + value);
        }
    }
}
