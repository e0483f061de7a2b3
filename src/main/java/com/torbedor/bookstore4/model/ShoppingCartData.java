/*
 * Holds a shopping-cart response, which is a code, a message and the cart itself. fastjson reads
 * the cart from the JSON key "body" into mShoppingCart. The class is Parcelable so the response
 * can be passed between Android components.
 */
package com.torbedor.bookstore4.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

public class ShoppingCartData implements Parcelable {

    /**
     * 响应码
     */
    public int code;

    /**
     * 响应消息
     */
    public String msg;

    /**
     * 购物车对象
     */
    @JSONField(name = "body")
    public ShoppingCart mShoppingCart;

    public ShoppingCartData() {
    }

    /**
     * Reads code, msg and the cart in the order writeToParcel writes them. Keep the two methods in step
     * when adding fields.
     */
    protected ShoppingCartData(Parcel in) {
        code = in.readInt();
        msg = in.readString();
        mShoppingCart = in.readParcelable(ShoppingCart.class.getClassLoader());
    }

    public static final Creator<ShoppingCartData> CREATOR = new Creator<ShoppingCartData>() {
        @Override
        public ShoppingCartData createFromParcel(Parcel in) {
            return new ShoppingCartData(in);
        }

        @Override
        public ShoppingCartData[] newArray(int size) {
            return new ShoppingCartData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(msg);
        // writeParcelable stores ShoppingCart's class name before its data, which is why the
        // constructor reads it back with ShoppingCart's class loader. A null cart is written and
        // read back as null.
        dest.writeParcelable(mShoppingCart, flags);
    }
}
