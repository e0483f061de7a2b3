/*
 * Models the welfare voucher-card response and turns it into the flat row list that a list view
 * shows. The parsed body holds paging numbers and two card lists, valid and invalid. getList and
 * getCount build the rows lazily from these lists and cache them in list, with a synthetic header
 * row before each non-empty section and, when the valid section is collapsed, a footer row after
 * its first ten cards. Paging merges only the invalid cards of later pages through addAll, and
 * hasMore compares the inherited page against totalPage. Item carries both the server fields of
 * one card and the UI fields of the synthetic rows.
 */
package com.torbedor.iReader.common.model;

import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;

import com.alibaba.fastjson.annotation.JSONField;
import com.torbedor.iReader.common.R;
import com.torbedor.iReader.plugin.PluginRely;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WelfareData extends CardData {
    public static final String COLOR_COMMON = "0";
    public static final String COLOR_ACCENT = "1";

    /**
     * Status codes compared against Item.isInvalid: getRechargeDrawable gives valid and
     * not-started cards normal icons and greys out any other value.
     */
    public static final String STATUS_VALID = "0";                // 可以使用
    public static final String STATUS_USED = "1";                // 已经使用
    public static final String STATUS_EXPIRED = "2";            // 已过期
    public static final String STATUS_BEGINNING = "4";            // 未开始

    public static final String MULTI_PAY = "1";

    /**
     * Payment channel codes as they appear in Item.rechargeType; isSupport checks against these,
     * while isShowPayType and getRechargeDrawable compare the same literals directly.
     */
    public static final String PAY_TYPE_ALIPAY = "1";            // 支付宝
    public static final String PAY_TYPE_WX = "28";            //  微信
    public static final String PAY_TYPE_QQ = "39";            //  QQ

    /**
     * Integer forms of the same three channel codes.
     */
    public static final int RECHARGE_TYPE_ALIPAY = 1;
    public static final int RECHARGE_TYPE_WX = 28;
    public static final int RECHARGE_TYPE_QQ = 39;

    /**
     * buildList shows at most this many valid cards plus a footer row, unless isShowAll is set.
     */
    public static final int COLLAPSE_MAX_NUMBER = 10;        // 收起时展示的可用卡数量
    /**
     * Row kinds stored in Item.uiType: a card row, a section header, or the "查看更多" footer.
     */
    public static final int UI_TYPE_CENTER = 0;
    public static final int UI_TYPE_HEADER = 1;
    public static final int UI_TYPE_FOOTER = 2;

    /**
     * Rule page address built on the plugin's PHP base URL.
     */
    public static final String URL_RULE = PluginRely.URL_BASE_PHP + "/zyuc/card/rule?pagePos=welfare";// 规则
    @JSONField(name = "code")
    public int code;
    @JSONField(name = "msg")
    public String msg;
    @JSONField(name = "body")
    public Body body;
    /**
     * Cached display rows; null means not built yet, and getList, getCount and addAll build it on
     * demand.
     */
    public ArrayList<Item> list;
    /**
     * Shows every valid card instead of the first COLLAPSE_MAX_NUMBER; since list is cached,
     * refreshList has to run after this changes for the rows to follow.
     */
    public boolean isShowAll;

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public FeedBackData.ActInfo getActInfo() {
        if (body != null) {
            return body.actInfo;
        }
        return null;
    }

    @Override
    public int getCount() {
        if (list == null) {
            list = buildList();
        }
        return list.size();
    }

    @Override
    public List getList() {
        if (list == null) {
            list = buildList();
        }
        return list;
    }

    /**
     * Merges a later page: only its invalid cards are appended, both to body.data.invalid and to
     * the cached rows, so the valid cards of that page are dropped. Appending to the end of the
     * rows works because the invalid section is always last. If the rows were not built yet,
     * refreshList builds them from the merged data instead of appending twice. Inputs that are not
     * WelfareData or carry no invalid list are ignored.
     */
    @Override
    public void addAll(Object object) {
        if (object instanceof WelfareData && ((WelfareData) object).body != null && ((WelfareData) object).body.data != null && ((WelfareData) object).body.data.invalid != null) {
            if (body.data.invalid == null) {
                body.data.invalid = new ArrayList<>();
            }
            body.data.invalid.addAll(((WelfareData) object).body.data.invalid);
            if (list == null) {
                refreshList();
            } else {
                list.addAll(((WelfareData) object).body.data.invalid);
            }

        }
    }

    /**
     * Inserting at an index does nothing for this data.
     */
    @Override
    public void addAll(int index, Object object) {

    }

    /**
     * Always reports non-empty; isEmptyValid and isEmptyInValid tell whether each section has
     * cards.
     */
    @Override
    public boolean isEmpty() {
        return false;
    }

    /**
     * A response without a body counts as a load error, whatever code holds.
     */
    @Override
    public boolean loadDataError() {
        return body == null;
    }

    /**
     * Compares the inherited page with totalPage and also stores the answer in hasMore; with no
     * body or data it is false. Example: page 2 of totalPage 3 gives true, page 3 gives false.
     */
    @Override
    public boolean hasMore() {
        boolean ret = false;
        if (body != null && body.data != null) {
            ret = page < body.data.totalPage;
        }
        hasMore = ret;
        return hasMore;
    }

    @Override
    public String getJumpUrl() {

        if (body != null && body.actInfo != null) {
            return body.actInfo.url;
        }
        return null;
    }

    /**
     * Builds rows in a fixed order: valid header, valid cards (maybe collapsed), footer, invalid
     * header, invalid cards. A section appears only when its list is non-empty, so a response with
     * neither list yields an empty list.
     */
    private ArrayList<Item> buildList() {
        ArrayList<Item> list = new ArrayList<Item>();

        //可用代金券
        if (!isEmptyValid()) {
            Item item = new Item();
            item.setUiType(UI_TYPE_HEADER);
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
            // The count part is appended only when total is non-empty, and the bold span covers
            // just the number. Example: total "3" gives "可用 3 张" with bold from index 3 to 4.
            if (body != null && !TextUtils.isEmpty(body.data.total)) {
                stringBuilder.append("可用 ");
                int startSpan = stringBuilder.length();
                stringBuilder.append(body.data.total);
                int endSpan = stringBuilder.length();
                stringBuilder.append(" 张");
                StyleSpan span = new StyleSpan(android.graphics.Typeface.BOLD);
                stringBuilder.setSpan(span, startSpan, endSpan, SpannableStringBuilder.SPAN_INCLUSIVE_INCLUSIVE);
            }
            // The expiring part is left out when it is empty or "0"; with total "3" and expiring
            // "1" the header reads "可用 3 张｜即将过期 1 张".
            if (body != null && !TextUtils.isEmpty(body.data.expiring) && !body.data.expiring.equals("0") ) {
                stringBuilder.append("｜").append("即将过期 ");
                int startSpan = stringBuilder.length();
                stringBuilder.append(body.data.expiring);
                int endSpan = stringBuilder.length();
                stringBuilder.append(" 张");
                StyleSpan span_pre = new StyleSpan(android.graphics.Typeface.BOLD);
                stringBuilder.setSpan(span_pre, startSpan, endSpan, SpannableStringBuilder.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            item.setHeaderText(stringBuilder);
            // The valid header hides its divider line, while the invalid header below shows one.
            item.setHeaderLineVisibility(View.GONE);
            list.add(item);

            //符合条件列表
            if (isShowAll || body.data.valid.size() <= COLLAPSE_MAX_NUMBER) {
                list.addAll(body.data.valid);
            } else {
                for (int i = 0; i < COLLAPSE_MAX_NUMBER; i++) {
                    list.add(body.data.valid.get(i));
                }
                //查看更多
                Item footerItem = new Item();
                footerItem.setUiType(UI_TYPE_FOOTER);
                footerItem.setFooterText(new SpannableStringBuilder("查看更多"));
                list.add(footerItem);
            }


        }
        //已失效列表
        if (!isEmptyInValid()) {
            Item item = new Item();
            item.setUiType(UI_TYPE_HEADER);
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
            stringBuilder.append("已失效福利卡");
            item.setHeaderText(stringBuilder);
            item.setHeaderLineVisibility(View.VISIBLE);
            list.add(item);
            list.addAll(body.data.invalid);
        }


        return list;
    }

    /**
     * Drops the cache and rebuilds at once, picking up changes to body data or isShowAll.
     */
    public void refreshList() {
        list = null;
        list = buildList();
    }

    /**
     * True when any link from body to the valid list is missing or the list is empty; buildList
     * relies on false meaning that body.data is non-null.
     */
    @Override
    public boolean isEmptyValid() {
        if (body != null && body.data != null && body.data.valid != null && body.data.valid.size() > 0) {
            return false;
        } else {
            return true;
        }
    }
    @Override
    public boolean isEmptyInValid() {
        if (body != null && body.data != null && body.data.invalid != null && body.data.invalid.size() > 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Removes a row only when position is neither the first row nor the last; for five rows only
     * positions 1 to 3 are accepted, and any other position is ignored. Only the cached rows
     * change, not body.data.
     */
    public void removeListItem(int position) {
        if (list != null && position > 0 && position < list.size() - 1) {
            list.remove(position);
        }
    }

    /**
     * Holds the activity info returned by getActInfo and getJumpUrl, and the paged card data.
     */
    public class Body {

        @JSONField(name = "actInfo")
        public FeedBackData.ActInfo actInfo;
        @JSONField(name = "data")
        public Data data;

    }

    /**
     * Paging numbers plus the two card lists; total and expiring are kept as strings and shown as
     * text in the valid header.
     */
    public static class Data {
        @JSONField(name = "page")
        public int page;
        @JSONField(name = "pageSize")
        public int pageSize;
        @JSONField(name = "totalPage")
        public int totalPage;
        @JSONField(name = "total")
        public String total;
        @JSONField(name = "expiring")
        public String expiring;
        @JSONField(name = "valid")
        public ArrayList<Item> valid;
        @JSONField(name = "invalid")
        public ArrayList<Item> invalid;
    }

    /**
     * One row of the list: the server fields describe a card, while uiType, headerText,
     * headerLineVisibility and footerText are filled only on the header and footer rows that
     * buildList creates.
     */
    public static class Item {
        //可使用福利卡属性
        @JSONField(name = "remindStatus")
        public String remindStatus;
        @JSONField(name = "isAll")
        public String isAll;
        @JSONField(name = "isInvalid")
        public String isInvalid;
        @JSONField(name = "rechargeType")
        public String rechargeType;
        @JSONField(name = "rechargeTypeStr")
        public String rechargeTypeStr;
        @JSONField(name = "rechargeCopy")
        public String rechargeCopy;
        @JSONField(name = "rechargeAmount")
        public String rechargeAmount;
        @JSONField(name = "isVip")
        public int isVip;
        @JSONField(name = "isNew")
        public boolean isNew;

        @JSONField(name = "description")
        public String description;
        @JSONField(name = "cardName")
        public String cardName;
        @JSONField(name = "givingAmount")
        public String givingAmount;
        @JSONField(name = "key")
        public String key;
        @JSONField(name = "expireTime")
        public String expireTime;

        public boolean isExpand;
        /**
         * Defaults to a card row, so parsed cards need no setting.
         */
        public int uiType = UI_TYPE_CENTER;

        public SpannableStringBuilder headerText;
        public int headerLineVisibility;
        public SpannableStringBuilder footerText;

        public String getExpireTime() {
            return expireTime;
        }

        /**
         * remindStatus "1" switches the expiry time to the welfare accent color; any other value,
         * null included, uses the secondary text color.
         */
        public int getExpireTimeColor() {
            return "1".equals(remindStatus) ? getTypeColor() : PluginRely.getColor(R.color.item_h2_text_color);
        }

        public CharSequence getHeaderText() {
            return headerText;
        }

        public void setHeaderText(SpannableStringBuilder text) {
            headerText = text;
        }

        public int getHeaderLineVisibility() {
            return headerLineVisibility;
        }

        public void setHeaderLineVisibility(int visibility) {
            headerLineVisibility = visibility;
        }

        public SpannableStringBuilder getFooterText() {
            return footerText;
        }

        public void setFooterText(SpannableStringBuilder text) {
            footerText = text;
        }
        public boolean isExpand() {
            return isExpand;
        }

        public int getUiType() {
            return uiType;
        }

        public void setUiType(int type) {
            uiType = type;
        }

        //cardName 中从第二个字符到“元”为止加粗显示
        public SpannableStringBuilder getCardName() {
            if (!TextUtils.isEmpty(cardName)) {
                SpannableStringBuilder stringBuilder = new SpannableStringBuilder(cardName);
                if (cardName.contains("元")) {
                    int startSpan = 1;
                    int endSpan = cardName.indexOf("元") + 1;
                    StyleSpan span_pre = new StyleSpan(android.graphics.Typeface.BOLD);
                    stringBuilder.setSpan(span_pre, startSpan, endSpan, SpannableStringBuilder.SPAN_INCLUSIVE_INCLUSIVE);
                }
                return stringBuilder;
            }
            return null;
        }

        public String getGivingAmount() {
            return givingAmount;
        }

        public String getDescription() {
            return description;
        }

        public String getRechargeCopy() {
            return rechargeCopy;
        }

        public void setExpand(boolean isExpand) {
            this.isExpand = isExpand;
        }

        /**
         * True only when isAll is not "1" and rechargeType is exactly one of the three known
         * channel codes; a value with several codes such as "1,28" gives false.
         */
        public boolean isShowPayType() {
            boolean flag = false;
            if ("1".equals(isAll)) {
                flag = false;
            } else {
                if ("1".equals(rechargeType) || "28".equals(rechargeType) || "39".equals(rechargeType)) {
                    flag = true;
                }

            }
            return flag;
        }

        /**
         * 支付方式图标，可用与未开始的卡显示正常图标，其余显示置灰图标
         *
         * @return
         */

        public Drawable getRechargeDrawable() {
            Drawable drawable = null;
                if ("0".equals(isInvalid) || "4".equals(isInvalid)) {
                    if (!"1".equals(isAll)) {
                        if ("1".equals(rechargeType)) {
                            drawable = PluginRely.getDrawable(R.drawable.icon_pay_type_alipay);
                        } else if ("28".equals(rechargeType)) {
                            drawable = PluginRely.getDrawable(R.drawable.icon_pay_type_wx);
                        } else if ("39".equals(rechargeType)) {
                            drawable = PluginRely.getDrawable(R.drawable.icon_pay_type_qq);
                        }
                    }
                } else if (!"1".equals(isAll)) {
                    if ("1".equals(rechargeType)) {
                        drawable = PluginRely.getDrawable(R.drawable.icon_pay_type_alipay_disabled);
                    } else if ("28".equals(rechargeType)) {
                        drawable = PluginRely.getDrawable(R.drawable.icon_pay_type_wx_disabled);
                    } else if ("39".equals(rechargeType)) {
                        drawable = PluginRely.getDrawable(R.drawable.icon_pay_type_qq_disabled);
                    }
                }
            return drawable;
        }


        public String getKey() {
            return key;
        }

        public int getDescriptionColor() {
            return PluginRely.getColor(R.color.item_h2_text_color);
        }

        public String getUnit() {
            return "代金券";
        }

        public int getRechargeCopyColor() {
            return PluginRely.getColor(R.color.item_h2_text_color);
        }

        public int getCardNameColor() {
            return PluginRely.getColor(R.color.item_h1_text_color);
        }

        public int getTypeColor() {
            return PluginRely.getColor(R.color.gift_center_welfare);
        }
        public String getIsAll() {
            return isAll;
        }

        /**
         * rechargeType must be non-null, as it is split directly. A single non-empty value is
         * accepted whatever it is; several comma-separated values pass only if one of them is a
         * known channel. Example: "5" gives true, "5,28" true, "5,6" false, and "" splits into one
         * empty value and gives false.
         */
        public boolean isSupport() {
            List<String> stringList = Arrays.asList(rechargeType.split(","));
            if (stringList.size() == 1 && !TextUtils.isEmpty(stringList.get(0))) {
                return true;
            }
            return (stringList.contains(String.valueOf(PAY_TYPE_WX)) || stringList.contains(String.valueOf(PAY_TYPE_ALIPAY)) || stringList.contains(String.valueOf(PAY_TYPE_QQ)) ) ? true : false;
        }

        public String getIsInvalid() {
            return isInvalid;
        }

        public String getRechargeAmount() {
            return rechargeAmount;
        }

        public boolean hasNew() {
            return isNew;
        }

        public void setIsInvalid(String invalid) {
            isInvalid = invalid;
        }
    }

}
