/*
 * Abstract base for paged list responses: it keeps shared paging state (page starting at 1,
 * hasMore starting true, addCount) and declares how subclasses expose their list, item count,
 * result code and merging of later pages. getActInfo and getJumpUrl return null unless a subclass
 * overrides them.
 */
package com.torbedor.iReader.common.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public abstract class FeedBackData<T> implements Serializable {
    public boolean isCache;

    public int style;

    public int page = 1;

    public boolean hasMore = true;

    public int addCount = 0;

    public abstract boolean isEmpty();

    public abstract boolean loadDataError();

    public abstract List getList();

    public abstract boolean hasMore();

    public abstract void addAll(T t);

    public abstract void addAll(int index, T t);

    public abstract int getCount();

    public abstract int getCode();

    public ActInfo getActInfo() {
        return null;
    }

    public String getJumpUrl() {
        return null;
    }

    public static class ActInfo {

        /**
         * 图片地址
         */
        @JSONField(name = "image")
        public String img;

        /**
         * 活动页跳转地址
         */
        @JSONField(name = "url")
        public String url;
    }
}
