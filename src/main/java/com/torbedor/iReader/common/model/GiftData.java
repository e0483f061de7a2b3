/*
 * Parsed gift-package response that also serves as a single flat list for a paged card screen.
 * Server JSON fills code, msg and body.data, which holds user level info, three gift lists and an
 * optional level rebate. The null-safe getters return null both for a missing list and for an
 * empty one. getCount and getItem share one position layout: unclaimed gifts, then next-level
 * gifts, then one rebate row, then received gifts. getItem tags each returned item with a UI type.
 * addAll merges a later page into the received list only, and hasMore compares the inherited page
 * counter with the server's total page count.
 */
package com.torbedor.iReader.common.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.torbedor.iReader.plugin.PluginRely;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼包
 */
public class GiftData extends CardData {
    /**
     * Row kinds written into Item.uiType by getItem, so an adapter can pick a layout per position;
     * UI_TYPE_CENTER is only the default before getItem runs.
     */
    public static final int UI_TYPE_CENTER = 0;
    public static final int UI_TYPE_NOT_RECEIVE = 1;
    public static final int UI_TYPE_RECEIVED = 2;
    public static final int UI_TYPE_LEVEL_REBATE = 3;
    public static final int UI_TYPE_NEXT = 4;
    public static final String URL_RULE = PluginRely.URL_BASE_PHP + "/zyuc/card/rule?pagePos=upgrade";
    public static final String URL_RULE_VOUCHER = PluginRely.URL_BASE_PHP + "/zyuc/card/rule?pagePos=voucher";

    @JSONField(name = "code")
    public int code;

    @JSONField(name = "msg")
    public String msg;

    @JSONField(name = "body")
    public Body body;

    /**
     * Body is an inner, non-static class, so each instance belongs to an enclosing GiftData, while
     * Data and the other nested classes are static.
     */
    public class Body {
        @JSONField(name = "data")
        public Data data;
    }

    public static class Data {
        @JSONField(name = "userInfo")
        public UserInfo userInfo;
        @JSONField(name = "levelGift")
        public LevelGift levelGift;
        @JSONField(name = "levelRebate")
        public LevelRebate levelRebate;
    }

    public static class UserInfo {
        @JSONField(name = "avatar")
        public String avatar;
        @JSONField(name = "level")
        public int level;
        @JSONField(name = "exp")
        public int exp;
        @JSONField(name = "nextLevel")
        public int nextLevel;
        @JSONField(name = "nextExt")
        public int nextExt;
    }

    public static class LevelGift {
        @JSONField(name = "received")
        public ArrayList<Item> receivedList;
        @JSONField(name = "notReceive")
        public ArrayList<Item> notReceiveList;
        @JSONField(name = "next")
        public List<Item> next;
        @JSONField(name = "pageInfo")
        public CardExchangeData.PageInfo pageInfo;
    }

    public static class Item {
        @JSONField(name = "name")
        public String name;
        @JSONField(name = "desc")
        public List<String> desc;
        @JSONField(name = "book")
        public String book;
        @JSONField(name = "isReceived")
        public int isReceived;
        @JSONField(name = "user_gift_id")
        public int userGiftId;
        @JSONField(name = "amountNum")
        public int amountNum;
        @JSONField(name = "bookNum")
        public int bookNum;
        @JSONField(name = "receiveName")//已领取活动名称
        public String receiveName;

        /**
         * Not mapped from JSON; getItem overwrites it on the stored list object itself, so it
         * keeps the tag from the last getItem call.
         */
        public int uiType = UI_TYPE_CENTER;
    }

    /**
     * Returns null when any link in body.data.levelGift.next is missing and also when the list is
     * empty, so callers only need a null check.
     */
    public List<GiftData.Item> getNextPackage() {
        if (body != null
                && body.data != null
                && body.data.levelGift != null
                && body.data.levelGift.next != null
                && body.data.levelGift.next.size() > 0) {
            return body.data.levelGift.next;
        }
        return null;
    }

    public LevelRebate getLevelRebate() {
        if (body != null
                && body.data != null
                && body.data.levelRebate != null) {
            return body.data.levelRebate;
        }
        return null;
    }

    /**
     * Private helper that also feeds addAll. An empty received list is reported as null, so a page
     * merged into an empty first page is dropped.
     */
    private List<Item> getReceivedList() {
        if (body != null
                && body.data != null
                && body.data.levelGift != null
                && body.data.levelGift.receivedList != null
                && body.data.levelGift.receivedList.size() > 0) {
            return body.data.levelGift.receivedList;
        }
        return null;
    }
    
    public List<Item> getNotReceive() {
        if (body != null
        		&& body.data != null
        		&& body.data.levelGift != null
        		&& body.data.levelGift.notReceiveList != null
        		&& body.data.levelGift.notReceiveList.size() > 0) {
        	return body.data.levelGift.notReceiveList;
        }
        return null;
    }

    @Override
    public void addAll(Object obj) {
        // Merges only the other page's received list. Its unclaimed and next lists are ignored,
        // and nothing is merged unless this object already holds a non-empty received list.
        if (obj instanceof GiftData && ((GiftData) obj).body != null && ((GiftData) obj).body.data != null &&
                ((GiftData) obj).body.data.levelGift != null) {
            if (((GiftData) obj).body.data.levelGift.receivedList != null && getReceivedList() != null) {
                getReceivedList().addAll(((GiftData) obj).body.data.levelGift.receivedList);
            }
        }
    }

    @Override
    public List getList() {
        return null;
    }

    @Override
    public boolean loadDataError() {
        return body == null;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void addAll(int position, Object obj) {

    }

    @Override
    public int getCode() {
        return code;
    }

    /**
     * Total rows in the order getItem uses. Example: 2 unclaimed, 1 next, 3 received and a rebate
     * give 2 + 1 + 3 + 1 = 7.
     */
    @Override
    public int getCount() {
        int count = 0;
        if (getNotReceive() != null) {//未达成列表
            count += getNotReceive().size();
        }
        if (getReceivedList() != null) {//已达成列表
            count += getReceivedList().size();
        }
        if(getNextPackage() != null) {//领更多列表
        	count += getNextPackage().size();
        }
        // The rebate row is counted once when either received gifts or a level rebate exist, so it
        // appears even without rebate data.
        if (getReceivedList() != null || getLevelRebate() != null) {//等级返利项
        	   count += 1;
        }
        return count;
    }

    /**
     * Maps a flat position onto the four sections in the order unclaimed, next, rebate row,
     * received. With 2 unclaimed, 1 next, a rebate and 3 received, positions 0-1 are unclaimed, 2
     * is next, 3 is the rebate row and 4-6 are received.
     */
    public Item getItem(int position) {
        if (position > getCount()) {
            return null;
        }
        List<Item> notReceiveList = getNotReceive();
        int notReceiveSize = notReceiveList == null ? 0 : notReceiveList.size();

        List<Item> nextPackageList = getNextPackage();
        int nextSize = nextPackageList == null ? 0 : nextPackageList.size();

        int rebateCount = 0;
        if (getLevelRebate() != null || getReceivedList() != null) {
            rebateCount = 1;
        }

        List<Item> receivedList = getReceivedList();
        int receivedSize = receivedList == null ? -1 : receivedList.size();

        if (position < notReceiveSize) {
            Item mItem = notReceiveList.get(position);
            mItem.uiType = UI_TYPE_NOT_RECEIVE;
            return mItem;
        }
        if (position < notReceiveSize + nextSize) {
            Item mItem = nextPackageList.get(position - notReceiveSize);
            mItem.uiType = UI_TYPE_NEXT;
            return mItem;
        }
        // 等级返利项之后为已领取列表
        int receivedStart = notReceiveSize + nextSize + rebateCount;
        if (position < receivedStart) {
            // The rebate row is a fresh empty Item that only carries its UI type; the rebate
            // details come from getLevelRebate.
            Item mItem = new Item();
            mItem.uiType = UI_TYPE_LEVEL_REBATE;
            return mItem;
        }
        if (position < receivedSize + receivedStart) {
            Item mItem = receivedList.get(position - receivedStart);
            mItem.uiType = UI_TYPE_RECEIVED;
            return mItem;
        }
        return null;
    }

    //如果有下一页
    @Override
    public boolean hasMore() {
        // page is the inherited page counter. With pageInfo.totalPage 3, pages 1 and 2 report
        // more, page 3 does not, and a missing pageInfo never reports more.
        if (body != null && body.data != null && body.data.levelGift != null && body.data.levelGift.pageInfo != null) {
            CardExchangeData.PageInfo info = body.data.levelGift.pageInfo;
            if (page < info.totalPage) {
                return true;
            }
        }
        return false;
    }

    public static class LevelRebate {
        @JSONField(name = "id")
        public int id;
        @JSONField(name = "description")
        public String description;
        @JSONField(name = "gift")
        public int gift;
        @JSONField(name = "coin_gift")
        public int coin_gift;
        @JSONField(name = "threshold")
        public int threshold;
        @JSONField(name = "buttonName")
        public String buttonName;
        @JSONField(name = "current")
        public int current;
        @JSONField(name = "status")
        public int status;
    }
}
