/*
 * Coupon group attached to a BookGroup: a sale type, its display name and the coupons. All three
 * are parceled, including the list.
 */
package com.torbedor.bookstore4.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * 优惠券组已有基本属性:(type,typeName,list)
 * 只是 面向界面呈现形式 的组合
 */
public class CouponGroup implements Parcelable {

    /**
     * BookGroup.getSumPrice reads this. 1 subtracts the best coupon's reduced from the total, 2
     * records it as sendPrice, and any other value applies no coupon.
     */
    public int type;
    public String typeName;

    /**
     * Mapped from the JSON key list and rebuilt from a Parcel through CouponInCart.CREATOR. A null
     * list round-trips as null.
     */
    @JSONField(name = "list")
    public List<CouponInCart> mCouponInCartList;


    public CouponGroup() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeString(this.typeName);
        dest.writeTypedList(this.mCouponInCartList);
    }

    protected CouponGroup(Parcel in) {
        this.type = in.readInt();
        this.typeName = in.readString();
        this.mCouponInCartList = in.createTypedArrayList(CouponInCart.CREATOR);
    }

    public static final Creator<CouponGroup> CREATOR = new Creator<CouponGroup>() {
        @Override
        public CouponGroup createFromParcel(Parcel source) {
            return new CouponGroup(source);
        }

        @Override
        public CouponGroup[] newArray(int size) {
            return new CouponGroup[size];
        }
    };
}
