/*
 * One book row in the shopping cart, filled from JSON and parceled. BookGroup reads and updates
 * its bookId, state, price, isDiscount, selectStatus and editCheckStatus.
 */
package com.torbedor.bookstore4.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BookInCart implements Parcelable,ShoppingCartBaseData {
    /**
     * Values of state. BookGroup lets only STATE_NORMAL books be selected and forces the others to
     * unselected in selectItem.
     */
    public static final int STATE_NORMAL = 0;//正常 书籍

    public static final int STATE_FREE = 1;//免费


    public static final int STATE_OFF_SHELF = 2;//已下架


    public static final int STATE_IINVALID = 3;//失效

    public transient int mCouponType;//优惠券类别 直减 满减

    public transient int bookCategory;
    public transient int groupType;
    public String buyDesc;//购买说明




    public int bookId;
    public String bookName;
    public String voucherDesc;
    public String picUrl;
    public String author;
    public float price;
    public String priceDesc;
    public int state;
    /**
     * 1 means selected and 0 unselected. BookGroup sums price only for 1 and counts both 0 and 1
     * as valid items.
     */
    public int selectStatus;

    /**
     * 1 when marked in edit mode and 0 otherwise. BookGroup collects the books set to 1 in
     * getDeleteList.
     */
    public int editCheckStatus;

    public String diff;

    public String url;//跳转 url

    public int isDiscount;//是否享受折扣，0：否  1：是

    @Override
    public int getGroupType(){
        return this.groupType;
    }


    /**
     * 5 is the book row code, the same value BookGroup.getItemViewType returns for book rows.
     */
    @Override
    public int getItemViewType() {
        return 5;
    }


    protected BookInCart() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Eleven fields are written. editCheckStatus, diff, isDiscount and the transient fields
        // are not, so they read back as default values. BookInCart(Parcel) must read in this exact
        // order.
        dest.writeInt(this.bookId);
        dest.writeString(this.bookName);
        dest.writeString(this.voucherDesc);
        dest.writeString(this.picUrl);
        dest.writeString(this.author);
        dest.writeFloat(this.price);
        dest.writeString(this.priceDesc);
        dest.writeInt(this.state);
        dest.writeInt(this.selectStatus);
        dest.writeString(this.buyDesc);
        dest.writeString(this.url);

    }

    protected BookInCart(Parcel in) {
        this.bookId = in.readInt();
        this.bookName = in.readString();
        this.voucherDesc = in.readString();
        this.picUrl = in.readString();
        this.author = in.readString();
        this.price = in.readFloat();
        this.priceDesc = in.readString();
        this.state = in.readInt();
        this.selectStatus = in.readInt();
        this.buyDesc = in.readString();
        this.url = in.readString();

    }

    public static final Creator<BookInCart> CREATOR = new Creator<BookInCart>() {
        @Override
        public BookInCart createFromParcel(Parcel source) {
            return new BookInCart(source);
        }

        @Override
        public BookInCart[] newArray(int size) {
            return new BookInCart[size];
        }
    };
}
