// Replacement of the app server's reading preferences (a three-level type tree) and preferred categories, each user's choice stored (prefer.json).
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PreferArea implements AppServer.Area
{
    private static final int MAX_CATEGORY_PICKS = 5;

    private JSONObject data;
    /** Per user: the chosen id tree, as the page sends it. */
    private JSONObject readPicks;
    /** Per user: the picked category ids. */
    private JSONObject categoryPicks;

    @Override
    public void load()
    {
        data = AppServer.data("prefer.json");
        readPicks = data.getJSONObject("readPicks");
        categoryPicks = data.getJSONObject("categoryPicks");
    }

    @Override
    public void register(Map<String, AppServer.Api> routes)
    {
        routes.put("/zyuc/api/set/prefer", this::readPreference);
        routes.put("/zyuc/api/prefer/list", this::categoryList);
        routes.put("/zyuc/api/prefer/save", this::saveCategories);
    }

    // ---- reading preferences: one path, the work chosen by "act", signed over act and usr ----

    private String readPreference(AppServer.Request request)
    {
        if (request.user().isEmpty())
        {
            return AppServer.fail(50000, "请先登录");
        }
        if (!request.signed("act", "usr"))
        {
            return AppServer.fail(40001, "签名错误");
        }
        switch (request.param("act"))
        {
            case "category":
                return "1".equals(request.param("type")) ? thirdTypes(request) : mainTypes(request);
            case "set":
                return setPreference(request);
            default:
                return AppServer.fail(40000, "未知操作：" + request.param("act"));
        }
    }

    /** {data:[main type {id,text,type,isSet,selected,children:[second type {id,text,type,isSet,hasChildren[,children]}]}]} */
    private String mainTypes(AppServer.Request request)
    {
        JSONArray picks = picksOf(request.user());
        JSONArray list = new JSONArray();
        for (Object item : data.getJSONArray("readTypes"))
        {
            JSONObject main = (JSONObject) item;
            JSONObject mainPick = find(picks, main.getString("id"));
            JSONArray secPicks = mainPick == null ? null : mainPick.getJSONArray("children");
            JSONArray children = new JSONArray();
            for (Object child : array(main, "children"))
            {
                JSONObject sec = (JSONObject) child;
                JSONObject secPick = find(secPicks, sec.getString("id"));
                JSONObject answer = type(sec, secPick != null);
                answer.put("hasChildren", array(sec, "children").isEmpty() ? "0" : "1");
                if (secPick != null && !array(sec, "children").isEmpty())
                {
                    answer.put("children", thirdList(sec, secPick.getJSONArray("children")));
                }
                children.add(answer);
            }
            JSONObject answer = type(main, mainPick != null);
            answer.put("selected", String.valueOf(secPicks == null ? 0 : secPicks.size()));
            answer.put("children", children);
            list.add(answer);
        }
        return AppServer.ok(dataOf(list));
    }

    /** The third level below the second-level type "pid": {data:[{id,text,type,isSet}]}. */
    private String thirdTypes(AppServer.Request request)
    {
        String pid = request.param("pid");
        for (Object item : data.getJSONArray("readTypes"))
        {
            JSONObject main = (JSONObject) item;
            for (Object child : array(main, "children"))
            {
                JSONObject sec = (JSONObject) child;
                if (sec.getString("id").equals(pid) && !array(sec, "children").isEmpty())
                {
                    JSONObject mainPick = find(picksOf(request.user()), main.getString("id"));
                    JSONObject secPick = mainPick == null ? null : find(mainPick.getJSONArray("children"), pid);
                    return AppServer.ok(dataOf(thirdList(sec, secPick == null ? null : secPick.getJSONArray("children"))));
                }
            }
        }
        return AppServer.fail(40400, "没有该分类");
    }

    /** Stores the id tree of "preferId" once every id stands where the tree puts it. */
    private String setPreference(AppServer.Request request)
    {
        JSONArray tree;
        try
        {
            tree = JSON.parseArray(request.param("preferId"));
        }
        catch (Exception e)
        {
            return AppServer.fail(40002, "偏好格式错误");
        }
        if (tree == null || tree.isEmpty() || !request.params.containsKey("prefer"))
        {
            return AppServer.fail(40002, "请选择偏好");
        }
        if (!validTree(tree, data.getJSONArray("readTypes"), 1))
        {
            return AppServer.fail(40003, "偏好不存在");
        }
        readPicks.put(request.user(), tree);
        return AppServer.ok(null);
    }

    /** Each node names a type of this level (id and type as in the data), and its children the level below. */
    private boolean validTree(JSONArray nodes, JSONArray types, int level)
    {
        if (nodes == null)
        {
            return true;
        }
        Set<String> seen = new HashSet<>();
        for (Object item : nodes)
        {
            JSONObject node = (JSONObject) item;
            JSONObject type = find(types, node.getString("id"));
            if (type == null || level > 3 || !seen.add(node.getString("id"))
                    || !type.getString("type").equals(node.getString("type")))
            {
                return false;
            }
            if (!validTree(node.getJSONArray("children"), array(type, "children"), level + 1))
            {
                return false;
            }
        }
        return true;
    }

    private JSONArray thirdList(JSONObject sec, JSONArray thirdPicks)
    {
        JSONArray list = new JSONArray();
        for (Object item : array(sec, "children"))
        {
            JSONObject third = (JSONObject) item;
            list.add(type(third, find(thirdPicks, third.getString("id")) != null));
        }
        return list;
    }

    private static JSONObject type(JSONObject source, boolean set)
    {
        JSONObject answer = new JSONObject(true);
        answer.put("id", source.getString("id"));
        answer.put("text", source.getString("text"));
        answer.put("type", source.getString("type"));
        answer.put("isSet", set ? "1" : "0");
        return answer;
    }

    private static JSONObject dataOf(JSONArray list)
    {
        JSONObject body = new JSONObject(true);
        body.put("data", list);
        return body;
    }

    private JSONArray picksOf(String user)
    {
        return readPicks.getJSONArray(user);
    }

    /** The entry of the list whose id is id (numbers and strings alike); null when none. */
    private static JSONObject find(JSONArray list, String id)
    {
        if (list == null)
        {
            return null;
        }
        for (Object item : list)
        {
            if (id.equals(((JSONObject) item).getString("id")))
            {
                return (JSONObject) item;
            }
        }
        return null;
    }

    private static JSONArray array(JSONObject object, String key)
    {
        JSONArray array = object.getJSONArray(key);
        return array == null ? new JSONArray() : array;
    }

    // ---- preferred categories ----

    /** [{id,name,image,children:[{id,name,select}]}]: select 1 for the user's picks. */
    private String categoryList(AppServer.Request request)
    {
        JSONArray picks = categoryPicks.getJSONArray(request.user());
        JSONArray list = new JSONArray();
        for (Object item : data.getJSONArray("categories"))
        {
            JSONObject category = (JSONObject) item;
            JSONObject answer = new JSONObject(true);
            answer.put("id", category.getIntValue("id"));
            answer.put("name", category.getString("name"));
            answer.put("image", category.getString("image"));
            JSONArray children = new JSONArray();
            for (Object child : array(category, "children"))
            {
                JSONObject source = (JSONObject) child;
                JSONObject bean = new JSONObject(true);
                bean.put("id", source.getIntValue("id"));
                bean.put("name", source.getString("name"));
                bean.put("select", picks != null && picks.contains(source.getIntValue("id")) ? 1 : 0);
                children.add(bean);
            }
            answer.put("children", children);
            list.add(answer);
        }
        return AppServer.ok(list);
    }

    /** "ids": one to five different categories (children of the list) become the user's picks. */
    private String saveCategories(AppServer.Request request)
    {
        if (request.user().isEmpty())
        {
            return AppServer.fail(50000, "请先登录");
        }
        Set<Integer> known = new HashSet<>();
        for (Object item : data.getJSONArray("categories"))
        {
            for (Object child : array((JSONObject) item, "children"))
            {
                known.add(((JSONObject) child).getIntValue("id"));
            }
        }
        List<Integer> ids = new ArrayList<>();
        for (String id : request.param("ids").split(","))
        {
            try
            {
                int value = Integer.parseInt(id.trim());
                if (!known.contains(value) || ids.contains(value))
                {
                    return AppServer.fail(40003, "分类不存在");
                }
                ids.add(value);
            }
            catch (NumberFormatException e)
            {
                return AppServer.fail(40002, "请选择1~5项");
            }
        }
        if (ids.isEmpty() || ids.size() > MAX_CATEGORY_PICKS)
        {
            return AppServer.fail(40002, "请选择1~5项");
        }
        categoryPicks.put(request.user(), new JSONArray(new ArrayList<Object>(ids)));
        return AppServer.ok(null);
    }
}
