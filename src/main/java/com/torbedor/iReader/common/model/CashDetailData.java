/*
 * Models the detail of one voucher group: body carries totals as strings and a single, unpaged
 * list of Data records, each giving a title, dates and colours for a row. The caller sets status
 * with CashData's status values before calling getHeadText, which composes the summary line with
 * bold numbers and picks its bracketed part from that status. hasMore always reports false, and
 * isEmpty and loadDataError both treat a missing body as their trigger.
 */
package com.torbedor.iReader.common.model;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;

import com.alibaba.fastjson.annotation.JSONField;
import com.torbedor.iReader.common.R;
import com.torbedor.iReader.plugin.PluginRely;

import java.util.List;

public class CashDetailData extends CardData {

    public static final String TITLE_COLOR_COMMON = "0";
    public static final String TITLE_COLOR_ACCENT = "1"; //强调色

    @JSONField(name = "body")
    public Body body;
    @JSONField(name = "code")
    public int code;
    @JSONField(name = "msg")
    public String msg;
    /**
     * Read only by getHeadText, where it is compared with CashData.STATUS_VALID, STATUS_USED and
     * STATUS_EXPIRED.
     */
    public String status;  // 0 有效，1 已用 2 过期


    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public void addAll(Object obj) {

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
        // Counts data records only, with no extra header row; zero when body or its list is
        // missing.
        if (this.body != null && this.body.data != null) {
            return this.body.data.size();
        }
        return 0;
    }
    /**
     * Returns null when body is missing or total is empty, so callers must handle a null header.
     * With total "10", valid or used status and used "3" give 共 10 代金券（已用 3 代金券）; used "0" or
     * empty leaves just 共 10 代金券.
     */
    public CharSequence getHeadText() {
        SpannableStringBuilder builder = null;
        if (body != null && !TextUtils.isEmpty(body.total)) {
            builder = new SpannableStringBuilder();
            builder.append("共 ");
            int start = builder.length();
            builder.append(body.total);
            int end = builder.length();
            builder.append(" 代金券");
            builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            if (!TextUtils.isEmpty(body.used)) {
                // Any status outside the three known values, including null, adds no bracket.
                if (CashData.STATUS_VALID.equals(status) || CashData.STATUS_USED.equals(status)) {
                    if (!"0".equals(body.used)) {
                        builder.append("（");
                        builder.append("已用 ");
                        start = builder.length();
                        builder.append(body.used);
                        end = builder.length();
                        builder.append(" 代金券");
                        builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        builder.append("）");
                    }
                } else if (CashData.STATUS_EXPIRED.equals(status)) {
                    builder.append("（");
                    if (!"0".equals(body.used)) {
                        builder.append("已用 ");
                        start = builder.length();
                        builder.append(body.used);
                        end = builder.length();
                        builder.append(" 代金券　");
                        builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        if (!"0".equals(body.balance)) {
                            builder.append("过期 ");
                            start = builder.length();
                            builder.append(body.balance);
                            end = builder.length();
                            builder.append(" 代金券");
                            builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        }

                    } else {
                        builder.append("过期 ");
                        start = builder.length();
                        builder.append(body.total);
                        end = builder.length();
                        builder.append(" 代金券");
                        builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                    builder.append("）");
                }
            }
        }

        return builder;
    }

    @Override
    public List getList() {
        if (this.body != null) {
            return this.body.data;
        }
        return null;
    }

    @Override
    public boolean hasMore() {
        // Detail responses are treated as a single page; the inherited hasMore field is reset to
        // false on every call.
        hasMore = false;

        return hasMore;
    }

    @Override
    public boolean isEmpty() {
        // Empty when body or its list is missing or holds no records; loadDataError fires only for
        // a missing body.
        return body == null || this.body.data == null || this.body.data.size() == 0 ? true : false;
    }

    @Override
    public boolean loadDataError() {
        return body == null ? true : false;
    }

    public static class Body {
        @JSONField(name = "total")
        public String total; //共多少代金券
        @JSONField(name = "balance")
        public String balance; //过期金额
        @JSONField(name = "used")
        public String used; //使用某券
        @JSONField(name = "data")
        public List<Data> data;//object[{}]
    }

    public static class Data {
        @JSONField(name = "remindStatus")
        public String remindStatus;
        @JSONField(name = "status")
        public String status;
        @JSONField(name = "isNew")
        public String isNew;
        @JSONField(name = "amount")
        public String amount;
        @JSONField(name = "createTime")
        public String createTime;
        @JSONField(name = "expireTime")
        public String expireTime;
        @JSONField(name = "giftDesc")
        public String giftDesc;

        public boolean isNew() {
            return !TextUtils.isEmpty(isNew) && isNew.equals("1");
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getExpireTime() {
            return expireTime;
        }

        /**
         * Example: amount "5" and giftDesc "X" give 5代金券｜X.
         */
        public String getTitle() {
            return amount + "代金券｜" + giftDesc;
        }

        public int getCreateTimeColor() {
            return PluginRely.getColor(R.color.item_h2_text_color);
        }

        public int getExpireTimeColor() {
            // remindStatus "1" switches the expiry date to the accent colour; every other value
            // uses the secondary text colour.
            if (TITLE_COLOR_ACCENT.equals(remindStatus)) {
                return PluginRely.getColor(R.color.gift_center_crash);
            }
            return PluginRely.getColor(R.color.item_h2_text_color);
        }

        public int getTitleColor() {
            return PluginRely.getColor(R.color.item_h1_text_color);
        }
    }

}
