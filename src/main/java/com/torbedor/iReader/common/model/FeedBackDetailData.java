/*
 * Models a parsed feedback conversation as groups of messages, where each Message holds a date and
 * its items. Item.getContent turns a reply into styled text with clickable numbered questions and
 * an optional clickable link in the footer, calling the listeners passed in. addAll appends a
 * later page, while addAll with an index inserts an earlier page and merges it into the first
 * group when the dates match. getImgList and getIndexOfImgList collect the image items across all
 * groups so one of them can be located in the combined list.
 */
package com.torbedor.iReader.common.model;

import android.graphics.Color;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.alibaba.fastjson.annotation.JSONField;
import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.util.CommonUtil;
import com.torbedor.iReader.plugin.PluginRely;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class FeedBackDetailData extends FeedBackData {
    @JSONField(name = "code")
    public int code;
    @JSONField(name = "msg")
    public String msg;
    @JSONField(name = "body")
    public ArrayList<Message> body;

    public static final class Message {
        public long date;
        public ArrayList<Item> dataList;

        public int getCount() {
            return dataList == null ? 0 : dataList.size();
        }

        /**
         * A date of zero or less yields an empty string instead of a formatted date.
         */
        public String getDate() {
            if (date > 0) {
                return CommonUtil.getDate(date);
            }
            return "";
        }
    }

    public static final class Item {
        public int showType;
        public int from;

        public String showName; // 名字
        public String showTime; // 日期时间
        public String content; // 内容
        public String footer;
        public String relationQuestion;
        public String pic;
        public String localPath;

        public int uploadState;

        public String learnkey;

        public String id;

        public int solveState;
        public int commentState;
        /**
         * Per-question colors, allocated on first getContent call and kept on the item, so a
         * clicked question keeps its changed color across redraws and rebuilds.
         */
        public int[] messageId;

        public String avatar;

        public ArrayList<AiFeedBackDetailData.Question> questions;

        public String url;
        public int[] questionsColor;

        /**
         * Only replies (from == 1) with comment state 1 or 5 produce text; every other case
         * returns an empty string.
         */
        public String getComment() {
            if (from == 1) {
                switch (commentState) {
                    case 1:
                        return "本条回复评价结果：不满意";
                    case 5:
                        return "本条回复评价结果：不满意";
                }
            }
            return "";
        }

        public int getUpLoadState() {
            return uploadState;
        }

        public void updateState(int state) {
            uploadState = state;
        }

        /**
         * The rich path runs only when from == 1 and there are questions or a footer; everything
         * else is rendered as HTML from content alone. The output is the content, then each
         * question as "1.question", "2.question" and so on, on separate lines, then the footer.
         */
        public CharSequence getContent(FeedBackDetailData.OnQuestionClickListener listener, View.OnClickListener footerListener, String linkText) {
            if (from == 1 && (questions != null && questions.size() > 0 || !TextUtils.isEmpty(footer))) {
                SpannableStringBuilder builder = new SpannableStringBuilder();
                if (!TextUtils.isEmpty(content)) {
                    builder.append(Html.fromHtml(content));
                }
                int questionSize = questions == null ? 0 : questions.size();
                if (questionSize > 0 && questionsColor == null) {
                    questionsColor = new int[questionSize];
                }
                for (int i = 0; i < questionSize; i++) {
                    String clickCont = (i + 1) + "." + questions.get(i).question;
                    builder.append(clickCont);

                    // Span bounds cover exactly the question text just appended, counted back from
                    // the builder's current end.
                    int start = builder.length() - clickCont.length();
                    int end = start + clickCont.length();

                    // Copied into an effectively final local because the anonymous span needs the
                    // loop index.
                    int finalI = i;
                    ClickableSpan clickableSpan = new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            if (listener != null) {
                                listener.onClick(questions.get(finalI));
                                // The color changes only when a listener is present;
                                // updateDrawState then uses it in place of the default link color.
                                questionsColor[finalI] = Color.parseColor("#FFA89ABA");
                            }
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(questionsColor[finalI] != 0 ? questionsColor[finalI] : PluginRely.getAppContext().getResources().getColor(R.color.item_dialog_bg));
                            ds.setUnderlineText(false);
                        }
                    };
                    builder.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (i != questionSize - 1) {
                        builder.append("\n");
                    }
                }
                if (!TextUtils.isEmpty(footer)) {
                    // A plain-text footer gets a line break before it when there is content or at
                    // least one question; a footer containing "<" is treated as HTML and gets no
                    // inserted break.
                    if (!footer.contains("<")) {
                        if (TextUtils.isEmpty(content)) {
                            if (questions != null && questions.size() > 0) {
                                builder.append("\n");
                            }
                        } else {
                            builder.append("\n");
                        }
                    }
                    builder.append(Html.fromHtml(footer));
                    // linkText must be non-null here. Only its first occurrence in the built text
                    // becomes clickable.
                    if (footer.contains(linkText)) {
                        // The presence check uses the raw footer string, while the span position
                        // is found in the rendered text of the whole builder.
                        int start = builder.toString().indexOf(linkText);
                        int end = start + linkText.length();
                        ClickableSpan clickableSpan = new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                if (footerListener != null) {
                                    footerListener.onClick(widget);
                                }
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setColor(PluginRely.getAppContext().getResources().getColor(R.color.item_dialog_bg));
                                ds.setUnderlineText(false);
                            }
                        };
                        builder.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                return builder;
            }
            return Html.fromHtml(content);
        }

        /**
         * Returns "3" when there are questions, otherwise "2" if content or footer contains "没有听懂"
         * or "没听懂", and "1" in every other case.
         */
        public String getGoFeedBackType() {
            if (questions != null && questions.size() > 0) {
                return "3";
            }
            if ((TextUtils.isEmpty(content) || (!content.contains("没有听懂") && !content.contains("没听懂"))) && (TextUtils.isEmpty(footer) || (!footer.contains("没有听懂") && !footer.contains("没听懂")))) {
                return "1";
            }
            return "2";
        }

        /**
         * Appends relyContent as a UTF-8 URL-encoded "question" parameter, so "a b" becomes
         * "&question=a+b". If encoding throws, the raw text is appended; if relyContent is empty,
         * url is returned unchanged.
         */
        public String getJumpUrl() {
            if (!TextUtils.isEmpty(relyContent)) {
                try {
                    return url + "&question=" + URLEncoder.encode(relyContent, "UTF-8");
                } catch (Throwable throwable) {
                    return url + "&question=" + relyContent;
                }
            }
            return url;
        }

        public String relyContent;
    }

    public interface OnQuestionClickListener {
        void onClick(AiFeedBackDetailData.Question question);
    }

    /**
     * A null body is reported through loadDataError rather than as empty.
     */
    @Override
    public boolean isEmpty() {
        if (body == null) {
            return false;
        }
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
        return hasMore;
    }

    /**
     * Appends the page's messages; this object's body must already be non-null.
     */
    @Override
    public void addAll(Object newObj) {
        if (newObj instanceof FeedBackDetailData) {
            FeedBackDetailData obj = (FeedBackDetailData) newObj;
            if (obj.body != null) {
                body.addAll(obj.body);
            }
        }
    }

    /**
     * Walks the new messages from last to first and inserts each one at index, which keeps their
     * original order. Example with index 0, body [D3] and new [D1, D2, D3]: D3 matches body[0] and
     * its items are prepended into it, then D2 and D1 are inserted, giving [D1, D2, D3]. The date
     * match is always checked against the current first group, not the group at index.
     */
    @Override
    public void addAll(int index, Object newObj) {
        if (newObj instanceof FeedBackDetailData) {
            FeedBackDetailData obj = (FeedBackDetailData) newObj;
            if (obj.body != null) {
                for (int i = obj.body.size() - 1; i >= 0; i--) {
                    Message message = obj.body.get(i);
                    if (message != null) {
                        if (body.size() == 0 || message.date != body.get(0).date) {
                            body.add(index, message);
                        } else {
                            if (body.get(0).dataList != null && message.dataList != null) {
                                body.get(0).dataList.addAll(0, message.dataList);
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * Counts items across all groups, not the groups themselves; groups with a null dataList add
     * nothing.
     */
    @Override
    public int getCount() {
        int count = 0;
        int size = body == null ? 0 : body.size();
        for (int i = 0; i < size; i++) {
            count += body.get(i).dataList == null ? 0 : body.get(i).dataList.size();
        }
        return count;
    }

    /**
     * Always 0, regardless of the parsed code field.
     */
    @Override
    public int getCode() {
        return 0;
    }

    /**
     * Finds the model's position in getImgList, preferring localPath over pic as getImgList does.
     * The result is -1 when the path is not in the list, and 0 when model is null or has neither
     * path.
     */
    public int getIndexOfImgList(Item model) {
        int index = 0;
        if (model != null) {

            if (!TextUtils.isEmpty(model.localPath)) {
                index = getImgList().indexOf(model.localPath);
            } else if (!TextUtils.isEmpty(model.pic)) {
                index = getImgList().indexOf(model.pic);
            }
        }
        return index;
    }

    /**
     * Only items with showType 1 contribute, each once, using localPath if set and pic otherwise;
     * the result is null when body is null.
     */
    public ArrayList<String> getImgList() {
        ArrayList<String> imgList;
        if (body != null) {
            imgList = new ArrayList<>();
            int size = body == null ? 0 : body.size();
            for (int i = 0; i < size; i++) {
                int size2 = body.get(i).dataList == null ? 0 : body.get(i).dataList.size();
                for (int j = 0; j < size2; j++) {
                    if (body.get(i).dataList.get(j).showType == 1) {
                        if (!TextUtils.isEmpty(body.get(i).dataList.get(j).localPath)) {
                            imgList.add(body.get(i).dataList.get(j).localPath);
                        } else if (!TextUtils.isEmpty(body.get(i).dataList.get(j).pic)) {
                            imgList.add(body.get(i).dataList.get(j).pic);
                        }
                    }
                }
            }
        } else {
            imgList = null;
        }
        return imgList;
    }

    /**
     * Server or phone time in milliseconds is divided by 1000 and compared with the last group's
     * date; a gap over 86400 seconds, or no groups at all, means a date should be shown.
     */
    public boolean needShowDate() {
        if (body == null || body.size() == 0 || ((CommonUtil.getServerTimeOrPhoneTime() / 1000) - (body.get(body.size() - 1)).date) > 24 * 60 * 60) {
            return true;
        } else {
            return false;
        }
    }
}
