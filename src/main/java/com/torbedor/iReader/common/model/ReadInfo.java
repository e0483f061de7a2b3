/*
 * Parcelable model holding a status, title texts, a button label, a reading interval and a reRead
 * value. Its style name is fixed.
 */
package com.torbedor.iReader.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.torbedor.iReader.common.interfaces.StyleNameProvider;

public class ReadInfo implements StyleNameProvider, Parcelable {

    public ReadInfo() {
    }

    public int status;// 状态
    public String title;// 标题
    public String subTitle;
    public String desc;
    public String btnShow;
    public float readInterval;// 阅读时长
    public int reRead;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.status);
        dest.writeInt(this.reRead);
        dest.writeString(this.title);
        dest.writeString(this.subTitle);
        dest.writeString(this.desc);
        dest.writeString(this.btnShow);
        dest.writeFloat(this.readInterval);
    }

    protected ReadInfo(Parcel in) {
        this.status = in.readInt();
        this.reRead = in.readInt();
        this.title = in.readString();
        this.subTitle = in.readString();
        this.desc = in.readString();
        this.btnShow = in.readString();
        this.readInterval = in.readFloat();
    }

    /**
     * Android uses this to rebuild ReadInfo objects and arrays from a Parcel.
     */
    public static final Creator<ReadInfo> CREATOR = new Creator<ReadInfo>() {
        @Override
        public ReadInfo createFromParcel(Parcel source) {
            return new ReadInfo(source);
        }

        @Override
        public ReadInfo[] newArray(int size) {
            return new ReadInfo[size];
        }
    };

    @Override
    public String getStyleName() {
        // Returns the same style for every instance, whatever status holds.
        return "welfare_read_receive";
    }
}
