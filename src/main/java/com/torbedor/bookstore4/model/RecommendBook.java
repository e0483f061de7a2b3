/*
 * Describes one recommended book, with its id, name, cover picture URL and detail-page URL. It
 * packs into an Android Parcel so lists of these books can be passed along inside
 * RecommendBookListData.
 */
package com.torbedor.bookstore4.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RecommendBook implements Parcelable {
    /**
     * 书ID
     */
    public int bookId;

    /**
     * 书名
     */
    public String bookName;

    /**
     * 封面图URL
     */
    public String picUrl;

    /**
     * 跳转到书籍详情的URL
     */
    public String url;

    public RecommendBook() {
    }

    public static final Parcelable.Creator<RecommendBook> CREATOR = new Creator<RecommendBook>() {
        public RecommendBook createFromParcel(Parcel source) {
            return new RecommendBook(source);
        }

        public RecommendBook[] newArray(int size) {
            return new RecommendBook[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    /**
     * Writes bookId first as an int, then three strings; the Parcel constructor reads them back in
     * this same order.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.bookId);
        dest.writeString(this.bookName);
        dest.writeString(this.picUrl);
        dest.writeString(this.url);
    }

    protected RecommendBook(Parcel in) {
        this.bookId = in.readInt();
        this.bookName = in.readString();
        this.picUrl = in.readString();
        this.url = in.readString();
    }
}
