/*
 * Holds the welfare center's check-in, reading and sharing sections plus a mixed list of
 * style-tagged items, and carries them all through an Android Parcel. writeToParcel writes the
 * three section objects and then the list, and the Parcel constructor reads them back in exactly
 * that order, so the two must always be edited together. The nested check-in section works the
 * same way for its entry list, title and subtitle.
 */
package com.torbedor.iReader.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.torbedor.iReader.common.interfaces.StyleNameProvider;

import java.util.ArrayList;
import java.util.List;

public class WelfareCenterBean implements Parcelable {
    public WelfareCheckInInfo signInfo;
    public ReadInfo readInfo;
    public ShareInfo shareInfo;

    /**
     * Elements are written with Parcel.writeList, so each one must be a type Parcel can write,
     * such as a Parcelable.
     */
    public List<StyleNameProvider> mData;

    /**
     * Reports the fixed style key "welfare_check_in", which lets this section sit in mData next to
     * other StyleNameProvider items.
     */
    public static class WelfareCheckInInfo implements StyleNameProvider, Parcelable {
        public List<CheckInInfo> mCheckInInfos;
        public String title;
        public String subTitle;

        @Override
        public String getStyleName() {
            return "welfare_check_in";
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeTypedList(this.mCheckInInfos);
            dest.writeString(this.title);
            dest.writeString(this.subTitle);
        }

        public WelfareCheckInInfo() {
        }

        /**
         * Fields are read in the order writeToParcel wrote them; a null list written by
         * writeTypedList comes back as null from createTypedArrayList.
         */
        protected WelfareCheckInInfo(Parcel in) {
            this.mCheckInInfos = in.createTypedArrayList(CheckInInfo.CREATOR);
            this.title = in.readString();
            this.subTitle = in.readString();
        }

        public static final Creator<WelfareCheckInInfo> CREATOR = new Creator<WelfareCheckInInfo>() {
            @Override
            public WelfareCheckInInfo createFromParcel(Parcel source) {
                return new WelfareCheckInInfo(source);
            }

            @Override
            public WelfareCheckInInfo[] newArray(int size) {
                return new WelfareCheckInInfo[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.signInfo, flags);
        dest.writeParcelable(this.readInfo, flags);
        dest.writeParcelable(this.shareInfo, flags);
        dest.writeList(this.mData);
    }

    public WelfareCenterBean() {
    }

    protected WelfareCenterBean(Parcel in) {
        // readParcelable gives null for a section that was written as null, so any of the three
        // sections can be absent after unparceling.
        this.signInfo = in.readParcelable(WelfareCheckInInfo.class.getClassLoader());
        this.readInfo = in.readParcelable(ReadInfo.class.getClassLoader());
        this.shareInfo = in.readParcelable(ShareInfo.class.getClassLoader());
        // readList appends into an existing list, so a fresh one must be created first; a null
        // list here would throw.
        this.mData = new ArrayList<>();
        in.readList(this.mData, StyleNameProvider.class.getClassLoader());
    }

    public static final Creator<WelfareCenterBean> CREATOR = new Creator<WelfareCenterBean>() {
        @Override
        public WelfareCenterBean createFromParcel(Parcel source) {
            return new WelfareCenterBean(source);
        }

        @Override
        public WelfareCenterBean[] newArray(int size) {
            return new WelfareCenterBean[size];
        }
    };
}
