/*
 * Models a coupon-list response: a code and message wrap a body whose list holds coupons with a
 * number, product, amount in fen, expiry, status and book-limit data. Every level is Parcelable
 * and nests the next. Writing a CouponToPay writes code, then msg, then the body, and the body
 * writes its coupon list item by item through Coupon's own writeToParcel. The STATUS_ constants
 * are the string values that appear in Coupon.status. The UI flags on Coupon are transient, and
 * the parcel code skips them.
 */
package com.torbedor.bookstore4.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CouponToPay implements Parcelable{

    /**
     * 响应码
     */
    public int code;

    /**
     * 响应消息
     */
    public String msg;

    /**
     * 优惠券列表
     */
    public BodyBean body;

    /**
     * 已使用
     */
    public static final String STATUS_USED = "1";

    /**
     * 已过期
     */
    public static final String STATUS_EXPIRED = "2";

    /**
     * 已作废
     */
    public static final String STATUS_INVALID = "3";

    /**
     * 使用中
     */
    public static final String STATUS_VALID = "0";

    /**
     * The protected no-arg constructor leaves every field at its default: code 0, msg and body
     * null.
     */
    protected CouponToPay() {

    }

    /**
     * Reads the fields in the same order writeToParcel writes them. The body is read with
     * BodyBean's class loader so Parcel can find BodyBean.CREATOR from the class name that
     * writeParcelable stored.
     */
    protected CouponToPay(Parcel in) {
        this.code = in.readInt();
        this.msg = in.readString();
        this.body = in.readParcelable(BodyBean.class.getClassLoader());
    }

    public static final Creator<CouponToPay> CREATOR = new Creator<CouponToPay>() {
        public CouponToPay createFromParcel(Parcel in) {
            return new CouponToPay(in);
        }

        public CouponToPay[] newArray(int size) {
            return new CouponToPay[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.code);
        dest.writeString(this.msg);
        // writeParcelable records the body's class name ahead of its data, and the constructor's
        // readParcelable relies on that.
        dest.writeParcelable(this.body, flags);
    }

    /**
     * Wraps the coupon list; the list is its only parceled state.
     */
    public static class BodyBean implements Parcelable {

        /**
         * 优惠券列表
         */
        public List<Coupon> couponList;


        protected BodyBean() {
        }

        protected BodyBean(Parcel in) {
            // Builds a new ArrayList through Coupon.CREATOR from what writeTypedList wrote, which
            // is the size followed by each coupon.
            this.couponList = in.createTypedArrayList(Coupon.CREATOR);
        }

        public static final Creator<BodyBean> CREATOR = new Creator<BodyBean>() {
            public BodyBean createFromParcel(Parcel in) {
                return new BodyBean(in);
            }

            public BodyBean[] newArray(int size) {
                return new BodyBean[size];
            }
        };

        public int describeContents() {
            return 0;
        }

        public void writeToParcel(Parcel dest, int flags) {
            // The coupons are written without their class names, so the reader must already know
            // the element type; it passes Coupon.CREATOR.
            dest.writeTypedList(this.couponList);
        }

        /**
         * One coupon as the server sends it. amount and status arrive as strings: for example,
         * amount "500" means 500 fen, and status "1" equals STATUS_USED.
         */
        public static class Coupon implements Parcelable {
            /**
             * 券号
             */
            public String code;

            /**
             * 产品ID(券类型不为0VIP券时，值为空)
             */
            public String productId;


            /**
             * 产品名称
             */
            public String productName;
            /**
             * 金额（不含小数，单位：分）
             */
            public String amount;

            /**
             * 过期时间，格式为'yyyy-MM-dd HH:mm:ss'；若值为'unlimited'则表示不过期
             */
            public String expireTime;
            /**
             * 提醒状态 0无须提醒 1提醒
             */
            public int remindStatus;
            /**
             * 说明
             */
            public String instruction;
            /**
             * 状态0 未使用、1 已使用、2 已过期 、3 作废
             */
            public String status;

            /**
             * 限制名称
             */
            public String limitName;

            /**
             * 关联书单id
             */
            public String bookLimitType;

            /**
             * 关联书单内容id
             */
            public String bookLimitTypeContent;
            /**
             * 是否选中这个优惠卷
             */
            public transient boolean isSelected;
            /**
             * 优惠券是否展开
             */
            public transient boolean isExpand;

            /**
             * isSelected, isExpand and isCouponHeader are transient and are not written to the
             * parcel, so a coupon rebuilt from a parcel has all three set to false.
             */
            public transient boolean isCouponHeader;

            public Coupon() {
            }

            /**
             * Static accessor for the same CREATOR object declared below.
             */
            public static Creator<Coupon> getCREATOR() {
                return CREATOR;
            }

            public String getAmount() {
                return amount;
            }

            public String getBookLimitType() {
                return bookLimitType;
            }

            public String getBookLimitTypeContent() {
                return bookLimitTypeContent;
            }

            public String getCode() {
                return code;
            }

            public String getExpireTime() {
                return expireTime;
            }

            public String getInstruction() {
                return instruction;
            }

            public String getLimitName() {
                return limitName;
            }

            public String getProductId() {
                return productId;
            }

            public String getProductName() {
                return productName;
            }

            public int getRemindStatus() {
                return remindStatus;
            }

            public String getStatus() {
                return status;
            }

            public int describeContents() {
                return 0;
            }

            /**
             * Writes eleven values: ten strings, plus one int for remindStatus in the sixth
             * position. The Parcel constructor must read them back in this order.
             */
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.code);
                dest.writeString(this.productId);
                dest.writeString(this.productName);
                dest.writeString(this.amount);
                dest.writeString(this.expireTime);
                dest.writeInt(this.remindStatus);
                dest.writeString(this.instruction);
                dest.writeString(this.status);
                dest.writeString(this.limitName);
                dest.writeString(this.bookLimitType);
                dest.writeString(this.bookLimitTypeContent);
            }

            /**
             * Mirrors writeToParcel field for field. remindStatus is read with readInt between
             * expireTime and instruction to match its writeInt.
             */
            public Coupon(Parcel in) {
                this.code = in.readString();
                this.productId = in.readString();
                this.productName = in.readString();
                this.amount = in.readString();
                this.expireTime = in.readString();
                this.remindStatus = in.readInt();
                this.instruction = in.readString();
                this.status = in.readString();
                this.limitName = in.readString();
                this.bookLimitType = in.readString();
                this.bookLimitTypeContent = in.readString();
            }

            public static final Creator<Coupon> CREATOR = new Creator<Coupon>() {
                public Coupon createFromParcel(Parcel source) {
                    return new Coupon(source);
                }

                public Coupon[] newArray(int size) {
                    return new Coupon[size];
                }
            };
        }
    }
}
