// Replacement of the app server's help centre (help.json): question types and articles, search, the users' feedback with its conversations, ratings and uploaded pictures, and the smart service with its history.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HelpArea implements AppServer.Area
{
    private static final String FILE_PATH = "/zyuc/files/help/";

    private JSONObject data;
    /** Pictures each user has uploaded: what a new feedback may name. */
    private Map<String, Set<String>> uploads;
    /** Each user's questions to the smart service and its answers, oldest first. */
    private Map<String, JSONArray> history;

    @Override
    public void load()
    {
        data = AppServer.data("help.json");
        uploads = new HashMap<>();
        history = new HashMap<>();
    }

    @Override
    public void register(Map<String, AppServer.Api> routes)
    {
        routes.put("/zyuc/api/help", this::help);
        routes.put("/zyuc/api/sobot", this::sobot);
        routes.put("/zyuc/api/history", this::history);
    }

    /** The help API: one path, the work chosen by "act"; every call is signed over "act". */
    private String help(AppServer.Request request)
    {
        String act = request.param("act");
        if (!request.signed("act"))
        {
            return AppServer.fail(40001, "签名错误");
        }
        switch (act)
        {
            case "all":
                return AppServer.ok(questionTypes());
            case "common":
                return AppServer.ok(questionList(data.getJSONArray("common")));
            case "search":
                return AppServer.ok(search(request));
            case "feedback":
                return AppServer.ok(data.getJSONArray("tags"));
        }
        String user = request.user();
        if (user.isEmpty())
        {
            return AppServer.fail(50000, "请先登录");
        }
        switch (act)
        {
            case "myfeedback":
                return AppServer.ok(records(user, request));
            case "finfo":
                JSONObject feedback = feedback(user, request.param("id"));
                return feedback == null ? AppServer.fail(40004, "反馈不存在") : AppServer.ok(conversation(feedback, request));
            case "add":
                return add(user, request);
            case "upload":
                return upload(user, request);
            case "reply":
                return AppServer.ok(reply(user, request));
            case "grade":
                return AppServer.ok(grade(user, request));
            default:
                return AppServer.fail(40000, "未知操作：" + act);
        }
    }

    // ---- questions ----

    /** {menu:[{tabId, tabName, qList}], redirect:{unbind, change, cancel}, isNeedAi} */
    private JSONObject questionTypes()
    {
        JSONArray menu = new JSONArray();
        for (Object item : data.getJSONArray("menu"))
        {
            JSONObject tab = (JSONObject) item;
            JSONObject answer = new JSONObject(true);
            answer.put("tabId", tab.getString("tabId"));
            answer.put("tabName", tab.getString("tabName"));
            answer.put("qList", questionList(tab.getJSONArray("questions")));
            menu.add(answer);
        }
        JSONObject body = new JSONObject(true);
        body.put("menu", menu);
        body.put("redirect", data.getJSONObject("redirect"));
        body.put("isNeedAi", data.getBooleanValue("isNeedAi"));
        return body;
    }

    private JSONArray questionList(JSONArray ids)
    {
        JSONArray list = new JSONArray();
        for (Object id : ids)
        {
            JSONObject question = question(String.valueOf(id));
            JSONObject answer = new JSONObject(true);
            answer.put("q_id", String.valueOf(id));
            answer.put("title", question.getString("title"));
            answer.put("url", articleUrl(String.valueOf(id)));
            list.add(answer);
        }
        return list;
    }

    private JSONObject question(String id)
    {
        return data.getJSONObject("questions").getJSONObject(id);
    }

    static String articleUrl(String id)
    {
        return System.getProperty("app.server") + "/zyuc/faq/detail?qid=" + id;
    }

    /** The questions whose title or key words hold the keyword, a page of them: [{name, url, keyword}]. */
    private JSONArray search(AppServer.Request request)
    {
        String keyword = request.param("keyword").trim().toLowerCase();
        List<Object> found = new ArrayList<>();
        if (!keyword.isEmpty())
        {
            for (String id : data.getJSONObject("questions").keySet())
            {
                JSONObject question = question(id);
                if ((question.getString("title") + " " + question.getString("keywords")).toLowerCase().contains(keyword))
                {
                    JSONObject item = new JSONObject(true);
                    item.put("name", question.getString("title"));
                    item.put("url", articleUrl(id));
                    item.put("keyword", request.param("keyword").trim());
                    found.add(item);
                }
            }
        }
        return new JSONArray(page(found, request));
    }

    private static List<Object> page(List<Object> all, AppServer.Request request)
    {
        int size = Math.max(1, request.intParam("pageSize", 20));
        int from = Math.max(0, (request.intParam("page", 1) - 1) * size);
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + size));
    }

    // ---- feedback ----

    private List<JSONObject> feedbacks(String user)
    {
        List<JSONObject> mine = new ArrayList<>();
        for (Object item : data.getJSONArray("feedbacks"))
        {
            if (user.equals(((JSONObject) item).getString("user")))
            {
                mine.add((JSONObject) item);
            }
        }
        return mine;
    }

    private JSONObject feedback(String user, String id)
    {
        for (JSONObject feedback : feedbacks(user))
        {
            if (feedback.getString("id").equals(id))
            {
                return feedback;
            }
        }
        return null;
    }

    private String nextId()
    {
        int id = data.getIntValue("nextId");
        data.put("nextId", id + 1);
        return String.valueOf(id);
    }

    /** The user's feedback, newest first, a page of them in groups by day: [{date, dataList:[{id, content, url, tagList, replyState}]}]. */
    private JSONArray records(String user, AppServer.Request request)
    {
        List<Object> mine = new ArrayList<>(feedbacks(user));
        mine.sort((a, b) -> first((JSONObject) b).getString("time").compareTo(first((JSONObject) a).getString("time")));
        JSONArray groups = new JSONArray();
        JSONObject group = null;
        for (Object item : page(mine, request))
        {
            JSONObject feedback = (JSONObject) item;
            String day = first(feedback).getString("time").substring(0, 10);
            if (group == null || !day.equals(group.getString("date")))
            {
                group = new JSONObject(true);
                group.put("date", day);
                group.put("dataList", new JSONArray());
                groups.add(group);
            }
            boolean replied = false;
            for (Object message : feedback.getJSONArray("messages"))
            {
                replied |= ((JSONObject) message).getIntValue("from") == 1;
            }
            JSONObject row = new JSONObject(true);
            row.put("id", feedback.getString("id"));
            row.put("content", first(feedback).getString("content"));
            row.put("url", System.getProperty("app.server") + "/fe3/zybook/helpcenter/myDetail.html?Act=myFeedBack&id=" + feedback.getString("id"));
            row.put("tagList", feedback.getString("tag"));
            row.put("replyState", replied ? 1 : 0);
            group.getJSONArray("dataList").add(row);
        }
        return groups;
    }

    private static JSONObject first(JSONObject feedback)
    {
        return feedback.getJSONArray("messages").getJSONObject(0);
    }

    /** One feedback's messages, oldest first, a page of them in groups by day. */
    private JSONArray conversation(JSONObject feedback, AppServer.Request request)
    {
        JSONArray groups = new JSONArray();
        JSONObject group = null;
        for (Object item : page(new ArrayList<>(feedback.getJSONArray("messages")), request))
        {
            JSONObject message = (JSONObject) item;
            long day = dayStart(message.getString("time"));
            if (group == null || group.getLongValue("date") != day)
            {
                group = new JSONObject(true);
                group.put("date", day);
                group.put("dataList", new JSONArray());
                groups.add(group);
            }
            boolean staff = message.getIntValue("from") == 1;
            JSONObject row = new JSONObject(true);
            row.put("id", message.getString("id"));
            row.put("from", message.getIntValue("from"));
            row.put("showType", message.containsKey("pic") ? 1 : 0);
            row.put("showName", staff ? data.getString("staffName") : "我");
            row.put("showTime", message.getString("time"));
            row.put("content", message.getString("content"));
            row.put("pic", message.getString("pic"));
            row.put("commentState", message.getIntValue("commentState"));
            row.put("solveState", 0);
            group.getJSONArray("dataList").add(row);
        }
        return groups;
    }

    private static long dayStart(String time)
    {
        try
        {
            return new SimpleDateFormat("yyyy-MM-dd").parse(time.substring(0, 10)).getTime() / 1000;
        }
        catch (Exception e)
        {
            throw new IllegalArgumentException(time, e);
        }
    }

    private static String now()
    {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    /** New feedback: a tag, 5 to 200 characters, a mobile number, and pictures this user uploaded. */
    private String add(String user, AppServer.Request request)
    {
        String tag = request.param("feedbackTag");
        String content = request.param("content").trim();
        String mobile = request.param("mobile");
        boolean knownTag = false;
        for (Object item : data.getJSONArray("tags"))
        {
            knownTag |= ((JSONObject) item).getString("name").equals(tag);
        }
        if (!knownTag)
        {
            return AppServer.fail(40010, "请选择问题类型");
        }
        if (content.length() < 5 || content.length() > 200)
        {
            return AppServer.fail(40011, "反馈内容需为5-200个字");
        }
        if (!mobile.matches("1\\d{10}"))
        {
            return AppServer.fail(40012, "请填写正确的手机号");
        }
        List<String> pictures = new ArrayList<>();
        for (String picture : request.param("picUrls").split("\\|"))
        {
            if (!picture.isEmpty())
            {
                if (!uploads.getOrDefault(user, new HashSet<>()).contains(picture))
                {
                    return AppServer.fail(40013, "图片无效，请重新上传");
                }
                pictures.add(picture);
            }
        }
        if (pictures.size() > 9)
        {
            return AppServer.fail(40014, "最多上传9张图片");
        }
        JSONObject feedback = new JSONObject(true);
        feedback.put("id", nextId());
        feedback.put("user", user);
        feedback.put("tag", tag);
        feedback.put("mobile", mobile);
        JSONArray messages = new JSONArray();
        messages.add(message(0, content, null));
        for (String picture : pictures)
        {
            messages.add(message(0, "", picture));
        }
        feedback.put("messages", messages);
        data.getJSONArray("feedbacks").add(feedback);
        JSONObject answer = new JSONObject(true);
        answer.put("code", 0);
        answer.put("msg", "提交成功");
        return answer.toJSONString();
    }

    private JSONObject message(int from, String content, String picture)
    {
        JSONObject message = new JSONObject(true);
        message.put("id", nextId());
        message.put("from", from);
        message.put("content", content);
        if (picture != null)
        {
            message.put("pic", picture);
        }
        message.put("time", now());
        return message;
    }

    /** A picture (multipart part "img"), kept and served; {saveImgurl}. */
    private String upload(String user, AppServer.Request request)
    {
        String url = keepPicture(request);
        if (url == null)
        {
            return AppServer.fail(40020, "图片上传失败");
        }
        uploads.computeIfAbsent(user, key -> new HashSet<>()).add(url);
        JSONObject body = new JSONObject(true);
        body.put("saveImgurl", url);
        return AppServer.ok(body);
    }

    private String keepPicture(AppServer.Request request)
    {
        byte[] picture = part(request, "img");
        if (picture == null || picture.length == 0)
        {
            return null;
        }
        String path = FILE_PATH + nextId() + ".jpg";
        AppServer.FILES.put(path, picture);
        return System.getProperty("app.server") + path;
    }

    /** The bytes of a multipart request's part of that name; a part may run to the body's end. */
    static byte[] part(AppServer.Request request, String name)
    {
        if (request.contentType == null || !request.contentType.contains("boundary="))
        {
            return null;
        }
        byte[] body = request.body;
        byte[] boundary = ("\r\n--" + request.contentType.substring(request.contentType.indexOf("boundary=") + 9).trim())
                .getBytes(StandardCharsets.ISO_8859_1);
        int header = indexOf(body, ("name=\"" + name + "\"").getBytes(StandardCharsets.ISO_8859_1), 0);
        if (header < 0)
        {
            return null;
        }
        int start = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), header);
        if (start < 0)
        {
            return null;
        }
        start += 4;
        int end = indexOf(body, boundary, start);
        return java.util.Arrays.copyOfRange(body, start, end < 0 ? body.length : end);
    }

    private static int indexOf(byte[] data, byte[] what, int from)
    {
        outer:
        for (int i = from; i <= data.length - what.length; i++)
        {
            for (int j = 0; j < what.length; j++)
            {
                if (data[i + j] != what[j])
                {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** The user's reply in a conversation, text or a picture: {status: 1 sent, 0 refused, msg}. */
    private JSONObject reply(String user, AppServer.Request request)
    {
        JSONObject feedback = feedback(user, request.param("id"));
        if (feedback == null)
        {
            return status(0, "反馈不存在");
        }
        if ("image".equals(request.param("type")))
        {
            String url = keepPicture(request);
            if (url == null)
            {
                return status(0, "图片上传失败");
            }
            feedback.getJSONArray("messages").add(message(0, "", url));
        }
        else
        {
            String content = request.param("content").trim();
            if (content.isEmpty())
            {
                return status(0, "回复内容不能为空");
            }
            feedback.getJSONArray("messages").add(message(0, content, null));
        }
        return status(1, "发送成功");
    }

    /** The user's rating of a staff reply in their feedback, once: 5 satisfied, 1 not. */
    private JSONObject grade(String user, AppServer.Request request)
    {
        String id = request.param("id");
        int score = request.intParam("score", 0);
        if (score != 5 && score != 1)
        {
            return status(0, "评价无效");
        }
        for (JSONObject feedback : feedbacks(user))
        {
            for (Object item : feedback.getJSONArray("messages"))
            {
                JSONObject message = (JSONObject) item;
                if (message.getString("id").equals(id) && message.getIntValue("from") == 1)
                {
                    if (message.getIntValue("commentState") != 0)
                    {
                        return status(0, "已评价过");
                    }
                    message.put("commentState", score);
                    return status(1, "评价成功");
                }
            }
        }
        return status(0, "回复不存在");
    }

    private static JSONObject status(int status, String msg)
    {
        JSONObject body = new JSONObject(true);
        body.put("status", status);
        body.put("msg", msg);
        return body;
    }

    // ---- smart service ----

    /** A question (with the learnKey of a suggested one) and its answer, or the rating of an answer (docId, solve). */
    private String sobot(AppServer.Request request)
    {
        String user = request.user();
        if (user.isEmpty() || !request.signed("usr"))
        {
            return AppServer.fail(50000, "请先登录");
        }
        JSONArray mine = history.computeIfAbsent(user, key -> new JSONArray());
        if (request.params.containsKey("solve"))
        {
            return solve(mine, request);
        }
        String question = request.param("question").trim();
        if (question.isEmpty())
        {
            return AppServer.fail(40030, "请输入问题");
        }
        mine.add(entry(0, question));
        JSONObject answer = answer(question, request.param("learnKey"));
        mine.add(answer);
        return AppServer.ok(answer);
    }

    private JSONObject entry(int interactiveType, String text)
    {
        JSONObject entry = new JSONObject(true);
        entry.put("docId", nextId());
        entry.put("interactiveType", interactiveType);
        entry.put(interactiveType == 0 ? "question" : "promptHeader", text);
        entry.put("showName", interactiveType == 0 ? "我" : data.getJSONObject("robot").getString("name"));
        entry.put("showTime", now());
        entry.put("time", System.currentTimeMillis());
        entry.put("solve", 0);
        return entry;
    }

    /** The article whose key (learnKey) or key words fit; else the robot did not understand and offers the common questions. */
    private JSONObject answer(String question, String learnKey)
    {
        String found = null;
        for (String id : data.getJSONObject("questions").keySet())
        {
            if (learnKey.equals("q" + id))
            {
                found = id;
            }
        }
        for (String id : data.getJSONObject("questions").keySet())
        {
            for (String word : question(id).getString("keywords").split(" "))
            {
                if (found == null && word.length() > 1 && question.contains(word))
                {
                    found = id;
                }
            }
        }
        JSONObject robot = data.getJSONObject("robot");
        JSONObject answer;
        if (found == null)
        {
            answer = entry(1, robot.getString("unknown"));
            suggest(answer, suggestions(robot.getJSONArray("suggestions"), null));
        }
        else
        {
            answer = entry(1, question(found).getString("answer"));
            answer.put("learnkey", "q" + found);
            answer.put("relationQuestion", question(found).getString("title"));
            answer.put("url", articleUrl(found));
            for (Object tab : data.getJSONArray("menu"))
            {
                if (((JSONObject) tab).getJSONArray("questions").contains(found))
                {
                    suggest(answer, suggestions(((JSONObject) tab).getJSONArray("questions"), found));
                }
            }
        }
        return answer;
    }

    /** Suggested questions go on their own lines under the answer. */
    private static void suggest(JSONObject answer, JSONArray suggestions)
    {
        answer.put("suggestions", suggestions);
        if (!suggestions.isEmpty())
        {
            answer.put("promptHeader", answer.getString("promptHeader") + "<br/>");
        }
    }

    private JSONArray suggestions(JSONArray ids, String except)
    {
        JSONArray suggestions = new JSONArray();
        for (Object id : ids)
        {
            if (!String.valueOf(id).equals(except))
            {
                JSONObject suggestion = new JSONObject(true);
                suggestion.put("question", question(String.valueOf(id)).getString("title"));
                suggestion.put("learnKey", "q" + id);
                suggestions.add(suggestion);
            }
        }
        return suggestions;
    }

    /** Whether an answer solved the question (1) or not (2), once; an unsolved one gets a hint and the feedback page. */
    private String solve(JSONArray mine, AppServer.Request request)
    {
        int solve = request.intParam("solve", 0);
        for (Object item : mine)
        {
            JSONObject answer = (JSONObject) item;
            if (answer.getIntValue("interactiveType") == 1 && answer.getString("docId").equals(request.param("docId")))
            {
                if (answer.getIntValue("solve") != 0 || (solve != 1 && solve != 2))
                {
                    return AppServer.fail(40031, "已评价过");
                }
                answer.put("solve", solve);
                JSONObject body = new JSONObject(true);
                body.put("hint", solve == 2 ? data.getJSONObject("robot").getString("unsolved") : "");
                body.put("url", solve == 2 ? System.getProperty("app.server") + "/zyuc/help?act=feedback" : "");
                return AppServer.ok(body);
            }
        }
        return AppServer.fail(40032, "回答不存在");
    }

    /**
     * The user's history with the smart service, newest page first and each page oldest first, in
     * days; the first page fixes the time mark (msectime) that later pages go back from. A user
     * without a conversation today is greeted first.
     */
    private String history(AppServer.Request request)
    {
        String user = request.user();
        if (user.isEmpty() || !request.signed("usr"))
        {
            return AppServer.fail(50000, "请先登录");
        }
        JSONArray mine = history.computeIfAbsent(user, key -> new JSONArray());
        long today = dayStart(now()) * 1000;
        boolean todayIsHave = !mine.isEmpty() && mine.getJSONObject(mine.size() - 1).getLongValue("time") >= today;
        if (!request.params.containsKey("msectime") && !todayIsHave)
        {
            JSONObject robot = data.getJSONObject("robot");
            JSONObject greeting = entry(1, robot.getString("greeting"));
            suggest(greeting, suggestions(robot.getJSONArray("suggestions"), null));
            // A greeting is not rated.
            greeting.put("solve", 3);
            mine.add(greeting);
            todayIsHave = true;
        }
        long mark = request.params.containsKey("msectime") ? Long.parseLong(request.param("msectime")) : System.currentTimeMillis();
        List<Object> before = new ArrayList<>();
        for (Object item : mine)
        {
            if (((JSONObject) item).getLongValue("time") <= mark)
            {
                before.add(0, item);
            }
        }
        List<Object> page = new ArrayList<>(page(before, request));
        java.util.Collections.reverse(page);
        JSONArray days = new JSONArray();
        JSONObject day = null;
        for (Object item : page)
        {
            JSONObject entry = (JSONObject) item;
            long start = dayStart(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(entry.getLongValue("time"))));
            if (day == null || day.getLongValue("time") != start)
            {
                day = new JSONObject(true);
                day.put("time", start);
                day.put("datalist", new JSONArray());
                days.add(day);
            }
            day.getJSONArray("datalist").add(entry);
        }
        JSONObject body = new JSONObject(true);
        body.put("msectime", String.valueOf(mark));
        body.put("todayIsHave", todayIsHave);
        body.put("data", days);
        return AppServer.ok(body);
    }
}
