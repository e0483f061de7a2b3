/*
 * Holds one page of a card-exchange response parsed by fastjson: a body of items plus paging info,
 * code and msg. Pages are merged by appending a later page's items onto this page's list, and
 * hasMore compares the inherited page counter with pageInfo.totalPage. Items format their own
 * display name, bolding the amount that ends in 元, and turn their untyped cmd field back into a
 * JSON string.
 */
package com.torbedor.iReader.common.model;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

public class CardExchangeData extends CardData {

    @JSONField(name = "body")
    public Body body;
    @JSONField(name = "code")
    public int code;
    @JSONField(name = "msg")
    public String msg;

    public class Body {
        @JSONField(name = "data")
        public ArrayList<Item> data;
        @JSONField(name = "pageInfo")
        public PageInfo pageInfo;
    }

    public static final class Item {
        /**
         *  giftType 为 0 或 3 时名称显示普通样式
         */
        public String date;
        public String id;
        public String titleName;
        public String pic;
        public String titleDes;
        public String giftType;
        /**
         * 这个字段是连接的json
         */
        @JSONField(name = "cmd")
        public Object cmd;
        public int remindStatus;

        public String getId() {
            return titleDes;
        }

        /**
         * Bolds the run of digits just before the first 元, plus the 元 itself, scanning backwards
         * until a non-digit. Example: "送15元" gives end 4 and the scan stops at index 0, so start
         * is 1 and "15元" is bold; "1.5元" bolds only "5元"; "20元" never breaks, so start stays 0.
         * giftType 0 or 3, or an empty name, returns the text unstyled.
         */
        public SpannableStringBuilder getCardName() {
            if (!TextUtils.isEmpty(titleName) && !"0".equals(giftType) && !"3".equals(giftType)) {
                SpannableStringBuilder style = new SpannableStringBuilder(titleName);
                if (titleName.contains("元")) {
                    int end = titleName.indexOf("元") + 1;
                    int start = 0;
                    for (int i = end - 2; i >= 0; i--) {
                        char c = titleName.charAt(i);
                        if (!Character.isDigit(c)) {
                            start = i + 1;
                            break;
                        }
                    }

                    style.setSpan(new StyleSpan(Typeface.BOLD), start, end,
                            Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                }
                return style;
            }
            return new SpannableStringBuilder(titleName);
        }

        public String getBookDownloadJson() {
            // Converts cmd to a fastjson JSON object and serialises it; an empty string is
            // returned when the conversion yields null.
            JSONObject jsonObject = (JSONObject) JSON.toJSON(cmd);
            return jsonObject == null ? "" : jsonObject.toString();
        }
    }

    public static final class PageInfo {
        @JSONField(name = "page")
        public int page;
        @JSONField(name = "pageSize")
        public int pageSize;
        @JSONField(name = "totalPage")
        public int totalPage;
        @JSONField(name = "totals")
        public int totals;
    }

    public static final class BookDownload {
        public int bookType;
        public String feeUnit;
        public String orderParam;
        public int downloadType;
        public String downloadBookName;
        public String downUrl;
    }

    @Override
    public void addAll(Object obj) {
        // Only appends when the other object is the same type and both item lists exist; otherwise
        // the call is silently ignored.
        if (obj instanceof CardExchangeData) {
            CardExchangeData exchangeData = (CardExchangeData) obj;
            if (exchangeData.body != null) {
                ArrayList<Item> list = this.body == null ? null : this.body.data;
                if (list != null && exchangeData.body.data != null) {
                    list.addAll(exchangeData.body.data);
                }
            }
        }
    }

    @Override
    public void addAll(int position, Object obj) {

    }

    @Override
    public int getCode() {
        return 0;
    }

    @Override
    public int getCount() {
        // Counts one extra row beyond the items, so three items give 4 and a missing list gives 1.
        return getList() != null ? getList().size() + 1 : 1;
    }

    @Override
    public List getList() {
        return body == null ? null : body.data;
    }

    @Override
    public boolean hasMore() {
        // Example: page 2 with totalPage 3 gives true; a missing body or pageInfo means no more
        // pages.
        if (body != null && body.pageInfo != null && page < body.pageInfo.totalPage) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public boolean loadDataError() {
        return false;
    }
}
