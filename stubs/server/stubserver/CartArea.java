// Replacement of the app server's bookstore cart and checkout: each user's cart, selections, orders, coupons, balance and purchases (cart.json).
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CartArea implements AppServer.Area
{
    static final int NOT_SIGNED_IN = 50000;
    static final int BAD_SIGN = 40001;
    static final int ORDER_EXPIRED = 30001;
    static final int BOOKS_CHANGED = 30002;
    static final int MAX_COUNT = 30003;
    static final int NOT_ENOUGH = 30004;

    private JSONObject data;
    /** bookId -> the catalogue's book */
    private final Map<Integer, JSONObject> books = new HashMap<>();
    /** user -> {balance, voucher, payMode, cart:[{bookId, select, addPrice}], coupons, bought} */
    private JSONObject users;
    /** orderId -> order; a user's newer order replaces the older one, which can then no longer be paid */
    private final Map<String, Order> orders = new HashMap<>();
    private final Map<String, String> currentOrder = new HashMap<>();
    private int orderCount;

    private static class Order
    {
        String id;
        String user;
        List<Integer> bookIds;
        List<Integer> payable;
        String coupon;
        long created;
    }

    @Override
    public void load()
    {
        data = AppServer.data("cart.json");
        books.clear();
        for (Object item : data.getJSONArray("books"))
        {
            JSONObject book = (JSONObject) item;
            books.put(book.getInteger("bookId"), book);
        }
        users = data.getJSONObject("users");
        orders.clear();
        currentOrder.clear();
        orderCount = 0;
    }

    @Override
    public void register(Map<String, AppServer.Api> routes)
    {
        routes.put("/bookstore/cart", this::cart);
        routes.put("/bookstore/order", this::order);
        routes.put("/bookstore/coupon", this::coupon);
    }

    // ---- cart ----

    /** The cart API: "act" is list, recd, del or change, signed over usr, timestamp and act. */
    private String cart(AppServer.Request request)
    {
        JSONObject user = users.getJSONObject(request.user());
        if (request.user().isEmpty() || user == null)
        {
            return AppServer.fail(NOT_SIGNED_IN, "请先登录");
        }
        if (!request.signed("usr", "timestamp", "act"))
        {
            return AppServer.fail(BAD_SIGN, "签名错误");
        }
        switch (request.param("act"))
        {
            case "list":
                return AppServer.ok(cartList(user));
            case "recd":
                return AppServer.ok(recommendations(user));
            case "del":
                return delete(user, JSON.parseArray(request.param("books")));
            case "change":
                return change(user, JSON.parseArray(request.param("books")));
            default:
                return AppServer.fail(40000, "未知操作：" + request.param("act"));
        }
    }

    /** {ruleUrl, booksLimit, books:[{type, typeName, couponInfo, bookList}]}: the groups that hold books of the cart. */
    private JSONObject cartList(JSONObject user)
    {
        JSONArray groups = new JSONArray();
        for (Object item : data.getJSONArray("groups"))
        {
            JSONObject group = (JSONObject) item;
            JSONArray bookList = new JSONArray();
            for (Object entry : user.getJSONArray("cart"))
            {
                JSONObject cartBook = (JSONObject) entry;
                JSONObject book = books.get(cartBook.getInteger("bookId"));
                if (book.getIntValue("type") == group.getIntValue("type"))
                {
                    bookList.add(cartBook(book, cartBook));
                }
            }
            if (!bookList.isEmpty())
            {
                JSONObject answer = new JSONObject(true);
                answer.put("type", group.getIntValue("type"));
                answer.put("typeName", group.getString("typeName"));
                answer.put("couponInfo", group.getJSONObject("couponInfo"));
                answer.put("bookList", bookList);
                groups.add(answer);
            }
        }
        JSONObject body = new JSONObject(true);
        body.put("ruleUrl", address() + data.getString("rulePath"));
        body.put("booksLimit", data.getIntValue("booksLimit"));
        body.put("books", groups);
        return body;
    }

    private JSONObject cartBook(JSONObject book, JSONObject cartBook)
    {
        float price = book.getFloatValue("price");
        JSONObject answer = new JSONObject(true);
        answer.put("bookId", book.getIntValue("bookId"));
        answer.put("bookName", book.getString("bookName"));
        answer.put("author", book.getString("author"));
        answer.put("picUrl", book.getString("picUrl"));
        answer.put("price", price);
        answer.put("priceDesc", (int) price + "阅饼");
        answer.put("state", book.getIntValue("state"));
        answer.put("selectStatus", book.getIntValue("state") == 0 ? cartBook.getIntValue("select") : 0);
        answer.put("editCheckStatus", 0);
        float added = cartBook.containsKey("addPrice") ? cartBook.getFloatValue("addPrice") : price;
        answer.put("diff", added > price ? "比加入时降价" + (int) (added - price) + "阅饼" : "");
        answer.put("url", address() + "/bookstore/book?bookId=" + book.getIntValue("bookId"));
        answer.put("isDiscount", book.getIntValue("isDiscount"));
        answer.put("buyDesc", book.getString("buyDesc"));
        answer.put("voucherDesc", book.getString("voucherDesc"));
        return answer;
    }

    /** {list:[{bookId, bookName, picUrl, url}]}: on-sale books the user neither holds in the cart nor bought. */
    private JSONObject recommendations(JSONObject user)
    {
        JSONArray list = new JSONArray();
        for (Object item : data.getJSONArray("books"))
        {
            JSONObject book = (JSONObject) item;
            int id = book.getIntValue("bookId");
            if (book.getIntValue("state") == 0 && cartEntry(user, id) == null && !bought(user, id)
                    && list.size() < data.getIntValue("recommendCount"))
            {
                JSONObject answer = new JSONObject(true);
                answer.put("bookId", id);
                answer.put("bookName", book.getString("bookName"));
                answer.put("picUrl", book.getString("picUrl"));
                answer.put("url", address() + "/bookstore/book?bookId=" + id);
                list.add(answer);
            }
        }
        JSONObject body = new JSONObject(true);
        body.put("list", list);
        return body;
    }

    /** Removes [{bookId, bookCategory}] from the cart; each must be in it under its own category. */
    private String delete(JSONObject user, JSONArray delete)
    {
        if (delete == null || delete.isEmpty())
        {
            return AppServer.fail(1, "没有要删除的书籍");
        }
        for (Object item : delete)
        {
            JSONObject book = (JSONObject) item;
            int id = book.getIntValue("bookId");
            if (cartEntry(user, id) == null || books.get(id).getIntValue("type") != book.getIntValue("bookCategory"))
            {
                return AppServer.fail(1, "书籍不在购物车中");
            }
        }
        for (Object item : delete)
        {
            user.getJSONArray("cart").remove(cartEntry(user, ((JSONObject) item).getIntValue("bookId")));
        }
        return AppServer.ok(null);
    }

    /** Stores [{bookId, bookCategory, select}]: only books on sale can be selected. */
    private String change(JSONObject user, JSONArray change)
    {
        if (change == null)
        {
            return AppServer.fail(1, "没有书籍");
        }
        for (Object item : change)
        {
            JSONObject book = (JSONObject) item;
            JSONObject entry = cartEntry(user, book.getIntValue("bookId"));
            int select = book.getIntValue("select");
            if (entry != null && (select == 0 || select == 1) && books.get(book.getIntValue("bookId")).getIntValue("state") == 0)
            {
                entry.put("select", select);
            }
        }
        return AppServer.ok(null);
    }

    private static JSONObject cartEntry(JSONObject user, int bookId)
    {
        for (Object item : user.getJSONArray("cart"))
        {
            if (((JSONObject) item).getIntValue("bookId") == bookId)
            {
                return (JSONObject) item;
            }
        }
        return null;
    }

    private static boolean bought(JSONObject user, int bookId)
    {
        JSONArray bought = user.getJSONArray("bought");
        return bought != null && bought.contains(bookId);
    }

    // ---- order ----

    /** The order API: "act" is info, submit, pay or recharge; each is signed over its own parameters. */
    private String order(AppServer.Request request)
    {
        JSONObject user = users.getJSONObject(request.user());
        if (request.user().isEmpty() || user == null)
        {
            return AppServer.fail(NOT_SIGNED_IN, "请先登录");
        }
        switch (request.param("act"))
        {
            case "info":
                return request.signed("usr", "timestamp", "act", "coupon", "books")
                        ? orderInfo(request.user(), user, JSON.parseArray(request.param("books")), request.param("coupon"))
                        : AppServer.fail(BAD_SIGN, "签名错误");
            case "submit":
                return request.signed("usr", "timestamp", "act", "orderId", "autoPay")
                        ? submit(request.user(), user, request.param("orderId"))
                        : AppServer.fail(BAD_SIGN, "签名错误");
            case "pay":
                return request.signed("usr", "timestamp", "act")
                        ? payCommand(request.user(), user, request.param("orderId"), request.param("channel"))
                        : AppServer.fail(BAD_SIGN, "签名错误");
            case "recharge":
                return request.signed("usr", "timestamp", "act", "rechargeId", "amount", "orderId", "payType")
                        ? rechargeCommand(request.user(), user, request)
                        : AppServer.fail(BAD_SIGN, "签名错误");
            default:
                return AppServer.fail(40000, "未知操作：" + request.param("act"));
        }
    }

    /** A new order for [{bookId, bookCategory, bookSecondType}], priced with the coupon ("0" the best, "-1" none). */
    private String orderInfo(String name, JSONObject user, JSONArray selected, String coupon)
    {
        if (selected == null || selected.isEmpty())
        {
            return AppServer.fail(1, "没有要购买的书籍");
        }
        if (selected.size() > data.getIntValue("booksLimit"))
        {
            return AppServer.fail(MAX_COUNT, "单次最多结算" + data.getIntValue("booksLimit") + "本书哦");
        }
        Order order = new Order();
        order.id = "O" + (++orderCount) + "-" + name;
        order.user = name;
        order.bookIds = new ArrayList<>();
        for (Object item : selected)
        {
            int id = ((JSONObject) item).getIntValue("bookId");
            if (!books.containsKey(id))
            {
                return AppServer.fail(1, "书籍不存在：" + id);
            }
            order.bookIds.add(id);
        }
        order.payable = payable(user, order.bookIds);
        order.created = System.currentTimeMillis();
        Price price = price(user, order.payable, coupon);
        order.coupon = price.coupon == null ? "-1" : price.coupon.getString("code");
        orders.put(order.id, order);
        currentOrder.put(name, order.id);
        return AppServer.ok(orderBody(user, order, price));
    }

    /** The books of the list that can be bought now: on sale and not bought yet. */
    private List<Integer> payable(JSONObject user, List<Integer> ids)
    {
        List<Integer> payable = new ArrayList<>();
        for (int id : ids)
        {
            if (books.get(id).getIntValue("state") == 0 && !bought(user, id))
            {
                payable.add(id);
            }
        }
        return payable;
    }

    /** What an order costs: the books, the groups' offers (reduce or send), the coupon, and the account's part. */
    private class Price
    {
        int total;
        int reduced;
        int sent;
        JSONArray offers = new JSONArray();
        JSONObject coupon;
        int pay;
        int voucherUse;
        int gap;
        boolean enough;
    }

    private Price price(JSONObject user, List<Integer> payable, String couponCode)
    {
        Price price = new Price();
        for (Object item : data.getJSONArray("groups"))
        {
            JSONObject group = (JSONObject) item;
            int discounted = 0;
            for (int id : payable)
            {
                JSONObject book = books.get(id);
                if (book.getIntValue("type") == group.getIntValue("type"))
                {
                    price.total += (int) book.getFloatValue("price");
                    if (book.getIntValue("isDiscount") == 1)
                    {
                        discounted += (int) book.getFloatValue("price");
                    }
                }
            }
            JSONObject offers = group.getJSONObject("couponInfo");
            JSONObject best = null;
            for (Object entry : offers.getJSONArray("list"))
            {
                JSONObject offer = (JSONObject) entry;
                if (discounted >= offer.getIntValue("amount") && (best == null || offer.getIntValue("reduced") > best.getIntValue("reduced")))
                {
                    best = offer;
                }
            }
            if (best != null)
            {
                JSONObject offer = new JSONObject(true);
                offer.put("type", offers.getIntValue("type"));
                offer.put("amount", best.getIntValue("amount"));
                offer.put("reduced", best.getIntValue("reduced"));
                offer.put("desc", group.getString("typeName") + "：" + best.getString("desc"));
                price.offers.add(offer);
                if (offers.getIntValue("type") == 1)
                {
                    price.reduced += best.getIntValue("reduced");
                }
                else
                {
                    price.sent += best.getIntValue("reduced");
                }
            }
        }
        int afterOffers = price.total - price.reduced;
        if (!"-1".equals(couponCode))
        {
            for (JSONObject coupon : usableCoupons(user, payable))
            {
                boolean wanted = "0".equals(couponCode) || coupon.getString("code").equals(couponCode);
                if (wanted && (price.coupon == null || amount(coupon) > amount(price.coupon)))
                {
                    price.coupon = coupon;
                }
            }
        }
        price.pay = Math.max(0, afterOffers - (price.coupon == null ? 0 : amount(price.coupon)));
        price.voucherUse = Math.min(user.getIntValue("voucher"), price.pay);
        price.gap = Math.max(0, price.pay - price.voucherUse - user.getIntValue("balance"));
        price.enough = price.gap == 0;
        return price;
    }

    /** BookToPayData: orderId, bookInfo, couponActivity, couponInfo, userAccount, payInfo, recharge, isTorbeDorPay. */
    private JSONObject orderBody(JSONObject user, Order order, Price price)
    {
        JSONObject body = new JSONObject(true);
        body.put("orderId", order.id);
        body.put("isTorbeDorPay", user.getIntValue("payMode"));

        JSONArray bookList = new JSONArray();
        for (int id : order.bookIds)
        {
            JSONObject book = books.get(id);
            JSONObject answer = new JSONObject(true);
            answer.put("bookId", String.valueOf(id));
            answer.put("bookName", book.getString("bookName"));
            answer.put("picUrl", book.getString("picUrl"));
            answer.put("voucherDesc", book.getString("voucherDesc"));
            answer.put("price", String.valueOf((int) book.getFloatValue("price")));
            answer.put("priceDesc", (int) book.getFloatValue("price") + "阅饼");
            // a book bought since it was put in the cart can't be bought again: it counts as invalid
            answer.put("state", bought(user, id) ? 3 : book.getIntValue("state"));
            bookList.add(answer);
        }
        JSONObject bookInfo = new JSONObject(true);
        bookInfo.put("totalPrice", price.total);
        bookInfo.put("totalPriceDesc", price.total + "阅饼");
        bookInfo.put("total", order.bookIds.size());
        bookInfo.put("invalid", order.bookIds.size() - order.payable.size());
        bookInfo.put("bookList", bookList);
        body.put("bookInfo", bookInfo);

        if (!price.offers.isEmpty())
        {
            JSONObject activity = new JSONObject(true);
            StringBuilder total = new StringBuilder();
            if (price.reduced > 0)
            {
                total.append("已减").append(price.reduced).append("阅饼");
            }
            if (price.sent > 0)
            {
                total.append(total.length() > 0 ? "，" : "").append("赠送").append(price.sent).append("代金券");
            }
            activity.put("totalDesc", total.toString());
            activity.put("couponList", price.offers);
            body.put("couponActivity", activity);
        }

        JSONObject couponInfo = new JSONObject(true);
        if (user.getJSONArray("coupons") == null || user.getJSONArray("coupons").isEmpty())
        {
            couponInfo.put("code", "-1");
            couponInfo.put("desc", "");
            couponInfo.put("state", 3);
        }
        else if (price.coupon != null)
        {
            couponInfo.put("code", price.coupon.getString("code"));
            couponInfo.put("desc", "-" + amount(price.coupon) + "阅饼");
            couponInfo.put("state", 0);
        }
        else
        {
            boolean any = !usableCoupons(user, order.payable).isEmpty();
            couponInfo.put("code", "-1");
            couponInfo.put("desc", any ? "不使用优惠券" : "暂无可用优惠券");
            couponInfo.put("state", any ? 1 : 2);
        }
        body.put("couponInfo", couponInfo);

        JSONObject account = new JSONObject(true);
        account.put("accountAmount", user.getIntValue("balance"));
        account.put("accountAmountDesc", "余额" + user.getIntValue("balance") + "阅饼");
        account.put("voucherAmount", user.getIntValue("voucher"));
        account.put("voucherAmountDesc", "代金券" + user.getIntValue("voucher"));
        account.put("isEnough", price.enough ? 1 : 0);
        account.put("totalPrice", String.valueOf(price.pay));
        account.put("gapAmount", String.valueOf(price.gap));
        body.put("userAccount", account);

        JSONObject recharge = price.gap > 0 ? rechargeItem(price.gap) : null;
        JSONObject payInfo = new JSONObject(true);
        payInfo.put("totalPrice", price.pay);
        payInfo.put("price", String.valueOf(price.pay));
        payInfo.put("voucherPrice", price.voucherUse);
        payInfo.put("payDesc", "确认支付" + price.pay + "阅饼");
        payInfo.put("gapAmountDesc", price.gap + "阅饼");
        payInfo.put("gapAmountAndroid", "支付" + yuan(price.gap) + "元");
        payInfo.put("gapAmountIOS", "支付" + yuan(price.gap) + "元");
        payInfo.put("isShowPay", 1);
        payInfo.put("rechargeId", recharge == null ? "" : recharge.getString("id"));
        payInfo.put("gapAmount", String.valueOf(price.gap));
        body.put("payInfo", payInfo);

        JSONArray channels = new JSONArray();
        for (Object item : data.getJSONArray("channels"))
        {
            JSONObject channel = (JSONObject) item;
            JSONObject answer = new JSONObject(true);
            answer.put("rechargeKey", channel.getString("key"));
            answer.put("rechargeName", channel.getString("name"));
            answer.put("rechargeUrl", address() + "/bookstore/order?orderId=" + order.id + "&channel=" + channel.getString("key"));
            channels.add(answer);
        }
        body.put("recharge", channels);
        return body;
    }

    /** The smallest recharge item that covers the gap, else the largest. */
    private JSONObject rechargeItem(int gap)
    {
        JSONObject chosen = null;
        for (Object item : data.getJSONArray("rechargeItems"))
        {
            JSONObject recharge = (JSONObject) item;
            if (chosen == null || (chosen.getIntValue("amount") < gap && recharge.getIntValue("amount") > chosen.getIntValue("amount"))
                    || (recharge.getIntValue("amount") >= gap && recharge.getIntValue("amount") < chosen.getIntValue("amount")))
            {
                chosen = recharge;
            }
        }
        return chosen;
    }

    /** This server's address, for the pages it links to. */
    private static String address()
    {
        return System.getProperty("app.server");
    }

    private static String yuan(int fen)
    {
        return String.format("%d.%02d", fen / 100, fen % 100);
    }

    /** The user's current order, or null when it was replaced by a newer one or has expired. */
    private Order currentOrder(String name, String orderId)
    {
        Order order = orders.get(orderId);
        if (order == null || !order.user.equals(name) || !orderId.equals(currentOrder.get(name))
                || System.currentTimeMillis() - order.created > data.getLongValue("orderSeconds") * 1000)
        {
            return null;
        }
        return order;
    }

    /** Pays the order from the account: vouchers first, then the balance; the books become the user's. */
    private String submit(String name, JSONObject user, String orderId)
    {
        Order order = orders.get(orderId);
        if (order == null || !order.user.equals(name))
        {
            return AppServer.fail(ORDER_EXPIRED, "订单已过期");
        }
        if (!payable(user, order.bookIds).equals(order.payable))
        {
            return AppServer.fail(BOOKS_CHANGED, "订单中的书籍信息发生变更");
        }
        if (currentOrder(name, orderId) == null)
        {
            return AppServer.fail(ORDER_EXPIRED, "订单已过期");
        }
        if (order.payable.isEmpty())
        {
            return AppServer.fail(1, "订单中没有可购买的书籍");
        }
        Price price = price(user, order.payable, order.coupon);
        if (!price.enough)
        {
            return AppServer.fail(NOT_ENOUGH, "余额不足，请充值");
        }
        user.put("voucher", user.getIntValue("voucher") - price.voucherUse + price.sent);
        user.put("balance", user.getIntValue("balance") - (price.pay - price.voucherUse));
        if (price.coupon != null)
        {
            price.coupon.put("status", "1");
        }
        JSONArray ids = new JSONArray();
        for (int id : order.payable)
        {
            user.getJSONArray("bought").add(id);
            user.getJSONArray("cart").remove(cartEntry(user, id));
            ids.add(String.valueOf(id));
        }
        orders.remove(orderId);
        currentOrder.remove(name);
        JSONObject body = new JSONObject(true);
        body.put("bookIds", ids);
        body.put("balance", user.getIntValue("balance"));
        body.put("voucher", user.getIntValue("voucher"));
        return AppServer.ok(body);
    }

    /** A command for the host to pay the order's gap through a channel (WeChat, Alipay, the host's own). */
    private String payCommand(String name, JSONObject user, String orderId, String channel)
    {
        Order order = currentOrder(name, orderId);
        if (order == null)
        {
            return AppServer.fail(ORDER_EXPIRED, "订单已过期");
        }
        if (!channelKnown(channel))
        {
            return AppServer.fail(1, "不支持的支付方式");
        }
        Price price = price(user, order.payable, order.coupon);
        if (price.gap <= 0)
        {
            return AppServer.fail(1, "余额充足，无需另外支付");
        }
        JSONObject command = new JSONObject(true);
        command.put("Action", "pay");
        JSONObject commandData = new JSONObject(true);
        commandData.put("channel", channel);
        commandData.put("orderId", orderId);
        commandData.put("amount", price.gap);
        command.put("Data", commandData);
        JSONObject body = new JSONObject(true);
        body.put("command", command.toJSONString());
        return AppServer.ok(body);
    }

    /** A command for the host to recharge the account by the recharge item that covers the order's gap. */
    private String rechargeCommand(String name, JSONObject user, AppServer.Request request)
    {
        Order order = currentOrder(name, request.param("orderId"));
        if (order == null)
        {
            return AppServer.fail(ORDER_EXPIRED, "订单已过期");
        }
        int type = request.intParam("payType", -1);
        JSONArray channels = data.getJSONArray("channels");
        if (type < 0 || type >= channels.size())
        {
            return AppServer.fail(1, "不支持的支付方式");
        }
        Price price = price(user, order.payable, order.coupon);
        JSONObject item = price.gap > 0 ? rechargeItem(price.gap) : null;
        if (item == null || !item.getString("id").equals(request.param("rechargeId"))
                || !String.valueOf(price.gap).equals(request.param("amount")))
        {
            return AppServer.fail(1, "充值信息已变化，请刷新订单");
        }
        JSONObject command = new JSONObject(true);
        command.put("Action", "recharge");
        JSONObject commandData = new JSONObject(true);
        commandData.put("channel", channels.getJSONObject(type).getString("key"));
        commandData.put("rechargeId", item.getString("id"));
        commandData.put("amount", item.getIntValue("amount"));
        command.put("Data", commandData);
        JSONObject body = new JSONObject(true);
        body.put("command", command.toJSONString());
        return AppServer.ok(body);
    }

    private boolean channelKnown(String key)
    {
        for (Object item : data.getJSONArray("channels"))
        {
            if (((JSONObject) item).getString("key").equals(key))
            {
                return true;
            }
        }
        return false;
    }

    // ---- coupons ----

    /** The coupon API: "list" gives the user's coupons as they stand for the current order. */
    private String coupon(AppServer.Request request)
    {
        JSONObject user = users.getJSONObject(request.user());
        if (request.user().isEmpty() || user == null)
        {
            return AppServer.fail(NOT_SIGNED_IN, "请先登录");
        }
        if (!request.signed("usr", "timestamp", "act", "orderId"))
        {
            return AppServer.fail(BAD_SIGN, "签名错误");
        }
        if (!"list".equals(request.param("act")))
        {
            return AppServer.fail(40000, "未知操作：" + request.param("act"));
        }
        Order order = currentOrder(request.user(), request.param("orderId"));
        if (order == null)
        {
            return AppServer.fail(ORDER_EXPIRED, "订单已过期");
        }
        List<JSONObject> usable = usableCoupons(user, order.payable);
        JSONArray list = new JSONArray();
        for (Object item : user.getJSONArray("coupons"))
        {
            JSONObject coupon = (JSONObject) item;
            JSONObject answer = new JSONObject(true);
            answer.putAll(coupon);
            // 0 usable on this order, 1 used, 2 expired, 3 not for this order
            String status = coupon.getString("status");
            if ("0".equals(status))
            {
                status = expired(coupon) ? "2" : usable.contains(coupon) ? "0" : "3";
            }
            answer.put("status", status);
            list.add(answer);
        }
        JSONObject body = new JSONObject(true);
        body.put("couponList", list);
        return AppServer.ok(body);
    }

    /**
     * The coupons that can pay part of these books: unused, not expired, and worth less than what
     * the books they are limited to (bookLimitType: a group's type, or empty for all) cost after
     * the groups' offers.
     */
    private List<JSONObject> usableCoupons(JSONObject user, List<Integer> payable)
    {
        List<JSONObject> usable = new ArrayList<>();
        JSONArray coupons = user.getJSONArray("coupons");
        if (coupons == null)
        {
            return usable;
        }
        for (Object item : coupons)
        {
            JSONObject coupon = (JSONObject) item;
            if (!"0".equals(coupon.getString("status")) || expired(coupon))
            {
                continue;
            }
            String limit = coupon.getString("bookLimitType");
            List<Integer> limited = new ArrayList<>();
            for (int id : payable)
            {
                if (limit == null || limit.isEmpty() || String.valueOf(books.get(id).getIntValue("type")).equals(limit))
                {
                    limited.add(id);
                }
            }
            if (!limited.isEmpty() && amount(coupon) < afterOffers(limited))
            {
                usable.add(coupon);
            }
        }
        return usable;
    }

    /** What the books cost after their groups' offers that reduce the price. */
    private int afterOffers(List<Integer> ids)
    {
        int cost = 0;
        for (Object item : data.getJSONArray("groups"))
        {
            JSONObject group = (JSONObject) item;
            int sum = 0;
            int discounted = 0;
            for (int id : ids)
            {
                JSONObject book = books.get(id);
                if (book.getIntValue("type") == group.getIntValue("type"))
                {
                    sum += (int) book.getFloatValue("price");
                    discounted += book.getIntValue("isDiscount") == 1 ? (int) book.getFloatValue("price") : 0;
                }
            }
            int reduced = 0;
            JSONObject offers = group.getJSONObject("couponInfo");
            if (offers.getIntValue("type") == 1)
            {
                for (Object entry : offers.getJSONArray("list"))
                {
                    JSONObject offer = (JSONObject) entry;
                    if (discounted >= offer.getIntValue("amount"))
                    {
                        reduced = Math.max(reduced, offer.getIntValue("reduced"));
                    }
                }
            }
            cost += sum - reduced;
        }
        return cost;
    }

    private static int amount(JSONObject coupon)
    {
        return Integer.parseInt(coupon.getString("amount"));
    }

    private static boolean expired(JSONObject coupon)
    {
        String expire = coupon.getString("expireTime");
        if ("unlimited".equals(expire))
        {
            return false;
        }
        try
        {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(expire).getTime() < System.currentTimeMillis();
        }
        catch (Exception e)
        {
            return true;
        }
    }
}
