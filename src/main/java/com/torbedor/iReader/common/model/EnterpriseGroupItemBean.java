/*
 * Node of a group tree. Each item can hold child items of the same type and carries selection and
 * expansion flags for display.
 */
package com.torbedor.iReader.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.torbedor.iReader.common.interfaces.StyleNameProvider;

import java.util.List;

public class EnterpriseGroupItemBean implements StyleNameProvider, Parcelable {
    public int id;
    public String name;
    public String styleName;
    public String parentNames;
    /**
     * Defaults to -1. An unparcelled copy also gets -1, since this field is not written to the
     * Parcel.
     */
    public int parentId = -1;
    public boolean isCheck;
    public List<EnterpriseGroupItemBean> children;
    public boolean isExpand = false;//是否已选用户组展开
    public boolean isContainCheck = false;//是否包含已选用户

    @Override
    public String getStyleName() {
        return styleName;
    }

    public EnterpriseGroupItemBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only id, name and children cross a Parcel. styleName, parentNames, parentId, isCheck and
     * both flags come back at their field defaults.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeTypedList(this.children);
    }

    protected EnterpriseGroupItemBean(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        // Rebuilds the children recursively through CREATOR, matching writeTypedList; a null list
        // written there reads back as null.
        this.children = in.createTypedArrayList(EnterpriseGroupItemBean.CREATOR);
    }

    public static final Creator<EnterpriseGroupItemBean> CREATOR = new Creator<EnterpriseGroupItemBean>() {
        @Override
        public EnterpriseGroupItemBean createFromParcel(Parcel source) {
            return new EnterpriseGroupItemBean(source);
        }

        @Override
        public EnterpriseGroupItemBean[] newArray(int size) {
            return new EnterpriseGroupItemBean[size];
        }
    };
}
