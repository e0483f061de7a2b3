/*
 * Holds a parsed coupon-list response and flattens it into one row list for display. buildItems
 * walks the valid coupons, then the invalid ones, and puts a header Item before each non-empty
 * group; Item objects serve both as coupon rows and as synthetic header or footer rows, told apart
 * by uiType. The row list is built lazily by getList or getCount and cached in list, so changing
 * isShowAll or body has no effect on it until refreshList runs. addAll merges a later page, but
 * only its invalid coupons, into both body and the cached list.
 */
package com.torbedor.iReader.common.model;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;

import com.alibaba.fastjson.annotation.JSONField;
import com.torbedor.iReader.common.R;
import com.torbedor.iReader.plugin.PluginRely;

import java.util.ArrayList;
import java.util.List;

public class CouponData extends CardData {

    @JSONField(name = "body")
    public Body body;
    /**
     * Cached flattened rows from buildItems; null means not built yet.
     */
    public ArrayList<Item> list;

    @JSONField(name = "code")
    public int code;

    @JSONField(name = "msg")
    public String msg;

    /**
     * When false and there are more than COLLAPSE_MAX_NUMBER valid coupons, only the first ten are
     * shown, followed by a footer row; call refreshList after changing it.
     */
    public boolean isShowAll = false;

    public static final int UI_TYPE_CENTER = 0;
    public static final int UI_TYPE_HEADER = 1;
    public static final int UI_TYPE_FOOTER = 2;
    // 有效
    public static final String STATUS_VALID = "0";
    // 已使用
    public static final String STATUS_USED = "1";
    // 已过期
    public static final String STATUS_EXPIRED = "2";

    /**
     * Cap on valid coupons shown while collapsed; with 15 valid coupons, 10 are listed and a
     * footer row is added.
     */
    public static final int COLLAPSE_MAX_NUMBER = 10;
    // 提醒类型
    public static final String TITLE_COLOR_ACCENT = "1"; // 强调色
    public static final String TITLE_COLOR_COMMON = "0"; // 通用色

    /**
     * Built once when the class loads, by appending a fixed path to the base address held in
     * PluginRely.
     */
    public static final String URL_RULE = PluginRely.URL_BASE_PHP + "/zyuc/card/rule?pagePos=coupon";

    /**
     * Row order is: valid header, valid coupons (or the first ten plus a footer), invalid header,
     * invalid coupons. A group is skipped entirely when its list is null or empty, so an empty
     * response yields an empty list.
     */
    private ArrayList<Item> buildItems() {
        ArrayList<Item> result = new ArrayList<>();
        if (!isEmptyValid()) {
            Item headerItem = new Item();
            headerItem.setUiType(UI_TYPE_HEADER);
            SpannableStringBuilder headerText = new SpannableStringBuilder();
            // The isEmptyValid check above guarantees that body and body.data are non-null here,
            // so only the strings need checks. With total "3" and expiring "2" the text reads "可用
            // 3 张｜即将过期 2 张", with the numbers in bold.
            if (body != null && !TextUtils.isEmpty(body.data.total)) {
                headerText.append("可用 ");
                int headerTextLength = headerText.length();
                headerText.append(body.data.total);
                int headerTextEnd = headerText.length();
                headerText.append(" 张");
                headerText.setSpan(
                        new StyleSpan(Typeface.BOLD),
                        headerTextLength, headerTextEnd,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE
                );
            }
            // An expiring count of "0" is hidden. If total is empty but expiring is "2", the text
            // starts directly with "｜即将过期 2 张".
            if (body != null && !TextUtils.isEmpty(body.data.expiring) && !body.data.expiring.equals("0")) {
                headerText.append("｜").append("即将过期 ");
                int headerTextLength = headerText.length();
                headerText.append(body.data.expiring);
                int headerTextEnd = headerText.length();
                headerText.append(" 张");
                headerText.setSpan(
                        new StyleSpan(Typeface.BOLD),
                        headerTextLength, headerTextEnd,
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                );
            }
            headerItem.setHeaderText(headerText);
            // The valid section's header hides its divider line, while the invalid section's
            // header below shows it.
            headerItem.setHeaderLineVisibility(View.GONE);
            result.add(headerItem);

            // Example: 12 valid coupons collapsed give 1 header + 10 coupons + 1 footer = 12 rows;
            // with exactly 10 valid coupons the else branch adds all of them and no footer.
            if (!isShowAll && body.data.valid.size() > COLLAPSE_MAX_NUMBER) {
                for (int i = 0; i < COLLAPSE_MAX_NUMBER; i++) {
                    result.add(body.data.valid.get(i));
                }
                Item footerItem = new Item();
                footerItem.setUiType(UI_TYPE_FOOTER);
                footerItem.setFooterText(new SpannableStringBuilder("查看更多"));
                result.add(footerItem);
            } else {
                result.addAll(body.data.valid);
            }
        }
        // 已失效优惠券
        if (!isEmptyInValid()) {
            Item headerItem = new Item();
            headerItem.setUiType(UI_TYPE_HEADER);
            SpannableStringBuilder headerText = new SpannableStringBuilder();
            headerText.append("已失效优惠券");
            headerItem.setHeaderText(headerText);
            headerItem.setHeaderLineVisibility(View.VISIBLE);
            result.add(headerItem);

            result.addAll(body.data.invalid);
        }

        return result;
    }

    /**
     * Forces a rebuild so the cached rows reflect the current body and isShowAll.
     */
    public void refreshList() {
        list = null;
        list = buildItems();
    }

    /**
     * Inner (non-static) class, so every instance is tied to an enclosing CouponData.
     */
    public class Body {

        @JSONField(name = "data")
        public Data data;

        @JSONField(name = "actInfo")
        public FeedBackData.ActInfo actInfo;
    }

    public static class Data {
        @JSONField(name = "total")
        public String total;
        @JSONField(name = "expiring")
        public String expiring;
        @JSONField(name = "valid")
        public ArrayList<Item> valid;
        @JSONField(name = "invalid")
        public ArrayList<Item> invalid;
        @JSONField(name = "page")
        public int page;
        @JSONField(name = "pageSize")
        public int pageSize;
        @JSONField(name = "totalPage")
        public int totalPage;
    }

    public static class Item

    {

        /**
         * Rows parsed from JSON keep UI_TYPE_CENTER; only buildItems marks header and footer rows.
         */
        public int uiType = UI_TYPE_CENTER;

        public int headerLineVisibility;
        public SpannableStringBuilder headerText;
        public SpannableStringBuilder footerText;

        /**
         * 优惠券状态 0有效，1已使用，2过期
         */
        @JSONField(name = "status")
        public String status;
        /**
         * 优惠券面额
         */
        @JSONField(name = "amount")
        public String amount;
        /**
         * 卡券类型，2现金券
         */
        @JSONField(name = "type")
        public String type;
        /**
         * 产品Id
         */
        @JSONField(name = "productId")
        public String productId;
        /**
         * 产品名称
         */
        @JSONField(name = "productName")
        public String productName;

        /**
         * 有效期
         */
        @JSONField(name = "expireTime")
        public String expireTime;

        /**
         * 限制类型
         */
        @JSONField(name = "limitKey")
        public String limitKey;

        /**
         * 适用产品名称
         */
        @JSONField(name = "limitName")
        public String limitName;

        /**
         * 使用说明
         */
        @JSONField(name = "instruction")
        public String instruction;
        /**
         * 是否VIP产品的订阅费
         */
        @JSONField(name = "isVip")
        public int isVip;

        /**
         * 使用跳转链接
         */
        @JSONField(name = "useUrl")
        public String useUrl;

        @JSONField(name = "remindStatus")
        public String remindStatus;

        @JSONField(name = "isNew")
        public boolean isNew;

        /**
         * 是否展开
         */
        public boolean isExpand;

        public int getUiType() {
            return uiType;
        }

        public void setUiType(int uiType) {
            this.uiType = uiType;
        }

        public int getHeaderLineVisibility() {
            return headerLineVisibility;
        }

        public void setHeaderLineVisibility(int headerLineVisibility) {
            this.headerLineVisibility = headerLineVisibility;
        }

        public CharSequence getHeaderText() {
            return headerText;
        }

        public void setHeaderText(SpannableStringBuilder headerText) {
            this.headerText = headerText;
        }

        public SpannableStringBuilder getFooterText() {
            return footerText;
        }

        public void setFooterText(SpannableStringBuilder footerText) {
            this.footerText = footerText;
        }

        public String getStatus() {
            return status;
        }

        public String getAmount() {
            return amount;
        }

        /**
         * Only type "2" gives "元"; any other value, null included, gives "阅饼".
         */
        public String getUnit() {
            String result;
            if ("2".equals(type)) {
                result = "元";
            } else {
                result = "阅饼";
            }
            return result;
        }

        public String getProductName() {
            return productName;
        }

        public String getExpireTime() {
            return expireTime;
        }

        /**
         * Returns null when limitName is empty; otherwise builds "限 <limitName> 使用" and colors
         * just the name, darker for a valid coupon (status "0") and lighter for used, expired or
         * unknown status.
         */
        public SpannableStringBuilder getLimitText() {
            if (TextUtils.isEmpty(limitName)) {
                return null;
            }
            SpannableStringBuilder s = new SpannableStringBuilder();
            s.append("限 ");
            int start = s.length();
            s.append(limitName);
            int end = s.length();
            s.append(" 使用");
            ForegroundColorSpan foregroundColorSpan;
            if (STATUS_VALID.equals(status)) {
                foregroundColorSpan = new ForegroundColorSpan(
                        PluginRely.getColor(R.color.item_h1_text_color));
            } else {
                foregroundColorSpan = new ForegroundColorSpan(
                        PluginRely.getColor(R.color.item_h4_text_color));
            }
            s.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            return s;
        }

        public String getInstruction() {
            return instruction;
        }

        public String getUseUrl() {
            return useUrl;
        }

        public boolean isExpand() {
            return isExpand;
        }

        public void setExpand(boolean expand) {
            isExpand = expand;
        }

        public boolean hasNew() {
            return isNew;
        }

        public int getTypeColor() {
            return PluginRely.getColor(R.color.gift_center_coupon);
        }

        public int getProductNameColor() {
            return PluginRely.getColor(R.color.item_h1_text_color);
        }

        public int getInstructionColor() {
            return PluginRely.getColor(R.color.item_h2_text_color);
        }

        /**
         * remindStatus "1" reuses the coupon type color to make the expiry time stand out; any
         * other value uses the ordinary secondary text color.
         */
        public int getExpireTimeColor() {
            if (TITLE_COLOR_ACCENT.equals(remindStatus)) {
                return getTypeColor();
            } else {
                return PluginRely.getColor(R.color.item_h2_text_color);
            }
        }

        public int getLimitColor() {
            return PluginRely.getColor(R.color.item_h2_text_color);
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }

    /**
     * Builds lazily on first call; later calls return the same cached list even if body changed
     * since.
     */
    @Override
    public List getList() {
        if (list == null) {
            list = buildItems();
        }
        return list;
    }

    @Override
    public boolean isEmptyValid() {
        if (body != null && body.data != null && body.data.valid != null && body.data.valid.size() > 0) {
            return false;
        }
        return true;
    }

    /**
     * Always false, so emptiness must be judged through isEmptyValid and isEmptyInValid.
     */
    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public boolean isEmptyInValid() {
        if (body != null && body.data != null && body.data.invalid != null && body.data.invalid.size() > 0) {
            return false;
        }
        return true;
    }

    @Override
    public boolean loadDataError() {
        return body == null;
    }

    /**
     * Recomputes and stores the inherited hasMore flag: with page 1 and totalPage 3 it is true;
     * with a null body or body.data it is false.
     */
    @Override
    public boolean hasMore() {
        hasMore = body != null ? (body.data != null && page < body.data.totalPage) : false;
        return hasMore;
    }

    @Override
    public int getCount() {
        if (list == null) {
            list = buildItems();
        }
        return list.size();
    }

    @Override
    public FeedBackData.ActInfo getActInfo() {
        return body != null ? body.actInfo : null;
    }

    /**
     * Only the invalid coupons of the incoming page are merged, and missing body, data or list
     * containers are created first. When rows are already built, the new items are appended to
     * their end, which is where buildItems puts the invalid section.
     */
    @Override
    public void addAll(Object newObj) {
        if (newObj instanceof CouponData) {
            CouponData obj = (CouponData) newObj;
            if (obj.body != null && obj.body.data != null && obj.body.data.invalid != null) {
                if (this.body == null) {
                    this.body = new Body();
                }
                if (this.body.data == null) {
                    this.body.data = new Data();
                }
                if (this.body.data.invalid == null) {
                    this.body.data.invalid = new ArrayList<>();
                }
                this.body.data.invalid.addAll(obj.body.data.invalid);
                if (list == null) {
                    refreshList();
                } else {
                    list.addAll(obj.body.data.invalid);
                }
            }
        }
    }

    /**
     * Inserting at a position is a no-op for coupons.
     */
    @Override
    public void addAll(int index, Object newObj) {

    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public String getJumpUrl() {
        return body != null && body.actInfo != null ? body.actInfo.url : null;
    }


}
