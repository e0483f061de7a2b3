/*
 * Builds analytics records for the shopping cart page, the cart order page and the order success
 * page, and sends them to PluginRely. Each public report method fills a fresh EventMapData with
 * page fields, the tapped resource's type and name, optional block fields and an ext map of
 * strings. It then calls showEvent for a page exposure or clickEvent for a tap. Both senders turn
 * the record into a fastjson JSONObject and wrap it in an EventConfig. Three helpers turn integer
 * codes for select scope, discount type and payment method into report strings, and return an
 * empty string for unknown codes.
 */
package com.torbedor.bookstore4.util;

import androidx.collection.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torbedor.iReader.common.model.EventMapData;
import com.torbedor.iReader.Platform.Collection.behavior.repair.EventConfig;
import com.torbedor.iReader.plugin.PluginRely;

import java.util.Map;

/**
 * @description: 上报事件
 */
public class ReportEvent {

    /**
     * Each group of codes is read by one helper: discount codes by getDiscountType, selection
     * codes by getMappingSelectType and pay codes by getMappingBuyType. Values repeat across
     * groups, for example 2 is both a discount code and a selection code, so a code only has
     * meaning with its own helper.
     */
    public static final int DISCOUNT_DISCOUNT_TYPE_REDUCE = 2;
    public static final int TYPE_SELECT_GROUP_PUBLISH = 2;
    public static final int TYPE_SELECT_ALL = 1;
    public static final int DISCOUNT_DISCOUNT_TYPE_SEND = 3;
    public static final int TYPE_SELECT_GROUP_COMIC = 3;
    public static final int DISCOUNT_DISCOUNT_TYPE_ALL = 4;
    public static final int PAY_TYPE_MONEY_ENOUGH = 1;//余额足够
    public static final int PAY_TYPE_RECHARGE = 2;//余额不足需要充值
    public static final int PAY_TYPE_THIRD_PAY = 3;//第三方支付
    /**
     * This belongs to the discount group despite its different prefix, and getDiscountType maps it
     * to "none".
     */
    public static final int DISCOUNT_TYPE_NONE = 1;


    /**
     * 展现 cart 购物车初始页
     * @param isCartEmpty 是否空列表
     * @param bookAmount 加入购物车书籍数量
     */
    public static void exposeCart(boolean isCartEmpty, int bookAmount) {
        EventMapData ext = new EventMapData();
        ext.page_type = "cart";
        ext.page_name = "购物车";
        ext.cli_res_type = "show";

        Map<String, String> extMap = new ArrayMap<>();
        // An empty cart gives "blank" and a non-empty one gives "fill". The count is sent as a
        // decimal string, for example 3 becomes "3", because ext holds only strings.
        extMap.put("type", isCartEmpty ? "blank" : "fill");
        extMap.put("book_amount", String.valueOf(bookAmount));

        ext.ext = extMap;
        // Exposures go through showEvent while taps go through clickEvent, and that choice decides
        // which PluginRely call gets the record.
        showEvent(ext);
    }

    /**
     * cart 购物车初始页轻点启动编辑态
     */
    public static void clickLaunchEditMode() {
        EventMapData ext = new EventMapData();
        ext.page_type = "cart";
        ext.page_name = "购物车";
        ext.cli_res_type = "edit";
        ext.cli_res_name = "启动编辑态";
        clickEvent(ext);
    }

    /**
     * cart 购物车初始页轻点返回书城
     */
    public static void clickOpenBookLibraryButton() {
        EventMapData ext = new EventMapData();
        ext.page_type = "cart";
        ext.page_name = "购物车";
        ext.cli_res_type = "bookstore";
        ext.cli_res_name = "书城";

        Map<String, String> extMap = new ArrayMap<>();
        // The type is always "blank", the same value exposeCart reports for an empty cart.
        extMap.put("type", "blank");

        ext.ext = extMap;
        clickEvent(ext);
    }

    /**
     * cart 购物车初始页轻点规则 button
     */
    public static void clickRulesButton() {
        EventMapData ext = new EventMapData();
        ext.page_type = "cart";
        ext.page_name = "购物车";
        ext.cli_res_type = "rule";
        ext.cli_res_name = "规则";
        clickEvent(ext);
    }

    /**
     * cart 购物车初始页轻点取消
     */
    public static void clickCancelEditMode() {
        EventMapData ext = new EventMapData();
        ext.page_type = "cart";
        ext.page_name = "购物车";
        ext.cli_res_type = "cancel";
        ext.cli_res_name = "取消";

        Map<String, String> extMap = new ArrayMap<>();
        // type "edit" tags taps made in edit mode, and the edit-mode and delete dialog reports
        // below use the same tag.
        extMap.put("type", "edit");

        ext.ext = extMap;
        clickEvent(ext);
    }

    /**
     * cart 购物车初始页展开优惠信息 button
     */
    public static void clickSaleInfo() {
        EventMapData ext = new EventMapData();
        ext.page_type = "cart";
        ext.page_name = "购物车";
        ext.cli_res_type = "button";
        ext.cli_res_name = "优惠信息";
        clickEvent(ext);
    }

    /**
     * cart 购物车初始页轻点书籍
     */
    public static void clickBook(String cli_res_id, String cli_res_name) {
        EventMapData ext = new EventMapData();
        ext.page_type = "cart";
        ext.page_name = "购物车";
        ext.cli_res_type = "bk";
        ext.cli_res_id = cli_res_id;
        ext.cli_res_name = cli_res_name;

        Map<String, String> extMap = new ArrayMap<>();
        // type is always "blank" here, whatever the cart holds.
        extMap.put("type", "blank");

        ext.ext = extMap;
        clickEvent(ext);
    }

    /**
     * cart 购物车初始页轻点结算 button
     */
    public static void clickSubmitOrderButton() {
        EventMapData ext = new EventMapData();
        ext.page_type = "cart";
        ext.page_name = "购物车";
        ext.cli_res_type = "buy";
        ext.cli_res_name = "结算";
        clickEvent(ext);
    }

    /**
     * cart 购物车初始页轻点选择全部 button
     */
    public static void clickSelectAllButton(int selectType) {
        EventMapData ext = new EventMapData();
        ext.page_type = "cart";
        ext.page_name = "购物车";
        ext.cli_res_type = "button";
        ext.cli_res_name = "全选按钮";

        Map<String, String> extMap = new ArrayMap<>();
        // getMappingSelectType returns "" for codes outside 1 to 3. button_type is put only when
        // Util.isEmptyNull returns false, so a code of 3 sends "comic" and a code of 7 sends no
        // button_type key at all.
        String buttonType = getMappingSelectType(selectType);
        if (!Util.isEmptyNull(buttonType)){
            extMap.put("button_type", buttonType);
        }

        ext.ext = extMap;
        clickEvent(ext);
    }


    /**
     * cart 购物车初始页编辑态轻点选择全部 button
     */
    public static void clickSelectAllInEditMode(int selectType) {
        EventMapData ext = new EventMapData();
        ext.page_type = "cart";
        ext.page_name = "购物车";
        ext.cli_res_type = "button";
        ext.cli_res_name = "全选按钮";

        Map<String, String> extMap = new ArrayMap<>();
        // This is the only difference from clickSelectAllButton, which sends the same resource
        // fields without the edit tag.
        extMap.put("type", "edit");
        String buttonType = getMappingSelectType(selectType);
        if (!Util.isEmptyNull(buttonType)){
            extMap.put("button_type", buttonType);
        }
        ext.ext = extMap;
        clickEvent(ext);
    }

    /**
     * cart 购物车初始页编辑态轻点删除 button
     */
    public static void clickDeleteInEditMode() {
        EventMapData ext = new EventMapData();
        ext.page_type = "cart";
        ext.page_name = "购物车";
        ext.cli_res_type = "delete";
        ext.cli_res_name = "删除";

        Map<String, String> extMap = new ArrayMap<>();
        extMap.put("type", "edit");

        ext.ext = extMap;
        clickEvent(ext);
    }

    /**
     * cart 购物车初始页删除单本 button
     */
    public static void clickDeleteBook() {
        EventMapData ext = new EventMapData();
        ext.page_type = "cart";
        ext.page_name = "购物车";
        ext.cli_res_type = "delete";
        ext.cli_res_name = "删除单本书";
        clickEvent(ext);
    }

    /**
     * cart 删除弹窗轻点确定 button
     */
    public static void clickYesInDeleteDialog() {
        EventMapData ext = new EventMapData();
        ext.page_type = "cart";
        ext.page_name = "购物车";
        ext.cli_res_type = "sure";
        ext.cli_res_name = "确定";
        // The block fields place this tap inside the delete dialog window, and
        // clickNoInDeleteDialog uses the same block.
        ext.block_type = "window";
        ext.block_name = "删除弹窗";

        Map<String, String> extMap = new ArrayMap<>();
        extMap.put("type", "edit");

        ext.ext = extMap;
        clickEvent(ext);
    }

    /**
     * cart 删除弹窗轻点取消 button
     */
    public static void clickNoInDeleteDialog() {
        EventMapData ext = new EventMapData();
        ext.page_type = "cart";
        ext.page_name = "购物车";
        ext.cli_res_type = "cancel";
        ext.cli_res_name = "取消";
        // The resource type and name match clickCancelEditMode, so only these block fields tell
        // the dialog cancel apart from the page cancel.
        ext.block_type = "window";
        ext.block_name = "删除弹窗";

        Map<String, String> extMap = new ArrayMap<>();
        extMap.put("type", "edit");

        ext.ext = extMap;
        clickEvent(ext);
    }

    /**
     * 展现 order_cart 购物车订单页
     * @param isQuotaFull 是否满定额
     * @param isCouponEmpty 是否自动选中有效优惠券
     * @param discountType 优惠计划类型
     * @param isNonBuy 是否非购买用户
     */
    public static void exposeOrder(boolean isQuotaFull, boolean isCouponEmpty, int discountType, boolean isNonBuy) {
        EventMapData ext = new EventMapData();
        ext.page_type = "order_cart";
        ext.page_name = "购物车订单页";
        ext.cli_res_type = "show";

        Map<String, String> extMap = new ArrayMap<>();
        // quota_type is "fill" when the quota is met and "lack" when it is not.
        extMap.put("quota_type", isQuotaFull ? "fill" : "lack");
        // These keys are always present, holding "coupon" or "non_buy" when their flag is true and
        // an empty string otherwise, unlike button_type above, which is left out when empty.
        extMap.put("coupon_type", isCouponEmpty ? "coupon" : "");
        extMap.put("buy_type", isNonBuy ? "non_buy" : "");
        // For example, a code of 3 sends "gift", and an unknown code sends an empty string.
        extMap.put("voucher_type", getDiscountType(discountType));

        ext.ext = extMap;
        showEvent(ext);
    }

    /**
     * order_cart 购物车订单页轻点使用优惠券
     */
    public static void clickCoupon() {
        EventMapData ext = new EventMapData();
        ext.page_type = "order_cart";
        ext.page_name = "购物车订单页";
        ext.cli_res_type = "coupon";
        ext.cli_res_name = "优惠券";
        clickEvent(ext);
    }

    /**
     * order_cart 购物车订单页优惠券弹窗轻点不使用优惠券 button
     */
    public static void clickNotUseCouponInCouponListFragment() {
        EventMapData ext = new EventMapData();
        ext.page_type = "order_cart";
        ext.page_name = "购物车订单页";
        ext.cli_res_type = "non_coupon";
        ext.cli_res_name = "不使用优惠券";
        // The window block marks this tap as made in the coupon dialog rather than on the order
        // page itself.
        ext.block_type = "window";
        ext.block_name = "优惠券弹窗";

        clickEvent(ext);
    }

    /**
     * order_cart 购物车订单页展开优惠信息 button
     */
    public static void clickExpandSaleInfo() {
        EventMapData ext = new EventMapData();
        ext.page_type = "order_cart";
        ext.page_name = "购物车订单页";
        ext.cli_res_type = "button";
        ext.cli_res_name = "优惠信息";
        clickEvent(ext);
    }

    /**
     * order_cart 购物车订单页轻点购买 button
     */
    public static void clickPayButton() {
        EventMapData ext = new EventMapData();
        ext.page_type = "order_cart";
        ext.page_name = "购物车订单页";
        ext.cli_res_type = "buy";
        ext.cli_res_name = "购买";
        clickEvent(ext);
    }

    /**
     * order_cart 购物车订单页点击充值并购买
     */
    public static void clickRechargeThenBuy() {
        EventMapData ext = new EventMapData();
        ext.page_type = "order_cart";
        ext.page_name = "购物车订单页";
        ext.cli_res_type = "recharge";
        ext.cli_res_name = "充值并购买";
        clickEvent(ext);
    }

    /**
     * order_cart 购物车订单页轻点小额支付
     */
    public static void clickThirdPay() {
        EventMapData ext = new EventMapData();
        ext.page_type = "order_cart";
        ext.page_name = "购物车订单页";
        // "m_pay" is the same string that getMappingBuyType reports for PAY_TYPE_THIRD_PAY.
        ext.cli_res_type = "m_pay";
        ext.cli_res_name = "小额支付";
        clickEvent(ext);
    }

    /**
     * cart_ordersuc 购物车订单成功页
     *
     * @param publishNum 出版书籍数量
     * @param comicNum 漫画书籍数量
     * @param isCouponEmpty 是否自动选中有效优惠券
     * @param discountType 优惠类型
     * @param payType 支付方式
     */
    public static void exposePaySuccessFragment(int publishNum, int comicNum, boolean isCouponEmpty, int discountType, int payType) {
        EventMapData ext = new EventMapData();
        ext.page_type = "cart_ordersuc";
        ext.page_name = "购物车订单成功页";
        ext.cli_res_type = "show";

        Map<String, String> extMap = new ArrayMap<>();
        // Both counts are sent as decimal strings, so 0 is sent as "0" rather than left out.
        extMap.put("publish_num", String.valueOf(publishNum));
        extMap.put("comic_num", String.valueOf(comicNum));
        extMap.put("coupon_type", isCouponEmpty ? "coupon" : "");
        extMap.put("voucher_type", getDiscountType(discountType));
        // Here buy_type carries the payment method, for example PAY_TYPE_RECHARGE (2) gives
        // "recharge", while exposeOrder uses the same key for "non_buy".
        extMap.put("buy_type", getMappingBuyType(payType));

        ext.ext = extMap;
        showEvent(ext);
    }

    /**
     * cart_ordersuc 购物车订单成功页轻点打开书架
     */
    public static void clickOpenBookShelfButton() {
        EventMapData ext = new EventMapData();
        ext.page_type = "cart_ordersuc";
        ext.page_name = "购物车订单成功页";
        ext.cli_res_type = "bookshelf";
        ext.cli_res_name = "书架";
        clickEvent(ext);
    }

    /**
     * cart_ordersuc 购物车订单成功页轻点书籍
     */
    public static void clickBookInPaySuccessFragment(String cli_res_id, String cli_res_name) {
        EventMapData ext = new EventMapData();
        ext.page_type = "cart_ordersuc";
        ext.page_name = "购物车订单成功页";
        ext.cli_res_type = "bk";
        // The id and name are passed through as given, with no ext map.
        ext.cli_res_id = cli_res_id;
        ext.cli_res_name = cli_res_name;
        clickEvent(ext);
    }

    /**
     * A null record is dropped without error. JSON.toJSON copies the record's fields into a
     * JSONObject, which becomes the param data of the EventConfig passed to PluginRely.showEvent
     * with a null first argument and true.
     */
    public static void showEvent(EventMapData ext) {
        if (ext != null) {
            JSONObject obj = (JSONObject) JSON.toJSON(ext);
            PluginRely.showEvent(null, true, new EventConfig.Builder().setParamData(obj).build());
        }
    }

    /**
     * This follows the same path as showEvent, and only the final PluginRely call differs.
     */
    public static void clickEvent(EventMapData ext) {
        if (ext != null) {
            JSONObject obj = (JSONObject) JSON.toJSON(ext);
            PluginRely.clickEvent(null, true, new EventConfig.Builder().setParamData(obj).build());
        }
    }


    /**
     * The mapping is 1 to "all", 2 to "publish", 3 to "comic", and anything else to "". The codes
     * are distinct, so the order of the checks does not change the result.
     */
    public static String getMappingSelectType(int selectType) {
        if (selectType == TYPE_SELECT_ALL) {
            return "all";
        } else if(selectType == TYPE_SELECT_GROUP_COMIC) {
            return "comic";
        } else if (selectType == TYPE_SELECT_GROUP_PUBLISH) {
            return "publish";
        } else {
            return "";
        }
    }


    /**
     * The mapping is 1 to "none", 2 to "discount", 3 to "gift", 4 to "all", and any other code to
     * "".
     */
    public static String getDiscountType(int discountType) {
        if (discountType == DISCOUNT_TYPE_NONE) {
            return "none";
        } else if (discountType == DISCOUNT_DISCOUNT_TYPE_REDUCE) {
            return "discount";
        } else if (discountType == DISCOUNT_DISCOUNT_TYPE_SEND) {
            return "gift";
        } else if (discountType == DISCOUNT_DISCOUNT_TYPE_ALL) {
            return "all";
        } else {
            return "";
        }
    }

    /**
     * The mapping is 1 to "balance", 2 to "recharge", 3 to "m_pay", and any other code to "".
     */
    public static String getMappingBuyType(int payType) {
        if (payType == PAY_TYPE_MONEY_ENOUGH) {
            return "balance";
        } else if (payType == PAY_TYPE_RECHARGE) {
            return "recharge";
        } else if (payType == PAY_TYPE_THIRD_PAY) {
            return "m_pay";
        } else {
            return "";
        }
    }
}
