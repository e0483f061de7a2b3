/*
 * Models the voucher list response and flattens it into rows for display. buildItemList turns
 * body.data into one list: a summary header, the valid vouchers (cut to COLLAPSE_MAX_NUMBER with a
 * 查看更多 footer unless isExpand is set), then a 已失效代金券 header and the invalid vouchers. Each row is
 * an Item whose uiType marks it as header, footer or voucher. getCount and getList build that list
 * lazily and cache it, so after body or isExpand changes, refreshList must run for the rows to
 * change.
 */
package com.torbedor.iReader.common.model;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;

import com.alibaba.fastjson.annotation.JSONField;
import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.util.CommonUtil;
import com.torbedor.iReader.plugin.PluginRely;

import java.util.ArrayList;
import java.util.List;

public class CashData extends CardData {
    public static final int COLLAPSE_MAX_NUMBER = 10; //最大收起数量
    /**
     * Read only while rows are built; toggling it leaves an existing cached list unchanged until
     * refreshList runs.
     */
    public boolean isExpand;
    /**
     * Cached flattened rows; null means not yet built.
     */
    public ArrayList<Item> list;
    /**
     * Row kinds stored in Item.uiType: voucher row, section header and collapse footer.
     */
    public static final int UI_TYPE_CENTER = 0;
    public static final int UI_TYPE_HEADER = 1;
    public static final int UI_TYPE_FOOTER = 2;
    public static final String STATUS_VALID = "0"; //有效
    public static final String STATUS_USED = "1"; //已用
    public static final String STATUS_EXPIRED = "2"; //过期
    /**
     * Compared with Item.remindStatus; the accent value switches the title to the voucher type
     * colour.
     */
    public static final String TITLE_COLOR_COMMON = "0";
    public static final String TITLE_COLOR_ACCENT = "1"; //强调色

    public static final String URL_RULE = PluginRely.URL_BASE_PHP + "/zyuc/card/rule?pagePos=voucher";

    @JSONField(name = "body")
    public Body body;
    @JSONField(name = "code")
    public int code;
    @JSONField(name = "msg")
    public String msg;

    private ArrayList<Item> buildItemList() {
        ArrayList<Item> list = new ArrayList<>();

        // This section is built only when isEmptyValid is false, which already guarantees body and
        // body.data are non-null, so the dereferences below rely on that check.
        if (!isEmptyValid()) {
            Item head = new Item();
            head.setUiType(UI_TYPE_HEADER);
            SpannableStringBuilder headerSpan = new SpannableStringBuilder();
            // Example: total "5" and expiring "2" yield 可用 5 代金券｜即将过期 2 代金券 with 5 and 2 bold; an
            // expiring of "0" leaves out the second part.
            if (body != null && !TextUtils.isEmpty(body.data.total)) {
                headerSpan.append("可用 ");
                int start = headerSpan.length();
                headerSpan.append(body.data.total);
                int end = headerSpan.length();
                headerSpan.append(" 代金券");
                headerSpan.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
            if (body != null && !TextUtils.isEmpty(body.data.expiring) && !body.data.expiring.equals("0")) {
                headerSpan.append("｜").append("即将过期 ");
                int start = headerSpan.length();
                headerSpan.append(body.data.expiring);
                int end = headerSpan.length();
                headerSpan.append(" 代金券");
                headerSpan.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            head.setHeaderText(headerSpan);
            // The first header hides its divider, while the invalid-section header below shows
            // one.
            head.setHeaderLineVisibility(View.GONE);
            list.add(head);

            // Example: 12 valid vouchers while collapsed give the first 10 plus a footer row, 12
            // rows with the header; 10 or fewer, or expanded, are all added.
            if (!isExpand && body.data.valid.size() > COLLAPSE_MAX_NUMBER) {//超过限制数量了，显示已收起
                for (int i = 0; i < COLLAPSE_MAX_NUMBER; i++) {
                    list.add(body.data.valid.get(i));
                }

                Item more = new Item();
                more.setUiType(UI_TYPE_FOOTER);
                SpannableStringBuilder builder = new SpannableStringBuilder("查看更多");
                more.setFooterText(builder);
                list.add(more);
            } else {
                list.addAll(body.data.valid);
            }
        }

        // Invalid vouchers are added last, which lets addAll append new ones straight onto the
        // cached list.
        if (!isEmptyInValid()) {
            Item expired = new Item();
            expired.setUiType(UI_TYPE_HEADER);
            expired.setHeaderText(new SpannableStringBuilder("已失效代金券"));
            expired.setHeaderLineVisibility(View.VISIBLE);
            list.add(expired);
            list.addAll(body.data.invalid);
        }
        return list;
    }

    @Override
    public void addAll(Object obj) {
        // Merges only the invalid list from a later page; that page's valid vouchers and totals
        // are ignored. The early return leaves data and rows untouched when either invalid list is
        // null.
        if (obj instanceof CashData) {
            CashData cashData = (CashData) obj;
            if (cashData.body != null) {
                ArrayList<Item> invalid = cashData.body.data.invalid;
                if (invalid == null || this.body.data.invalid == null) {
                    return;
                }
                this.body.data.invalid.addAll(invalid);
                // With no cached rows yet, the list is built from the merged data; otherwise new
                // items go to the end, matching the invalid section's position.
                if (this.list == null) {
                    refreshList();
                } else {
                    this.list.addAll(cashData.body.data.invalid);
                }
            }
        }
    }

    @Override
    public void addAll(int position, Object obj) {

    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public int getCount() {
        // The count includes header and footer rows, not just vouchers.
        if (list == null) {
            list = buildItemList();
        }
        return list.size();
    }

    @Override
    public List getList() {
        if (list == null) {
            list = buildItemList();
        }
        return list;
    }

    @Override
    public boolean hasMore() {
        // Also stores the result in the inherited hasMore field; e.g. page 1 with
        // body.data.totalPage 3 gives true.
        hasMore = false;
        if (body != null && body.data != null) {
            hasMore = page < body.data.totalPage ? true : false;
        }
        return hasMore;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public boolean isEmptyInValid() {
        // Empty unless body.data.invalid holds at least one voucher; any missing level counts as
        // empty.
        if (body != null && body.data != null && body.data.invalid != null && body.data.invalid.size() > 0) {
            //已失效代金券不为空
            return false;
        } else {
            return true;
        }
    }

    @Override
    public boolean isEmptyValid() {
        // Same rule for the valid list, which decides whether the summary header and valid rows
        // are built.
        if (body != null && body.data != null && body.data.valid != null && body.data.valid.size() > 0) {
            //可用代金券不为空
            return false;
        } else {
            return true;
        }
    }


    @Override
    public boolean loadDataError() {
        // Only a missing body counts as a load error; an empty data block does not.
        return body == null;
    }

    public class Body {
        @JSONField(name = "data")
        public Data data;

    }

    public static class Data {
        @JSONField(name = "total")
        public String total;
        @JSONField(name = "expiring")
        public String expiring;
        @JSONField(name = "invalid")
        public ArrayList<Item> invalid;
        @JSONField(name = "page")
        public int page;
        @JSONField(name = "pageSize")
        public int pageSize;
        @JSONField(name = "totalPage")
        public int totalPage;
        @JSONField(name = "valid")
        public ArrayList<Item> valid;//object[{}]
    }

    public static class Item {
        @JSONField(name = "couponId")
        public String couponId;
        @JSONField(name = "used")
        public String used;
        @JSONField(name = "balance")
        public String balance;//剩余
        @JSONField(name = "expireTime")
        public String expireTime;
        @JSONField(name = "isNew")
        public String isNew;
        @JSONField(name = "total")
        public String total;
        @JSONField(name = "status")
        public String status;
        @JSONField(name = "remindStatus")
        public String remindStatus;
        /**
         * buildItemList sets uiType and the three fields after it on the header and footer rows it
         * creates; other rows keep UI_TYPE_CENTER.
         */
        public int uiType = UI_TYPE_CENTER;
        public SpannableStringBuilder headerText;
        public int headerLineVisibility;
        public SpannableStringBuilder footerText;


        public boolean isNew() {
            // Only the exact string "1" counts as new.
            return !TextUtils.isEmpty(isNew) && isNew.equals("1");
        }

        public String getExpireTime() {
            return expireTime;
        }

        public int getUiType() {
            return uiType;
        }

        public void setUiType(int uiType) {
            this.uiType = uiType;
        }

        public SpannableStringBuilder getFooterText() {
            return footerText;
        }

        public void setFooterText(SpannableStringBuilder footerText) {
            this.footerText = footerText;
        }

        /**
         * 获取标题颜色
         */
        public int getTitleColor() {
            // remindStatus "1" gives the accent type colour; any other value, including null,
            // gives the regular heading colour.
            if (TITLE_COLOR_ACCENT.equals(remindStatus)) {
                return getTypeColor();
            } else {
                return PluginRely.getColor(R.color.item_h1_text_color);
            }

        }

        /**
         * 获取代金券类型颜色
         */
        public int getTypeColor() {
            return PluginRely.getColor(R.color.gift_center_crash);
        }

        /**
         * 获取代金券数量
         */
        public String getBalance() {
            return balance;
        }

        /**
         * 获取代金券单位
         */
        public String getUnit() {
            return "代金券";
        }

        /**
         * 获取代金券详情
         */
        public String getDetail() {
            StringBuilder detailBuilder = new StringBuilder("共");
            detailBuilder.append(total);
            detailBuilder.append("代金券");
            // Example: total "10", used "3" and a status other than used give 共10代金券（已用3代金券）; the
            // bracket is skipped when used is empty, zero, or the voucher is marked used.
            if (!TextUtils.isEmpty(used) && Long.valueOf(used) > 0 && !isUsed()) {
                detailBuilder.append("（");
                detailBuilder.append("已用");
                detailBuilder.append(used);
                detailBuilder.append("代金券");
                detailBuilder.append("）");
            }
            return detailBuilder.toString();
        }

        /**
         * 获取代金券详情颜色
         */
        public int getDetailColor() {
            return PluginRely.getColor(R.color.item_h2_text_color);
        }

        /**
         * 是否是已用的代金券
         */
        public boolean isUsed() {
            // Only STATUS_USED counts as used.
            return CommonUtil.isEmptyNull(status) ? false : status.equals(STATUS_USED);
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getStatus() {
            return status;
        }

        public CharSequence getHeaderText() {
            return headerText;
        }

        public void setHeaderText(SpannableStringBuilder headerText) {
            this.headerText = headerText;
        }

        public int getHeaderLineVisibility() {
            return headerLineVisibility;
        }

        public void setHeaderLineVisibility(int headerLineVisibility) {
            this.headerLineVisibility = headerLineVisibility;
        }
    }

    /**
     * Rebuilds the cached rows from the current body and isExpand; call it after either changes.
     */
    public void refreshList() {
        this.list = null;
        this.list = buildItemList();
    }
}
