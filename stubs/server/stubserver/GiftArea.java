// Replacement of the app server's gift centre (gift.json): each user's coupons, welfare cards and their payment orders, cash vouchers, gift-card codes and exchanged cards; the level gifts and the level rebate come from the level area's state.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GiftArea implements AppServer.Area
{
    private static final String CARD = "/zyuc/api/card";
    private static final String APP = "/zyam/app/app.php";
    /** Pay channel codes of a welfare card and the keys a payment names them by. */
    private static final String[][] CHANNELS = {{"28", "weixin"}, {"39", "qqwallet"}, {"1", "alipay"}};

    private JSONObject data;
    private int sequence;

    @Override
    public void load()
    {
        data = AppServer.data("gift.json");
        sequence = 0;
    }

    /** The card API is this area's (its "rebate" act is the level area's, which registers after it); of the app API, Perks.Submit. */
    @Override
    public void register(Map<String, AppServer.Api> routes)
    {
        routes.put(CARD, this::card);
        final AppServer.Api app = routes.get(APP);
        routes.put(APP, request -> "Perks.Submit".equals(request.param("ca")) ? submit(request)
                : app != null ? app.handle(request) : AppServer.fail(40000, "未知操作：" + request.param("ca")));
    }

    /** One path, the work chosen by "act"; every call is signed over "act" and needs a signed-in user. */
    private String card(AppServer.Request request)
    {
        String act = request.param("act");
        if (request.user().isEmpty())
        {
            return AppServer.fail(50000, "请先登录");
        }
        if (!request.signed("act"))
        {
            return AppServer.fail(40001, "签名错误");
        }
        JSONObject user = user(request.user());
        int page = Math.max(1, request.intParam("page", 1));
        switch (act)
        {
            case "red":
                return AppServer.ok(red(request, user));
            case "coupon":
                return AppServer.ok(coupons(user, page));
            case "welfare":
                return AppServer.ok(welfare(user, "2".equals(request.param("type")) ? Math.max(2, page) : 1));
            case "voucher":
                return AppServer.ok(vouchers(user, page));
            case "details":
                return details(user, request.param("voucherId"));
            case "upgrade":
                return AppServer.ok(levelGifts(request, 1));
            case "levelgift":
                return AppServer.ok(levelGifts(request, page));
            case "receivepack":
                return receivePackage(request);
            case "exchangelist":
                return AppServer.ok(exchangeList(user, page));
            case "exchange":
                return exchange(request.user(), user, request.param("voucherNum").trim().toUpperCase());
            case "receivegift":
                return receiveCard(user, request.param("voucherNum"));
        }
        return AppServer.fail(40000, "未知操作：" + act);
    }

    // ---- red dots ----

    /** The counts the tabs compare with what the user has seen: usable coupons, welfare cards and vouchers, level gifts to receive. */
    private JSONObject red(AppServer.Request request, JSONObject user)
    {
        JSONObject counts = new JSONObject(true);
        counts.put("upgradeBag", notReceived(request).size());
        counts.put("coupon", split(user.getJSONArray("coupons"), this::couponStatus).get(0).size());
        counts.put("voucher", split(user.getJSONArray("vouchers"), this::voucherStatus).get(0).size());
        counts.put("welfare", split(user.getJSONArray("welfare"), this::welfareStatus).get(0).size());
        JSONObject body = new JSONObject(true);
        body.put("data", counts);
        return body;
    }

    // ---- coupons, welfare cards, vouchers ----

    /** Page 1: every usable coupon and the first page of the used or expired ones; later pages: those alone. */
    private JSONObject coupons(JSONObject user, int page)
    {
        List<List<JSONObject>> parts = split(user.getJSONArray("coupons"), this::couponStatus);
        JSONArray valid = new JSONArray();
        JSONArray invalid = new JSONArray();
        int expiring = 0;
        for (JSONObject owned : parts.get(0))
        {
            valid.add(coupon(owned));
            expiring += soon(owned) ? 1 : 0;
        }
        for (JSONObject owned : page(parts.get(1), page, pageSize()))
        {
            invalid.add(coupon(owned));
        }
        JSONObject body = new JSONObject(true);
        body.put("data", listData(parts, page == 1 ? valid : new JSONArray(), invalid, expiring, page));
        return body;
    }

    private JSONObject coupon(JSONObject owned)
    {
        JSONObject conf = data.getJSONObject("coupons").getJSONObject(owned.getString("coupon"));
        JSONObject item = new JSONObject(true);
        item.put("status", couponStatus(owned));
        item.put("amount", conf.getString("amount"));
        item.put("type", conf.getString("type"));
        item.put("productId", conf.getString("productId"));
        item.put("productName", conf.getString("productName"));
        item.put("expireTime", owned.getString("expireTime") + " 到期");
        item.put("limitKey", conf.getString("limitKey"));
        item.put("limitName", conf.getString("limitName"));
        item.put("instruction", conf.getString("instruction"));
        item.put("isVip", conf.getIntValue("isVip"));
        item.put("useUrl", System.getProperty("app.server") + conf.getString("usePath") + "&couponId=" + owned.getString("id"));
        item.put("remindStatus", "0".equals(couponStatus(owned)) && soon(owned) ? "1" : "0");
        item.put("isNew", owned.getBooleanValue("isNew"));
        return item;
    }

    /** "type=1": every usable card and the first page of the others; "type=2": the others' next pages. */
    private JSONObject welfare(JSONObject user, int page)
    {
        List<List<JSONObject>> parts = split(user.getJSONArray("welfare"), this::welfareStatus);
        JSONArray valid = new JSONArray();
        JSONArray invalid = new JSONArray();
        int expiring = 0;
        for (JSONObject owned : parts.get(0))
        {
            valid.add(welfareCard(owned));
            expiring += soon(owned) ? 1 : 0;
        }
        for (JSONObject owned : page(parts.get(1), page, pageSize()))
        {
            invalid.add(welfareCard(owned));
        }
        JSONObject body = new JSONObject(true);
        body.put("data", listData(parts, page == 1 ? valid : new JSONArray(), invalid, expiring, page));
        return body;
    }

    private JSONObject welfareCard(JSONObject owned)
    {
        JSONObject item = (JSONObject) data.getJSONObject("welfareCards").getJSONObject(owned.getString("card")).clone();
        String status = welfareStatus(owned);
        item.put("key", owned.getString("key"));
        item.put("isInvalid", status);
        item.put("expireTime", owned.getString("expireTime") + " 到期");
        item.put("remindStatus", "0".equals(status) && soon(owned) ? "1" : "0");
        item.put("isNew", owned.getBooleanValue("isNew"));
        return item;
    }

    private JSONObject vouchers(JSONObject user, int page)
    {
        List<List<JSONObject>> parts = split(user.getJSONArray("vouchers"), this::voucherStatus);
        JSONArray valid = new JSONArray();
        JSONArray invalid = new JSONArray();
        int total = 0;
        int expiring = 0;
        for (JSONObject owned : parts.get(0))
        {
            valid.add(voucher(owned));
            total += total(owned) - owned.getIntValue("used");
            expiring += soon(owned) ? total(owned) - owned.getIntValue("used") : 0;
        }
        for (JSONObject owned : page(parts.get(1), page, pageSize()))
        {
            invalid.add(voucher(owned));
        }
        JSONObject listData = listData(parts, page == 1 ? valid : new JSONArray(), invalid, expiring, page);
        listData.put("total", String.valueOf(total));
        JSONObject body = new JSONObject(true);
        body.put("data", listData);
        return body;
    }

    private JSONObject voucher(JSONObject owned)
    {
        String status = voucherStatus(owned);
        JSONObject item = new JSONObject(true);
        item.put("couponId", owned.getString("couponId"));
        item.put("total", String.valueOf(total(owned)));
        item.put("used", owned.getString("used"));
        item.put("balance", String.valueOf(total(owned) - owned.getIntValue("used")));
        item.put("expireTime", owned.getString("expireTime") + " 到期");
        item.put("isNew", owned.getBooleanValue("isNew") ? "1" : "0");
        item.put("status", status);
        item.put("remindStatus", "0".equals(status) && soon(owned) ? "1" : "0");
        return item;
    }

    /** One voucher of the user: its amounts and the grants it is made of. */
    private String details(JSONObject user, String voucherId)
    {
        JSONObject owned = find(user.getJSONArray("vouchers"), "couponId", voucherId);
        if (owned == null)
        {
            return AppServer.fail(20101, "代金券不存在");
        }
        String status = voucherStatus(owned);
        JSONArray rows = new JSONArray();
        for (Object item : owned.getJSONArray("grants"))
        {
            JSONObject grant = (JSONObject) item;
            JSONObject row = new JSONObject(true);
            row.put("remindStatus", "0".equals(status) && soon(owned) ? "1" : "0");
            row.put("status", status);
            row.put("isNew", owned.getBooleanValue("isNew") ? "1" : "0");
            row.put("amount", grant.getString("amount"));
            row.put("createTime", grant.getString("createTime") + " 获得");
            row.put("expireTime", owned.getString("expireTime") + " 到期");
            row.put("giftDesc", grant.getString("giftDesc"));
            rows.add(row);
        }
        JSONObject body = new JSONObject(true);
        body.put("total", String.valueOf(total(owned)));
        body.put("balance", String.valueOf(total(owned) - owned.getIntValue("used")));
        body.put("used", owned.getString("used"));
        body.put("data", rows);
        return AppServer.ok(body);
    }

    /** {total, expiring, valid, invalid, page, pageSize, totalPage}: the pages are those of the invalid part. */
    private JSONObject listData(List<List<JSONObject>> parts, JSONArray valid, JSONArray invalid, int expiring, int page)
    {
        JSONObject listData = new JSONObject(true);
        listData.put("total", String.valueOf(parts.get(0).size()));
        listData.put("expiring", String.valueOf(expiring));
        listData.put("valid", valid);
        listData.put("invalid", invalid);
        listData.put("page", page);
        listData.put("pageSize", pageSize());
        listData.put("totalPage", Math.max(1, (parts.get(1).size() + pageSize() - 1) / pageSize()));
        return listData;
    }

    /** A welfare card's payment: the card must be the user's and usable, the channel one of the card's, the fee the card's. */
    private String submit(AppServer.Request request)
    {
        if (request.user().isEmpty())
        {
            return AppServer.fail(50000, "请先登录");
        }
        JSONObject user = user(request.user());
        JSONObject owned = find(user.getJSONArray("welfare"), "key", request.param("welfareKey"));
        if (owned == null)
        {
            return AppServer.fail(20201, "福利卡不存在");
        }
        if (!"0".equals(welfareStatus(owned)))
        {
            return AppServer.fail(20202, "福利卡不可用");
        }
        JSONObject card = data.getJSONObject("welfareCards").getJSONObject(owned.getString("card"));
        if (!channels(card).contains(request.param("rechargeKey")))
        {
            return AppServer.fail(20203, "不支持的支付方式");
        }
        if (!card.getString("rechargeAmount").equals(request.param("fee")))
        {
            return AppServer.fail(20204, "金额不符");
        }
        JSONObject order = new JSONObject(true);
        order.put("orderId", "wo" + (++sequence));
        order.put("welfareKey", owned.getString("key"));
        order.put("rechargeKey", request.param("rechargeKey"));
        order.put("fee", card.getString("rechargeAmount"));
        order.put("status", "unpaid");
        user.getJSONArray("orders").add(order);
        JSONObject command = new JSONObject(true);
        command.put("Action", "pay");
        command.put("Data", order);
        JSONObject body = new JSONObject(true);
        body.put("command", command.toJSONString());
        return AppServer.ok(body);
    }

    /** The keys a card may be paid by: its one named channel, or each listed code's. */
    private static List<String> channels(JSONObject card)
    {
        List<String> keys = new ArrayList<>();
        String[] codes = card.getString("rechargeType").split(",");
        if (codes.length == 1 && !card.getString("rechargeTypeStr").isEmpty())
        {
            keys.add(card.getString("rechargeTypeStr"));
        }
        for (String code : codes)
        {
            for (String[] channel : CHANNELS)
            {
                if (channel[0].equals(code.trim()))
                {
                    keys.add(channel[1]);
                }
            }
        }
        return keys;
    }

    // ---- gift cards ----

    /** The cards the user has exchanged and not yet received, newest first. */
    private JSONObject exchangeList(JSONObject user, int page)
    {
        List<JSONObject> cards = new ArrayList<>();
        for (Object item : user.getJSONArray("cards"))
        {
            if (!((JSONObject) item).getBooleanValue("received"))
            {
                cards.add(0, (JSONObject) item);
            }
        }
        int size = data.getIntValue("exchangePageSize");
        JSONArray rows = new JSONArray();
        for (JSONObject card : page(cards, page, size))
        {
            JSONObject code = data.getJSONObject("codes").getJSONObject(card.getString("code"));
            JSONObject row = new JSONObject(true);
            row.put("date", card.getString("date"));
            row.put("id", card.getString("id"));
            row.put("titleName", code.getString("titleName"));
            row.put("pic", "");
            row.put("titleDes", code.getString("titleDes"));
            row.put("giftType", code.getString("giftType"));
            row.put("remindStatus", 0);
            rows.add(row);
        }
        JSONObject pageInfo = new JSONObject(true);
        pageInfo.put("page", page);
        pageInfo.put("pageSize", size);
        pageInfo.put("totalPage", Math.max(1, (cards.size() + size - 1) / size));
        pageInfo.put("totals", cards.size());
        JSONObject body = new JSONObject(true);
        body.put("data", rows);
        body.put("pageInfo", pageInfo);
        return body;
    }

    /** A code (of any case) becomes a card in the user's list, once: an unknown code, or one another user has used, is refused. */
    private String exchange(String userName, JSONObject user, String code)
    {
        JSONObject conf = data.getJSONObject("codes").getJSONObject(code);
        if (code.isEmpty() || conf == null)
        {
            return AppServer.fail(206001, "兑换码无效，请核对后重新输入");
        }
        String usedBy = data.getJSONObject("usedCodes").getString(code);
        if (userName.equals(usedBy))
        {
            return AppServer.fail(206009, "您已兑换过该礼卡");
        }
        if (usedBy != null)
        {
            return AppServer.fail(206002, "兑换码已被使用");
        }
        data.getJSONObject("usedCodes").put(code, userName);
        JSONObject card = new JSONObject(true);
        card.put("id", "k" + (++sequence));
        card.put("code", code);
        card.put("date", data.getString("today"));
        card.put("received", false);
        user.getJSONArray("cards").add(card);
        return done("兑换成功，请领取");
    }

    /** Receiving an exchanged card: its vouchers become a voucher of the user. */
    private String receiveCard(JSONObject user, String id)
    {
        JSONObject card = find(user.getJSONArray("cards"), "id", id);
        if (card == null || card.getBooleanValue("received"))
        {
            return AppServer.fail(206003, "礼卡不存在或已领取");
        }
        card.put("received", true);
        JSONObject code = data.getJSONObject("codes").getJSONObject(card.getString("code"));
        if (code.getIntValue("voucher") > 0)
        {
            JSONObject grant = new JSONObject(true);
            grant.put("amount", code.getIntValue("voucher"));
            grant.put("createTime", data.getString("today"));
            grant.put("giftDesc", code.getString("titleName"));
            JSONArray grants = new JSONArray();
            grants.add(grant);
            JSONObject voucher = new JSONObject(true);
            voucher.put("couponId", "v" + (++sequence));
            voucher.put("expireTime", today().plusDays(data.getIntValue("voucherDays")).toString());
            voucher.put("isNew", true);
            voucher.put("grants", grants);
            voucher.put("used", 0);
            user.getJSONArray("vouchers").add(voucher);
        }
        return done("领取成功");
    }

    // ---- level gifts (the level area's packages and rebate) ----

    /**
     * The level packages as the gift centre shows them: those reached and not received, the next ones, and a
     * page of those received; a package's gifts here are those that need no choice (a book to choose and the
     * rebate privilege stay with the level page). Later pages hold received ones only.
     */
    private JSONObject levelGifts(AppServer.Request request, int page)
    {
        LevelArea level = AppServer.area(LevelArea.class);
        JSONObject user = level.user(request);
        JSONArray notReceive = new JSONArray();
        JSONArray next = new JSONArray();
        List<JSONObject> received = new ArrayList<>();
        for (Object item : level.data.getJSONArray("levels"))
        {
            JSONObject conf = (JSONObject) item;
            if (gifts(conf).isEmpty())
            {
                continue;
            }
            if (conf.getIntValue("level") > user.getIntValue("level"))
            {
                if (next.size() < LevelArea.FIRST_PAGE)
                {
                    next.add(levelGift(conf, "LV" + conf.getIntValue("level") + " 可领"));
                }
            }
            else if (received(user, conf))
            {
                received.add(levelGift(conf, "已领取"));
            }
            else
            {
                notReceive.add(levelGift(conf, ""));
            }
        }
        int size = pageSize();
        JSONObject pageInfo = new JSONObject(true);
        pageInfo.put("page", page);
        pageInfo.put("pageSize", size);
        pageInfo.put("totalPage", Math.max(1, (received.size() + size - 1) / size));
        pageInfo.put("totals", received.size());
        JSONObject levelGift = new JSONObject(true);
        levelGift.put("received", new JSONArray(new ArrayList<Object>(page(received, page, size))));
        levelGift.put("notReceive", page == 1 ? notReceive : new JSONArray());
        levelGift.put("next", page == 1 ? next : new JSONArray());
        levelGift.put("pageInfo", pageInfo);

        JSONObject userInfo = new JSONObject(true);
        userInfo.put("avatar", user.getString("avatar"));
        userInfo.put("level", user.getIntValue("level"));
        userInfo.put("exp", user.getIntValue("currentExp"));
        JSONObject nextConf = level.levelConf(user.getIntValue("level") + 1);
        userInfo.put("nextLevel", nextConf == null ? user.getIntValue("level") : nextConf.getIntValue("level"));
        userInfo.put("nextExt", nextConf == null ? 0 : nextConf.getIntValue("exp"));

        JSONObject listData = new JSONObject(true);
        listData.put("userInfo", userInfo);
        listData.put("levelGift", levelGift);
        listData.put("levelRebate", levelRebate(level, user));
        JSONObject body = new JSONObject(true);
        body.put("data", listData);
        return body;
    }

    /** The level rebate (act=rebate, which the level area answers): at the user's level, the rebates claimable now; 0 lets it be claimed. */
    private static JSONObject levelRebate(LevelArea level, JSONObject user)
    {
        JSONObject conf = level.data.getJSONObject("rebate");
        int claimable = conf.getIntValue("threshold") <= 0 ? 0 : user.getIntValue("rebateCurrent") / conf.getIntValue("threshold");
        JSONObject rebate = new JSONObject(true);
        rebate.put("description", conf.getString("description"));
        rebate.put("current", user.getIntValue("level"));
        rebate.put("threshold", claimable);
        rebate.put("buttonName", "领取");
        rebate.put("status", claimable > 0 ? 0 : 1);
        return rebate;
    }

    /** {name, desc, book, isReceived, user_gift_id (the level), amountNum (vouchers), bookNum, receiveName}. */
    private static JSONObject levelGift(JSONObject conf, String receiveName)
    {
        JSONArray desc = new JSONArray();
        int vouchers = 0;
        for (JSONObject gift : gifts(conf))
        {
            desc.add(gift.getString("giftDesc"));
            vouchers += "voucher".equals(gift.getString("giftType")) ? gift.getIntValue("amount") : 0;
        }
        JSONObject item = new JSONObject(true);
        item.put("name", conf.getString("name"));
        item.put("desc", desc);
        item.put("book", conf.getString("giftBookIds"));
        item.put("isReceived", "已领取".equals(receiveName) ? 1 : 0);
        item.put("user_gift_id", conf.getIntValue("level"));
        item.put("amountNum", vouchers);
        item.put("bookNum", 0);
        item.put("receiveName", receiveName);
        return item;
    }

    /** The gifts a package gives here: all of an old-style package's, a new-style one's but a book to choose and the rebate. */
    private static List<JSONObject> gifts(JSONObject conf)
    {
        List<JSONObject> gifts = new ArrayList<>();
        for (Object item : conf.getJSONArray("gifts"))
        {
            JSONObject gift = (JSONObject) item;
            String type = gift.getString("giftType");
            if (!conf.getBooleanValue("isNew") || !"choose_book".equals(type) && !"rebate".equals(type))
            {
                gifts.add(gift);
            }
        }
        return gifts;
    }

    private static boolean received(JSONObject user, JSONObject conf)
    {
        if (!conf.getBooleanValue("isNew"))
        {
            return user.getJSONArray("claimedPacks").contains(conf.getString("packId"));
        }
        for (JSONObject gift : gifts(conf))
        {
            if (!user.getJSONObject("claimedGifts").containsKey(gift.getString("giftId")))
            {
                return false;
            }
        }
        return true;
    }

    private List<JSONObject> notReceived(AppServer.Request request)
    {
        LevelArea level = AppServer.area(LevelArea.class);
        JSONObject user = level.user(request);
        List<JSONObject> list = new ArrayList<>();
        for (Object item : level.data.getJSONArray("levels"))
        {
            JSONObject conf = (JSONObject) item;
            if (!gifts(conf).isEmpty() && conf.getIntValue("level") <= user.getIntValue("level") && !received(user, conf))
            {
                list.add(conf);
            }
        }
        return list;
    }

    /** A package reached and not received ("packId" is its level): its gifts go to the user; an old-style one's "book" must name its books. */
    private String receivePackage(AppServer.Request request)
    {
        LevelArea level = AppServer.area(LevelArea.class);
        JSONObject user = level.user(request);
        JSONObject conf = level.levelConf(request.intParam("packId", -1));
        if (conf == null || gifts(conf).isEmpty())
        {
            return AppServer.fail(20001, "礼包不存在");
        }
        if (conf.getIntValue("level") > user.getIntValue("level"))
        {
            return AppServer.fail(20002, "等级不足");
        }
        if (received(user, conf))
        {
            return AppServer.fail(20004, "礼包已领取");
        }
        if (conf.getBooleanValue("isNew"))
        {
            for (JSONObject gift : gifts(conf))
            {
                if (!user.getJSONObject("claimedGifts").containsKey(gift.getString("giftId")))
                {
                    user.getJSONObject("claimedGifts").put(gift.getString("giftId"), "");
                    level.grant(user, gift);
                }
            }
        }
        else
        {
            if (!conf.getString("giftBookIds").equals(request.param("book")))
            {
                return AppServer.fail(20005, "赠书不符");
            }
            user.getJSONArray("claimedPacks").add(conf.getString("packId"));
            for (JSONObject gift : gifts(conf))
            {
                level.grant(user, gift);
            }
            for (String bookId : conf.getString("giftBookIds").split(","))
            {
                if (!bookId.isEmpty())
                {
                    user.getJSONArray("books").add(bookId);
                }
            }
        }
        JSONObject body = new JSONObject(true);
        body.put("cmd", new JSONArray());
        return AppServer.ok(body);
    }

    /** {"code":0,"msg":msg,"body":{}}: a success the client tells with the server's words. */
    private static String done(String msg)
    {
        JSONObject answer = new JSONObject(true);
        answer.put("code", 0);
        answer.put("msg", msg);
        answer.put("body", new JSONObject());
        return answer.toJSONString();
    }

    // ---- state ----

    /** The user's record; a user the data does not know has nothing. */
    private JSONObject user(String name)
    {
        JSONObject users = data.getJSONObject("users");
        JSONObject user = users.getJSONObject(name);
        if (user == null)
        {
            user = new JSONObject(true);
            for (String key : new String[]{"coupons", "welfare", "vouchers", "cards", "orders"})
            {
                user.put(key, new JSONArray());
            }
            users.put(name, user);
        }
        return user;
    }

    /** "0" usable, "1" used, "2" expired. */
    private String couponStatus(JSONObject owned)
    {
        return owned.getBooleanValue("used") ? "1" : expired(owned) ? "2" : "0";
    }

    /** "0" usable, "1" used (paid), "2" expired. */
    private String welfareStatus(JSONObject owned)
    {
        return owned.getBooleanValue("used") ? "1" : expired(owned) ? "2" : "0";
    }

    private String voucherStatus(JSONObject owned)
    {
        return owned.getIntValue("used") >= total(owned) ? "1" : expired(owned) ? "2" : "0";
    }

    private static int total(JSONObject voucher)
    {
        int total = 0;
        for (Object grant : voucher.getJSONArray("grants"))
        {
            total += ((JSONObject) grant).getIntValue("amount");
        }
        return total;
    }

    private boolean expired(JSONObject owned)
    {
        return LocalDate.parse(owned.getString("expireTime")).isBefore(today());
    }

    private boolean soon(JSONObject owned)
    {
        return !LocalDate.parse(owned.getString("expireTime")).isAfter(today().plusDays(data.getIntValue("soonDays")));
    }

    private LocalDate today()
    {
        return LocalDate.parse(data.getString("today"));
    }

    private int pageSize()
    {
        return data.getIntValue("pageSize");
    }

    /** [usable, the others]: by status "0" or not, in the list's order. */
    private static List<List<JSONObject>> split(JSONArray owned, java.util.function.Function<JSONObject, String> status)
    {
        List<JSONObject> valid = new ArrayList<>();
        List<JSONObject> invalid = new ArrayList<>();
        for (Object item : owned)
        {
            ("0".equals(status.apply((JSONObject) item)) ? valid : invalid).add((JSONObject) item);
        }
        List<List<JSONObject>> parts = new ArrayList<>();
        parts.add(valid);
        parts.add(invalid);
        return parts;
    }

    private static <T> List<T> page(List<T> list, int page, int size)
    {
        int from = Math.min(list.size(), (page - 1) * size);
        return list.subList(from, Math.min(list.size(), from + size));
    }

    private static JSONObject find(JSONArray list, String key, String value)
    {
        for (Object item : list)
        {
            if (((JSONObject) item).getString(key).equals(value))
            {
                return (JSONObject) item;
            }
        }
        return null;
    }
}
