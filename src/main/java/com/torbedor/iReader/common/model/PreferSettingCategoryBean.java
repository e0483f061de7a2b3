/*
 * Tree node for preference categories. The JSON key "children" fills bookList with nested beans of
 * the same type, and the display style comes from viewType. position, parentId and the two expand
 * flags are view state kept alongside the data.
 */
package com.torbedor.iReader.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;
import com.torbedor.iReader.common.interfaces.StyleNameProvider;

import java.util.List;

/**
 * 偏好设置可点击的数据bean
 */
public class PreferSettingCategoryBean implements Parcelable, StyleNameProvider {

    @JSONField(name = "id")
    public int id;
    @JSONField(name = "name")
    public String name;
    @JSONField(name = "image")
    public String image;
    @JSONField(name = "select")
    public int select;
    /**
     * Serves as the style name. Unlike the fields above, it has no JSONField mark.
     */
    public String viewType;
    @JSONField(name = "children")
    public List<PreferSettingCategoryBean> bookList;

    public int position;
    public int parentId;


    public boolean isExpand = false; // 父item是否已展开
    public boolean isChildExpand = false; // 子item偏好设置是否已展开


    public PreferSettingCategoryBean() {
    }


    @Override
    public String getStyleName() {
        return viewType;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.image);
        dest.writeInt(this.select);
        dest.writeTypedList(this.bookList);
    }

    protected PreferSettingCategoryBean(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.image = in.readString();
        this.select = in.readInt();
        // Children are rebuilt recursively through CREATOR, mirroring writeTypedList.
        this.bookList = in.createTypedArrayList(PreferSettingCategoryBean.CREATOR);
    }

    public static final Creator<PreferSettingCategoryBean> CREATOR = new Creator<PreferSettingCategoryBean>() {
        @Override
        public PreferSettingCategoryBean createFromParcel(Parcel source) {
            return new PreferSettingCategoryBean(source);
        }

        @Override
        public PreferSettingCategoryBean[] newArray(int size) {
            return new PreferSettingCategoryBean[size];
        }
    };
}
