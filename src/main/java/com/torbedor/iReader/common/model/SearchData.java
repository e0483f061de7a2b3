/*
 * Search suggestion response used as a paged list source. body holds the items, and each item can
 * render its name with the matched keyword colored. addAll appends a later page and decides from
 * it whether paging continues, while getCode always reports 0 instead of the parsed code.
 */
package com.torbedor.iReader.common.model;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.alibaba.fastjson.annotation.JSONField;
import com.torbedor.iReader.common.R;
import com.torbedor.iReader.plugin.PluginRely;

import java.util.ArrayList;
import java.util.List;

public class SearchData extends FeedBackData {

    // {"code":0,"body":[]} 固定输出 body data
    @JSONField(name = "code")
    public int code;

    @JSONField(name = "msg")
    public String msg;

    @JSONField(name = "body")
    public ArrayList<Item> body;

    public static final class Item {
        public String name;
        public String url;
        public String keyword;

        /**
         * Colors only the first case-insensitive match. For name "Harry Potter" and keyword "pot",
         * the match starts at index 6, so characters 6-8 ("Pot") get the accent color. An empty
         * name gives an empty builder.
         */
        public SpannableStringBuilder getItemStr() {
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            if (!TextUtils.isEmpty(name)) {
                spannableStringBuilder.append(name);
                if (!TextUtils.isEmpty(keyword) && name.toLowerCase().contains(keyword.toLowerCase())) {
                	ForegroundColorSpan span = new ForegroundColorSpan(PluginRely.getColor(R.color.colorAccent));
                	int begin = name.toLowerCase().indexOf(keyword.toLowerCase());
                	spannableStringBuilder.setSpan(span,begin, begin + keyword.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                } 
            }
            return spannableStringBuilder;
        }
    }

    public static final class PageInfo {
        public int pageSize;
        public int totalPage;
        public int page;
        public int totals;
    }

    @Override
    public int getCode() {
        return 0;
    }

    @Override
    public List getList() {
        return body;
    }

    @Override
    public boolean loadDataError() {
        return body == null;
    }

    @Override
    public boolean isEmpty() {
        // A null body counts as a load error, not as empty; only a parsed list with zero items is
        // empty.
        if (body != null && body.size() == 0) {
            return true;
        }
        return false;
    }

    @Override
    public void addAll(int position, Object obj) {

    }

    @Override
    public void addAll(Object obj) {
        if (obj instanceof SearchData) {
            if (((SearchData) obj).body != null) {
                // Appends the next page and sets the inherited hasMore flag from that page: a page
                // with no items stops further loading.
                body.addAll(((SearchData) obj).body);
                hasMore = ((SearchData) obj).getCount() > 0;
            }
        }
    }

    @Override
    public int getCount() {
        return body == null ? 0 : body.size();
    }

    @Override
    public boolean hasMore() {
        // With no items loaded it reports no more, whatever the flag says.
        if (getCount() > 0) {
            return hasMore;
        }
        return false;
    }
}
