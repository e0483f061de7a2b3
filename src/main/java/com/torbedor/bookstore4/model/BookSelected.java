/*
 * Small parcelable value holding a book id and two category codes, with a readable toString.
 */
package com.torbedor.bookstore4.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BookSelected implements Parcelable {
    public int bookId;
    public int bookCategory;
    public int bookSecondType;

    public BookSelected(int bookId, int bookCategory, int bookSecondType) {
        this.bookId = bookId;
        this.bookCategory = bookCategory;
        this.bookSecondType = bookSecondType;
    }

    @Override
    public String toString() {
        // Produces text such as {bookId=12, bookCategory=3, bookSecondType=1}.
        final StringBuilder sb = new StringBuilder("{");
        sb.append("bookId=").append(bookId);
        sb.append(", bookCategory=").append(bookCategory);
        sb.append(", bookSecondType=").append(bookSecondType);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Three ints in declaration order, which BookSelected(Parcel) reads back in the same
        // order.
        dest.writeInt(this.bookId);
        dest.writeInt(this.bookCategory);
        dest.writeInt(this.bookSecondType);
    }

    protected BookSelected(Parcel in) {
        this.bookId = in.readInt();
        this.bookCategory = in.readInt();
        this.bookSecondType = in.readInt();
    }

    public static final Creator<BookSelected> CREATOR = new Creator<BookSelected>() {
        @Override
        public BookSelected createFromParcel(Parcel source) {
            return new BookSelected(source);
        }

        @Override
        public BookSelected[] newArray(int size) {
            return new BookSelected[size];
        }
    };
}
