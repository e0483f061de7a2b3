/*
 * Models a shopping cart with a fee-rule URL, a book-count limit and a list of book groups.
 * fastjson parses the groups from a "books" key, and the cart is Parcelable so it can be passed
 * between components. GroupHeader and GroupFooter are BookGroup subclasses that also implement
 * ShoppingCartBaseData, so both can be handled through that interface. Each reports a fixed view
 * type and its group's type.
 */
package com.torbedor.bookstore4.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * 购物车中商品列表实体类
 */
public class ShoppingCart implements Parcelable {

    /**
     * 收费规则说明url
     */
    public String ruleUrl;

    /**
     * 分批购买购物车的书籍数量限制
     */
    public int booksLimit;

    /**
     * 购物车物品
     */
    @JSONField(name = "books")
    public List<BookGroup> bookGroups;


    public ShoppingCart() {

    }

    /**
     * Reads ruleUrl, booksLimit and the group list in the order writeToParcel writes them; the
     * groups are rebuilt through BookGroup.CREATOR.
     */
    protected ShoppingCart(Parcel in) {
        ruleUrl = in.readString();
        booksLimit = in.readInt();
        bookGroups = in.createTypedArrayList(BookGroup.CREATOR);
    }

    public static final Creator<ShoppingCart> CREATOR = new Creator<ShoppingCart>() {
        @Override
        public ShoppingCart createFromParcel(Parcel in) {
            return new ShoppingCart(in);
        }

        @Override
        public ShoppingCart[] newArray(int size) {
            return new ShoppingCart[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ruleUrl);
        dest.writeInt(booksLimit);
        dest.writeTypedList(bookGroups);
    }

    /**
     * 购物车分组头
     */
    public static class GroupHeader extends BookGroup implements ShoppingCartBaseData {

        public transient int editCheckStatus;

        //判断是不是展开规则,0展开，1不展开
        public transient int isShowRules;

        /**
         * 收费规则说明url
         */
        public String ruleUrl;

        public transient int selectStatus;

        /**
         * Fills the inherited group fields from the arguments; ruleUrl and the transient status
         * fields stay at null and 0.
         */
        public GroupHeader(List<BookInCart> bookInCartList, CouponGroup couponGroup,
                           int type, String typeName) {
            this.mBookInCartList = bookInCartList;
            this.mCouponGroup = couponGroup;
            this.type = type;
            this.typeName = typeName;
        }

        @Override
        public int getGroupType() {
            return type;
        }

        @Override
        public int getItemViewType() {
            // A fixed view type of 4 for a header, distinct from the footer's 6.
            return 4;
        }
    }

    /**
     * 购物车分组尾
     */
    public static class GroupFooter extends BookGroup implements ShoppingCartBaseData {

        /**
         * Reports the inherited type field, the same way GroupHeader does.
         */
        @Override
        public int getGroupType() {
            return type;
        }

        @Override
        public int getItemViewType() {
            return 6;
        }
    }
}
