/*
 * Parcelable holder for check-in data, two ints and two strings, that Android can pass between
 * components.
 */
package com.torbedor.iReader.common.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CheckInInfo implements Parcelable {
    public int status;
    public String coins;
    public int current;
    public String name;

    public CheckInInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the read order in the Parcel constructor: status, coins, current,
        // name. A mismatch shifts every later field.
        dest.writeInt(this.status);
        dest.writeString(this.coins);
        dest.writeInt(this.current);
        dest.writeString(this.name);
    }

    protected CheckInInfo(Parcel in) {
        this.status = in.readInt();
        this.coins = in.readString();
        this.current = in.readInt();
        this.name = in.readString();
    }

    /**
     * Android locates this static CREATOR by name to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<CheckInInfo> CREATOR = new Creator<CheckInInfo>() {
        @Override
        public CheckInInfo createFromParcel(Parcel source) {
            return new CheckInInfo(source);
        }

        @Override
        public CheckInInfo[] newArray(int size) {
            return new CheckInInfo[size];
        }
    };
}
