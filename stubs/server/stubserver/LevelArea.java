// Replacement of the app server's user levels: level gift packages, the level privilege and the upgrade tasks of each user (level.json).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

public class LevelArea implements AppServer.Area
{
    /** Upcoming packages in the level answer's first page; later pages come from levelConfPage. */
    static final int FIRST_PAGE = 3;

    JSONObject data;

    @Override
    public void load()
    {
        data = AppServer.data("level.json");
    }

    @Override
    public void register(Map<String, AppServer.Api> routes)
    {
        routes.put("/zyuc/api/user/level", this::level);
        routes.put("/zyuc/api/user/levelConfPage", this::nextPackages);
        routes.put("/zyuc/api/user/UserGotPackage", this::gotPackages);
        routes.put("/zyuc/api/user/UserGiftBook", this::giftBooks);
        routes.put("/zyuc/api/user/TaskReport", this::reportTask);
        routes.put("/zyuc/api/user/drawLevelGift", this::drawGift);
        routes.put("/zyuc/task/drawreward", this::drawTaskReward);
        // The card API is shared with the gift centre: this area answers its "rebate" act only.
        final AppServer.Api card = routes.get("/zyuc/api/card");
        routes.put("/zyuc/api/card", request -> "rebate".equals(request.param("act")) ? drawPrivilege(request)
                : card != null ? card.handle(request) : AppServer.fail(40000, "未知操作：" + request.param("act")));
    }

    /** {userInfo, levelTag:{total, levelInfo}, rebateInfo, taskInfo} of the signed-in user. */
    private String level(AppServer.Request request)
    {
        String refused = refuse(request);
        if (refused != null)
        {
            return refused;
        }
        JSONObject user = user(request);
        int level = user.getIntValue("level");
        JSONObject userInfo = new JSONObject(true);
        userInfo.put("level", level);
        userInfo.put("avatar", user.getString("avatar"));
        JSONObject next = levelConf(level + 1);
        userInfo.put("exp", next == null ? user.getLongValue("currentExp") : next.getLongValue("exp"));
        userInfo.put("currentExp", user.getLongValue("currentExp"));

        JSONObject body = new JSONObject(true);
        body.put("userInfo", userInfo);
        body.put("levelTag", packagePage(user, level - 1, FIRST_PAGE));
        JSONObject rebate = data.getJSONObject("rebate");
        JSONObject rebateInfo = new JSONObject(true);
        rebateInfo.put("gift", rebate.getString("gift"));
        rebateInfo.put("description", rebate.getString("description"));
        rebateInfo.put("current", user.getIntValue("rebateCurrent"));
        rebateInfo.put("threshold", rebate.getIntValue("threshold"));
        body.put("rebateInfo", rebateInfo);
        JSONArray tasks = new JSONArray();
        for (Object item : data.getJSONArray("tasks"))
        {
            JSONObject task = (JSONObject) item;
            JSONObject answer = new JSONObject(true);
            answer.put("id", task.getString("id"));
            answer.put("name", task.getString("name"));
            answer.put("subTitle", task.getString("subTitle"));
            answer.put("jumpUrl", System.getProperty("app.server") + task.getString("jumpPath"));
            answer.put("giftList", task.getJSONArray("giftList"));
            answer.put("taskType", task.getIntValue("taskType"));
            answer.put("status", taskStatus(user, task.getString("id")));
            tasks.add(answer);
        }
        body.put("taskInfo", tasks);
        return AppServer.ok(body);
    }

    /** The packages after level "rank", "pageSize" of them; total counts all after rank. */
    private String nextPackages(AppServer.Request request)
    {
        String refused = refuse(request);
        if (refused != null)
        {
            return refused;
        }
        return AppServer.ok(packagePage(user(request), request.intParam("rank", 0), request.intParam("pageSize", 10)));
    }

    /** The packages of the levels below the user's, all of them. */
    private String gotPackages(AppServer.Request request)
    {
        String refused = refuse(request);
        if (refused != null)
        {
            return refused;
        }
        JSONObject user = user(request);
        JSONArray list = new JSONArray();
        for (Object item : data.getJSONArray("levels"))
        {
            JSONObject conf = (JSONObject) item;
            if (conf.getIntValue("level") < user.getIntValue("level"))
            {
                list.add(packageOf(user, conf));
            }
        }
        JSONObject page = new JSONObject(true);
        page.put("total", list.size());
        page.put("levelInfo", list);
        return AppServer.ok(page);
    }

    /** The books a "choose_book" gift may be taken as. */
    private String giftBooks(AppServer.Request request)
    {
        String refused = refuse(request);
        if (refused != null)
        {
            return refused;
        }
        JSONArray books = new JSONArray();
        for (Object item : data.getJSONArray("giftBooks"))
        {
            JSONObject book = (JSONObject) ((JSONObject) item).clone();
            book.put("jump_url", System.getProperty("app.server") + "/zybook3/book?bid=" + book.getString("id"));
            books.add(book);
        }
        return AppServer.ok(books);
    }

    /** A task's page was visited: a task that is not a recharge counts as done (status 1). */
    private String reportTask(AppServer.Request request)
    {
        String refused = refuse(request);
        if (refused != null)
        {
            return refused;
        }
        JSONObject task = task(request.param("taskId"));
        if (task == null)
        {
            return AppServer.fail(30001, "任务不存在");
        }
        if (task.getIntValue("taskType") == 1)
        {
            return AppServer.fail(30002, "充值任务在充值后完成");
        }
        JSONObject tasks = user(request).getJSONObject("tasks");
        if (tasks.getIntValue(task.getString("id")) == 0)
        {
            tasks.put(task.getString("id"), 1);
        }
        return AppServer.ok(new JSONObject());
    }

    /** A done task's rewards: experience (typeId 530) and vouchers (9047) go to the user; the task is then claimed (2). */
    private String drawTaskReward(AppServer.Request request)
    {
        String refused = refuse(request, "taskId");
        if (refused != null)
        {
            return refused;
        }
        JSONObject user = user(request);
        JSONObject task = task(request.param("taskId"));
        if (task == null)
        {
            return AppServer.fail(30001, "任务不存在");
        }
        int status = taskStatus(user, task.getString("id"));
        if (status != 1)
        {
            return AppServer.fail(30003, status == 2 ? "奖励已领取" : "任务未完成");
        }
        for (Object item : task.getJSONArray("giftList"))
        {
            JSONObject gift = (JSONObject) item;
            if (gift.getIntValue("typeId") == 530)
            {
                addExp(user, gift.getIntValue("amount"));
            }
            else if (gift.getIntValue("typeId") == 9047)
            {
                user.put("vouchers", user.getIntValue("vouchers") + gift.getIntValue("amount"));
            }
        }
        user.getJSONObject("tasks").put(task.getString("id"), 2);
        return AppServer.ok(new JSONObject());
    }

    /**
     * A level gift: with "giftId" that one gift of a new-style package (a "choose_book" gift needs one of
     * the gift books as "bookId"); without, the whole old-style package ("bookId" then names its books).
     */
    private String drawGift(AppServer.Request request)
    {
        String refused = refuse(request, "packId");
        if (refused != null)
        {
            return refused;
        }
        JSONObject user = user(request);
        JSONObject conf = packageConf(request.param("packId"));
        if (conf == null)
        {
            return AppServer.fail(20001, "礼包不存在");
        }
        if (conf.getIntValue("level") > user.getIntValue("level"))
        {
            return AppServer.fail(20002, "等级不足");
        }
        String giftId = request.param("giftId");
        if (giftId.isEmpty())
        {
            if (conf.getBooleanValue("isNew"))
            {
                return AppServer.fail(20003, "请逐个领取礼品");
            }
            if (user.getJSONArray("claimedPacks").contains(conf.getString("packId")))
            {
                return AppServer.fail(20004, "礼包已领取");
            }
            if (!conf.getString("giftBookIds").equals(request.param("bookId")))
            {
                return AppServer.fail(20005, "赠书不符");
            }
            user.getJSONArray("claimedPacks").add(conf.getString("packId"));
            for (Object item : conf.getJSONArray("gifts"))
            {
                grant(user, (JSONObject) item);
            }
            for (String bookId : conf.getString("giftBookIds").split(","))
            {
                if (!bookId.isEmpty())
                {
                    user.getJSONArray("books").add(bookId);
                }
            }
        }
        else
        {
            JSONObject gift = giftOf(conf, giftId);
            if (gift == null || !conf.getBooleanValue("isNew"))
            {
                return AppServer.fail(20006, "礼品不存在");
            }
            if (user.getJSONObject("claimedGifts").containsKey(giftId))
            {
                return AppServer.fail(20004, "礼品已领取");
            }
            if ("rebate".equals(gift.getString("giftType")))
            {
                return AppServer.fail(20007, "特权自动生效");
            }
            JSONObject book = null;
            if ("choose_book".equals(gift.getString("giftType")))
            {
                book = giftBook(request.param("bookId"));
                if (book == null)
                {
                    return AppServer.fail(20005, "请选择一本书");
                }
                user.getJSONArray("books").add(book.getString("id"));
            }
            user.getJSONObject("claimedGifts").put(giftId, book == null ? "" : book.getString("id"));
            grant(user, gift);
        }
        JSONObject body = new JSONObject(true);
        body.put("cmd", new JSONArray());
        return AppServer.ok(body);
    }

    /** The level privilege: each full threshold of the month's spending is claimed, the rest stays. */
    private String drawPrivilege(AppServer.Request request)
    {
        if (request.user().isEmpty())
        {
            return AppServer.fail(50000, "请先登录");
        }
        if (!request.signed("act"))
        {
            return AppServer.fail(40001, "签名错误");
        }
        JSONObject user = user(request);
        int threshold = data.getJSONObject("rebate").getIntValue("threshold");
        int current = user.getIntValue("rebateCurrent");
        if (threshold <= 0 || current < threshold)
        {
            return AppServer.fail(20008, "未达到领取条件");
        }
        user.put("rebateClaimed", user.getIntValue("rebateClaimed") + current / threshold);
        user.put("rebateCurrent", current % threshold);
        return AppServer.ok(new JSONObject());
    }

    // ---- state ----

    /** The user's record; a user the data does not know starts at level 1. */
    JSONObject user(AppServer.Request request)
    {
        JSONObject users = data.getJSONObject("users");
        JSONObject user = users.getJSONObject(request.user());
        if (user == null)
        {
            user = newUser();
            users.put(request.user(), user);
        }
        return user;
    }

    private static JSONObject newUser()
    {
        JSONObject user = new JSONObject(true);
        user.put("level", 1);
        user.put("currentExp", 0);
        user.put("avatar", "");
        user.put("rebateCurrent", 0);
        user.put("claimedPacks", new JSONArray());
        user.put("claimedGifts", new JSONObject());
        user.put("books", new JSONArray());
        user.put("tasks", new JSONObject());
        return user;
    }

    private void addExp(JSONObject user, int amount)
    {
        long exp = user.getLongValue("currentExp") + amount;
        int level = user.getIntValue("level");
        for (JSONObject next = levelConf(level + 1); next != null && exp >= next.getLongValue("exp"); next = levelConf(level + 1))
        {
            exp -= next.getLongValue("exp");
            level++;
        }
        user.put("level", level);
        user.put("currentExp", exp);
    }

    /** What a gift gives: vouchers and coupons to the user's account, vip days. */
    void grant(JSONObject user, JSONObject gift)
    {
        String type = gift.getString("giftType");
        if ("voucher".equals(type) || "coupon".equals(type) || "vip".equals(type))
        {
            user.put(type + "s", user.getIntValue(type + "s") + gift.getIntValue("amount"));
        }
    }

    private int taskStatus(JSONObject user, String taskId)
    {
        JSONObject task = task(taskId);
        JSONObject tasks = user.getJSONObject("tasks");
        return tasks.containsKey(taskId) ? tasks.getIntValue(taskId) : task == null ? 0 : task.getIntValue("status");
    }

    private JSONObject task(String id)
    {
        for (Object item : data.getJSONArray("tasks"))
        {
            if (((JSONObject) item).getString("id").equals(id))
            {
                return (JSONObject) item;
            }
        }
        return null;
    }

    JSONObject levelConf(int level)
    {
        for (Object item : data.getJSONArray("levels"))
        {
            if (((JSONObject) item).getIntValue("level") == level)
            {
                return (JSONObject) item;
            }
        }
        return null;
    }

    private JSONObject packageConf(String packId)
    {
        for (Object item : data.getJSONArray("levels"))
        {
            if (((JSONObject) item).getString("packId").equals(packId))
            {
                return (JSONObject) item;
            }
        }
        return null;
    }

    private static JSONObject giftOf(JSONObject conf, String giftId)
    {
        for (Object item : conf.getJSONArray("gifts"))
        {
            if (((JSONObject) item).getString("giftId").equals(giftId))
            {
                return (JSONObject) item;
            }
        }
        return null;
    }

    private JSONObject giftBook(String id)
    {
        for (Object item : data.getJSONArray("giftBooks"))
        {
            if (((JSONObject) item).getString("id").equals(id))
            {
                return (JSONObject) item;
            }
        }
        return null;
    }

    // ---- answers ----

    /** {total, levelInfo}: the packages of the levels after "after", at most size of them. */
    private JSONObject packagePage(JSONObject user, int after, int size)
    {
        JSONArray list = new JSONArray();
        int total = 0;
        for (Object item : data.getJSONArray("levels"))
        {
            JSONObject conf = (JSONObject) item;
            if (conf.getIntValue("level") > after)
            {
                total++;
                if (list.size() < size)
                {
                    list.add(packageOf(user, conf));
                }
            }
        }
        JSONObject page = new JSONObject(true);
        page.put("total", total);
        page.put("levelInfo", list);
        return page;
    }

    /**
     * One package as the user sees it: status 0 not reached, 1 claimable, 2 claimed; exp is what the
     * user still needs to reach it; new-style gifts carry their own status and the chosen book.
     */
    private JSONObject packageOf(JSONObject user, JSONObject conf)
    {
        int level = user.getIntValue("level");
        boolean reached = conf.getIntValue("level") <= level;
        JSONObject pack = new JSONObject(true);
        pack.put("packId", conf.getString("packId"));
        pack.put("level", conf.getIntValue("level"));
        pack.put("name", conf.getString("name"));
        long need = -user.getLongValue("currentExp");
        for (int l = level + 1; l <= conf.getIntValue("level"); l++)
        {
            need += levelConf(l).getLongValue("exp");
        }
        pack.put("exp", reached ? 0 : need);
        pack.put("isNew", conf.getBooleanValue("isNew"));
        JSONObject claimedGifts = user.getJSONObject("claimedGifts");
        JSONArray gifts = new JSONArray();
        boolean allClaimed = true;
        for (Object item : conf.getJSONArray("gifts"))
        {
            JSONObject gift = (JSONObject) item;
            JSONObject answer = new JSONObject(true);
            answer.put("giftId", gift.getString("giftId"));
            answer.put("giftType", gift.getString("giftType"));
            answer.put("giftDesc", gift.getString("giftDesc"));
            boolean claimed = claimedGifts.containsKey(gift.getString("giftId"));
            allClaimed &= claimed || "rebate".equals(gift.getString("giftType"));
            answer.put("status", !reached ? 0 : claimed ? 2 : 1);
            JSONObject book = claimed ? giftBook(claimedGifts.getString(gift.getString("giftId"))) : null;
            if (book != null)
            {
                JSONObject detail = new JSONObject(true);
                detail.put("bookName", book.getString("name"));
                detail.put("pic_url", book.getString("pic_url"));
                answer.put("bookDetail", detail);
            }
            else if (gift.containsKey("bookDetail"))
            {
                answer.put("bookDetail", gift.getJSONObject("bookDetail"));
            }
            gifts.add(answer);
        }
        pack.put("giftInfo", gifts);
        pack.put("giftBookIds", conf.getString("giftBookIds"));
        boolean claimed = conf.getBooleanValue("isNew") ? allClaimed : user.getJSONArray("claimedPacks").contains(conf.getString("packId"));
        pack.put("status", !reached ? 0 : claimed ? 2 : 1);
        return pack;
    }

    // ---- checks ----

    /**
     * Null when the request may go on: a user is signed in (else 50000) and "sign" covers the given
     * parameters and the user name, which the client signs under an empty key.
     */
    private static String refuse(AppServer.Request request, String... signedKeys)
    {
        if (request.user().isEmpty())
        {
            return AppServer.fail(50000, "请先登录");
        }
        Map<String, String> signed = new TreeMap<>();
        signed.put("", request.user());
        for (String key : signedKeys)
        {
            signed.put(key, request.param(key));
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : signed.entrySet())
        {
            if (text.length() > 0)
            {
                text.append('&');
            }
            text.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return md5(text.toString()).equals(request.param("sign")) ? null : AppServer.fail(40001, "签名错误");
    }

    private static String md5(String text)
    {
        try
        {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)))
            {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }
}
