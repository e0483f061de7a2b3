/*
 * Models a parsed list of feedback records grouped by date for display. getCount counts one extra
 * row per non-empty group, and paging is turned off because hasMore always returns false. addAll
 * appends another response's groups, and inserting at an index does nothing.
 */
package com.torbedor.iReader.common.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

public class FeedBackRecordData extends FeedBackData {
    @JSONField(name = "code")
    public int code;
    @JSONField(name = "msg")
    public String msg;
    @JSONField(name = "body")
    public ArrayList<Content> body;

    public static final class PageInfo {
        public int page;
        public int pageSize;
        public int totalPage;
        public int totals;
    }

    /**
     * One date group of feedback records.
     */
    public static final class Content {
        public String date;
        public ArrayList<Item> dataList;

        /**
         * Counts the items plus one, so 3 items give 4 while a null or empty list gives 0.
         */
        public int getCount() {
            return dataList != null && dataList.size() > 0 ? dataList.size() + 1 : 0;
        }
    }

    public static final class Item {
        public String id;
        public String content;
        public String url;
        public String tagList;
        public int replyState;

        public String getUrl() {
            return url;
        }
    }

    @Override
    public boolean isEmpty() {
        if (body == null) return false;
        return body.size() == 0;
    }

    @Override
    public boolean loadDataError() {
        return body == null;
    }

    @Override
    public List getList() {
        return body;
    }

    @Override
    public boolean hasMore() {
        return false;
    }

    /**
     * Appends the incoming groups; this object's body must already be non-null.
     */
    @Override
    public void addAll(Object newObj) {
        if (newObj instanceof FeedBackRecordData) {
            FeedBackRecordData obj = (FeedBackRecordData) newObj;
            if (obj.body != null) {
                body.addAll(obj.body);
            }
        }
    }

    @Override
    public void addAll(int index, Object newObj) {

    }

    /**
     * Sum of the group counts, each group including its extra row.
     */
    @Override
    public int getCount() {
        int count = 0;
        int size = body == null ? 0 : body.size();
        for (int i = 0; i < size; i++) {
            count += body.get(i).getCount();
        }
        return count;
    }

    @Override
    public int getCode() {
        return 0;
    }
}
