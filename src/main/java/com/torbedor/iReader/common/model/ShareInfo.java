/*
 * Parcelable carrier for share content: a title, text, several URLs and a type, all strings, so it
 * can be passed between Android components.
 */
package com.torbedor.iReader.common.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ShareInfo implements Parcelable {

    public String title;
    public String content;
    public String linkUrl;
    public String miniProgramUrl;
    public String imgUrl;
    public String type;
    public String url;

    public ShareInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.linkUrl);
        dest.writeString(this.miniProgramUrl);
        dest.writeString(this.imgUrl);
        dest.writeString(this.type);
        dest.writeString(this.url);
    }

    protected ShareInfo(Parcel in) {
        this.title = in.readString();
        this.content = in.readString();
        this.linkUrl = in.readString();
        this.miniProgramUrl = in.readString();
        this.imgUrl = in.readString();
        this.type = in.readString();
        this.url = in.readString();
    }

    /**
     * The static CREATOR lets Android rebuild instances and arrays from a Parcel.
     */
    public static final Creator<ShareInfo> CREATOR = new Creator<ShareInfo>() {
        @Override
        public ShareInfo createFromParcel(Parcel source) {
            return new ShareInfo(source);
        }

        @Override
        public ShareInfo[] newArray(int size) {
            return new ShareInfo[size];
        }
    };
}
