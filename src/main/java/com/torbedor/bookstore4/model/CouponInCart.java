/*
 * Holds one cart discount, which is the discount amount and the reduced price in fen plus a
 * description, and makes it Parcelable so it can be passed between Android components. Only
 * amount, reduced and desc travel through the parcel; saleType and groupTypeName are left out.
 */
package com.torbedor.bookstore4.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CouponInCart implements Parcelable {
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

    /**
     * writeToParcel does not write saleType or groupTypeName, so an instance rebuilt from a parcel
     * has saleType 0 and groupTypeName null.
     */
    public transient int saleType;
    public transient String groupTypeName;

    public CouponInCart() {

    }

    public static final Parcelable.Creator<CouponInCart> CREATOR = new Parcelable.Creator<CouponInCart>() {
        public CouponInCart createFromParcel(Parcel in) {
            return new CouponInCart(in);
        }

        public CouponInCart[] newArray(int size) {
            return new CouponInCart[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(amount);
        dest.writeInt(reduced);
        dest.writeString(desc);
    }

    protected CouponInCart(Parcel in) {
        this.amount = in.readInt();
        this.reduced = in.readInt();
        this.desc = in.readString();
    }
}
