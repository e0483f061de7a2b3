/*
 * Holds a fastjson-parsed feedback response whose body groups Message entries by time, each
 * carrying Item records with question, prompt, link and suggestion fields. The FeedBackData list
 * and paging overrides return fixed values and both addAll overloads do nothing, so nothing here
 * merges or counts records; the nested body is the only content carried.
 */
package com.torbedor.iReader.common.model;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

/**
 * 反馈
 */
public class AiFeedBackDetailData extends FeedBackData {

    @JSONField(name = "body")
    public Body body;
    @JSONField(name = "code")
    public int code;
    @JSONField(name = "msg")
    public String msg;

    @Override
    public void addAll(Object obj) {

    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public List getList() {
        return null;
    }

    @Override
    public boolean hasMore() {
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

    @Override
    public void addAll(int position, Object obj) {

    }

    public static final class Body {
        public String msectime;
        public boolean todayIsHave;
        public ArrayList<Message> data;
    }

    public static final class Message {
        public long time;
        public ArrayList<Item> datalist;
    }

    public static final class Item {
        public String showName;
        public String showTime;
        public String question;
        public String promptHeader;
        public String promptFooter;
        public String docId;
        public String relationQuestion;
        public String url;
        public String learnkey;
        public String avatar;
        public int interactiveType;
        public int solve;
        @JSONField(name = "suggestions")
        public ArrayList<Question> suggestions;

        // 获取Item内容
        public String getContent() {
            // Prefers promptHeader, then question, then an empty string, so the result is never
            // null; e.g. an empty promptHeader with question "abc" returns "abc".
            if (!TextUtils.isEmpty(promptHeader)) {
                return promptHeader;
            }
            if (!TextUtils.isEmpty(question)) {
                return question;
            }
            return "";
        }
    }

    public static final class Question {
        public String question;
        public String learnKey;
    }

    @Override
    public int getCode() {
        return 0;
    }
}
