/*
 * Wraps a recommended-books response, made of a response code, a message and a body holding a list
 * of RecommendBook, and makes the whole tree Parcelable. Writing the outer object writes code and
 * msg, then the body with its class name. The body in turn writes the list through RecommendBook's
 * own writeToParcel. Reading goes through the matching Parcel constructors and CREATOR objects.
 */
package com.torbedor.bookstore4.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class RecommendBookListData implements Parcelable {

    /**
     * 响应码
     */
    public int code;

    /**
     * 响应消息
     */
    public String msg;

    /**
     * 响应数据
     */
    public BodyBean body;

    public RecommendBookListData() {

    }

    public static final Parcelable.Creator<RecommendBookListData> CREATOR = new Parcelable.Creator<RecommendBookListData>() {
        public RecommendBookListData createFromParcel(Parcel source) {
            return new RecommendBookListData(source);
        }

        public RecommendBookListData[] newArray(int size) {
            return new RecommendBookListData[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    /**
     * Writes code, msg and then body. The Parcel constructor reads the same three in the same order.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.code);
        dest.writeString(this.msg);
        dest.writeParcelable(this.body, flags);
    }

    /**
     * BodyBean's class loader lets readParcelable resolve the body class name that writeParcelable
     * wrote.
     */
    protected RecommendBookListData(Parcel in) {
        this.code = in.readInt();
        this.msg = in.readString();
        this.body = in.readParcelable(BodyBean.class.getClassLoader());
    }

    /**
     * Holds only the list. A null list stays null across a parcel round trip, while an empty one
     * comes back as an empty ArrayList.
     */
    public static class BodyBean implements Parcelable {

        public List<RecommendBook> list;

        public BodyBean() {

        }

        protected BodyBean(Parcel in) {
            this.list = in.createTypedArrayList(RecommendBook.CREATOR);
        }

        public static final Parcelable.Creator<BodyBean> CREATOR = new Parcelable.Creator<BodyBean>() {
            public BodyBean createFromParcel(Parcel source) {
                return new BodyBean(source);
            }

            public BodyBean[] newArray(int size) {
                return new BodyBean[size];
            }
        };

        public int describeContents() {
            return 0;
        }

        public void writeToParcel(Parcel dest, int flags) {
            dest.writeTypedList(this.list);
        }
    }
}
