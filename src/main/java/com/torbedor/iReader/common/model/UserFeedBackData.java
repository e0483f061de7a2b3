/*
 * Feedback form model and list response. body holds selectable items, and the other fields hold
 * the typed content, phone number, tag and the picked images. mImgList keeps real images followed
 * by an optional trailing placeholder tile, which getImgList appends and addImgData inserts in
 * front of. canSubmit validates the form and returns a status code. getPicAddr and getImgListPath
 * turn the images into a caption string and a list of paths. The list-source overrides are fixed,
 * so this object shows as a single row with no paging.
 */
package com.torbedor.iReader.common.model;

import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.torbedor.iReader.common.adapter.ImageGridAdapter.ImageItem;
import com.torbedor.iReader.common.util.BitmapUtils;
import com.torbedor.iReader.common.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class UserFeedBackData extends FeedBackData {

    @JSONField(name = "code")
    public int code;

    @JSONField(name = "msg")
    public String msg;

    @JSONField(name = "body")
    public ArrayList<Item> body;
    /** 解析图片地址Url **/
    public ArrayList<ImageItem> mImgList = new ArrayList<>();
    public String content;
    public String phoneNum;
    public String tag;

    public static final class PageInfo {
        public int pageSize;
        public int totalPage;
        public int page;
        public int totals;
    }

    public static final class Item {
        public String id;
        public String name;
        public boolean isSelected;
        public String order_id;
    }

    public boolean addImgData(String filePath) {
        // Adds nothing once the list holds 10 entries, placeholder included, or when the path is
        // empty.
        if (mImgList.size() < 10 && !TextUtils.isEmpty(filePath)) {
            Uri uri = BitmapUtils.createImagePathUri(filePath);
            for (int i = 0; i < mImgList.size(); i++) {
                // Rejects the path when an entry already holds this same Uri object.
                if (mImgList.get(i).uri == uri) {
                    return false;
                }
            }
            ImageItem imageItem = new ImageItem();
            imageItem.url = filePath;
            imageItem.uri = uri;
            if (!mImgList.contains(imageItem)) {
                // Inserts before the last entry, which is normally the placeholder. Example: [a,
                // placeholder] has size 2, so the new image goes to index 1, giving [a, new,
                // placeholder]; an empty list inserts at 0.
                int insertIndex = mImgList.size() == 0 ? 0 : mImgList.size() - 1;
                mImgList.add(insertIndex, imageItem);
                return true;
            }
        }
        return false;
    }

    public void clearImgList() {
        if (mImgList != null) {
            mImgList.clear();
        }
    }

    //是否可以提交
    public int canSubmit(String phone, String conternt) {
        if (TextUtils.isEmpty(conternt) || TextUtils.isEmpty(phone) || !CommonUtil.isPhoneNumber(phone)) {
            return 0;
        }
        if (!TextUtils.isEmpty(conternt)) {
            if (conternt.length() > 200) {
                return 2;//长度不可超过200
            }
            if (conternt.length() < 5) {
                return 4;//长度不可少于5
            }
        }
        // Calling getImgList here can append a placeholder as a side effect; placeholders are
        // skipped in the caption check.
        ArrayList<ImageItem> list = getImgList();//系统图片数量　最多9张
        int size = list == null ? 0 : list.size();
        for (int i = 0; i < size; i++) {
            if (!list.get(i).isPlaceholder && TextUtils.isEmpty(list.get(i).caption)) {
                return 3;//请填写图片描述
            }
        }
        return 1;//检测完成可以提交
    }

    public ArrayList<ImageItem> getImgList() {
        // Appends a placeholder only when fewer than 9 entries exist and the last one is not
        // already a placeholder. With 9 real images, no add tile is shown.
        if (mImgList.size() < 9 && (mImgList.size() == 0 || !mImgList.get(mImgList.size() - 1).isPlaceholder)) {
            ImageItem result = new ImageItem();
            result.isPlaceholder = true;
            mImgList.add(result);
        }
        return mImgList;
    }


    public String getPicAddr() {

        SpannableStringBuilder builder = new SpannableStringBuilder();
        ArrayList<ImageItem> list = getImgList();//系统图片数量　最多9张
        // Leaves out a trailing placeholder. Captions are joined with "|", and empty ones are
        // skipped, so captions "a", "" and "c" give "a|c".
        int size = list == null ? 0 : (list.get(list.size() - 1).isPlaceholder ? list.size() - 1 : list.size());
        for (int i = 0; i < size; i++) {
            if (!TextUtils.isEmpty(list.get(i).caption)) {
                builder.append(list.get(i).caption);
                if (i != size - 1) {
                    builder.append("|");
                }
            }
        }
        return builder.toString();
    }

    /**
     * Collects the url of every entry that has one, in list order.
     */
    public ArrayList<String> getImgListPath() {
        if (mImgList != null) {
            ArrayList<String> list = new ArrayList<>();
            for (int i = 0; i < mImgList.size(); i++) {
                if (!TextUtils.isEmpty(mImgList.get(i).url)) {
                    list.add(mImgList.get(i).url);
                }
            }
            return list;
        }
        return null;
    }

    @Override
    public int getCode() {
        // Always reports 0, whatever code was parsed.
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
        if (obj instanceof UserFeedBackData) {
            if (((UserFeedBackData) obj).body != null) {
                // Appends the other object's items when its body is non-null.
                body.addAll(((UserFeedBackData) obj).body);
            }
        }
    }

    @Override
    public int getCount() {
        // Fixed at one row with no further pages, whatever body holds.
        return 1;//写死
    }

    @Override
    public boolean hasMore() {
        return false; // 写死
    }
}
