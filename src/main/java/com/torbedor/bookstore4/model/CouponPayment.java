/*
 * Carries the discount applied to a payment, which is a type code, the discount amount and the
 * final price in fen, and a description, and packs it into an Android Parcel.
 */
package com.torbedor.bookstore4.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CouponPayment implements Parcelable{
    /**
     * 优惠券类型：
     * 0 无优惠 1 阅点 2 优惠码 3 优惠券 4 VIP
     */
    public int type;

    /**
     * 折扣金额(单位分，不再乘以折扣率，供界面展示格式：XXX元)
     */
    public int amount;

    /**
     *  到手价(单位分)，界面展示格式：XXX元
     */
    public int reduced;

    /**
     * 优惠说明
     */
    public String desc;

    public CouponPayment() {

    }

    /**
     * Reads type, amount, reduced and desc in exactly the order writeToParcel writes them. Parcel
     * values carry no tags, so reordering either side would shift every later field.
     */
    protected CouponPayment(Parcel in) {
        type = in.readInt();
        amount = in.readInt();
        reduced = in.readInt();
        desc = in.readString();
    }

    public static final Parcelable.Creator<CouponPayment> CREATOR = new Parcelable.Creator<CouponPayment>() {
        public CouponPayment createFromParcel(Parcel in) {
            return new CouponPayment(in);
        }

        public CouponPayment[] newArray(int size) {
            return new CouponPayment[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(amount);
        dest.writeInt(reduced);
        dest.writeString(desc);
    }
}
