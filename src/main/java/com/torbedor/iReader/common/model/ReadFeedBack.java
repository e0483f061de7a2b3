/*
 * Response bean for a paged feed of reading notes and replies. data holds the entries, tabInfo the
 * tabs with nested second-level tabs, and pageInfo the paging counters, all filled by field name.
 */
package com.torbedor.iReader.common.model;

import android.text.Spanned;

import com.torbedor.iReader.common.interfaces.StyleNameProvider;

import java.io.Serializable;
import java.util.List;

public class ReadFeedBack implements Serializable {
    public List<Record> data;
    public List<TabInfo> tabInfo;
    public Page pageInfo;

    /**
     * One tab with its id, count text, name and second-level tabs; Tab wraps one of these together
     * with a URL.
     */
    public static class TabInfo implements Serializable {
        public String tabId;
        public String tabCount;
        public String tabName;
        public List<SecTabInfo> secTabInfo;
    }

    public static class SecTabInfo implements Serializable {
        public String secTabName;
        public String secTabId;
    }

    /**
     * One feed entry. Counts such as likeNum, replyNum and vote arrive as strings, and circle
     * optionally describes the circle the topic belongs to.
     */
    public static class Record implements StyleNameProvider {
        public String notenum;
        public String name;
        public String content;
        public String url;
        public String author;
        public String authorName;
        public String updatetime;
        public String publisher;
        public boolean inFinallist;
        public String time;
        public String avatar;//头像url
        public String likeNum;
        public String replyNum;
        public String avatarFrame;//头像边框
        public String noteScaleNum;
        public String replyContent;//回复的内容
        public String pic;//图片链接
        public String vote;//点赞数
        public String bookid;//书籍id
        public String bookName;//书籍名字
        public String userName;//用户名
        public String userNick;
        public String totalNumText;
        /**
         * Spanned forms of content and replyContent. This class never fills them, so they stay
         * null until another part assigns them.
         */
        public Spanned contentSimpleFormat;
        public Spanned replyContentSimpleFormat;
        public String topicId;
        public String topicContent;
        public CircleInfo circle;
        @Override
        public String getStyleName() {
            return mStyle;
        }
        /**
         * getStyleName returns this value as is, so it stays null until the code that builds the
         * list sets a style for the entry.
         */
        public String mStyle;
    }

    public static class CircleInfo {
        public String image;
        public String circleName;
        public String fansCount;
        public String topicCount;
        public String replyCount;
    }

    /**
     * Paging counters as delivered with the response; this class does not check them.
     */
    public static class Page {
        public int totalPage;
        public int currentPage;
        public int pageSize;
        public int totalRecord;
    }
}
