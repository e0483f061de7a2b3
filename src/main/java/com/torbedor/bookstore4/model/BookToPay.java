/*
 * One book line in a pay order, with the id and price held as strings, parceled field by field.
 */
package com.torbedor.bookstore4.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BookToPay implements Parcelable {
    public String bookId;
    public String bookName;
    public String picUrl;
    public String voucherDesc;
    public String price;
    public String priceDesc;
    public int state;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // voucherDesc is written last, after state, rather than in declaration order.
        // BookToPay(Parcel) reads it last too, and the two sequences must stay identical.
        dest.writeString(this.bookId);
        dest.writeString(this.bookName);
        dest.writeString(this.picUrl);
        dest.writeString(this.price);
        dest.writeString(this.priceDesc);
        dest.writeInt(this.state);
        dest.writeString(this.voucherDesc);
    }

    public BookToPay() {
    }

    protected BookToPay(Parcel in) {
        this.bookId = in.readString();
        this.bookName = in.readString();
        this.picUrl = in.readString();
        this.price = in.readString();
        this.priceDesc = in.readString();
        this.state = in.readInt();
        this.voucherDesc = in.readString();
    }

    public static final Parcelable.Creator<BookToPay> CREATOR = new Parcelable.Creator<BookToPay>() {
        @Override
        public BookToPay createFromParcel(Parcel source) {
            return new BookToPay(source);
        }

        @Override
        public BookToPay[] newArray(int size) {
            return new BookToPay[size];
        }
    };
}
