/*
 * Payment-screen payload: the books being bought, the account balance, payment and recharge
 * options, coupon data and an order id, each in its own nested Parcelable class. fastjson fills
 * the fields by name, with userAccount mapped onto userInfo. The whole tree is parceled by nesting
 * each part's writeToParcel through writeParcelable or writeTypedList. Every class here reads its
 * fields back in exactly the order it writes them, and shifting one read misaligns all the later
 * ones.
 */
package com.torbedor.bookstore4.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class BookToPayData implements Parcelable {


    /**
     * Each of these may be null: writeParcelable records a null marker, and readParcelable returns
     * null for it.
     */
    public BookInfo bookInfo;
    public CouponActivity couponActivity;
    public CouponInfo couponInfo;


    /**
     * The JSON key userAccount lands here.
     */
    @JSONField(name = "userAccount")
    public UserInfo userInfo;


    public PayInfo payInfo;
    /**
     * Written with writeTypedList and rebuilt with createTypedArrayList through
     * RechargeInfo.CREATOR. A null list reads back as null.
     */
    public List<RechargeInfo> recharge;


    public int isTorbeDorPay;

    public String orderId;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order differs from the declaration order: orderId, couponInfo, isTorbeDorPay,
        // recharge, userInfo, bookInfo, payInfo, couponActivity. BookToPayData(Parcel) reads the
        // same sequence, and any mismatch shifts every later read.
        dest.writeString(this.orderId);
        dest.writeParcelable(this.couponInfo, flags);
        dest.writeInt(this.isTorbeDorPay);
        dest.writeTypedList(this.recharge);
        dest.writeParcelable(this.userInfo, flags);
        dest.writeParcelable(this.bookInfo, flags);
        dest.writeParcelable(this.payInfo, flags);
        dest.writeParcelable(this.couponActivity,flags);
    }

    protected BookToPayData() {
    }

    protected  BookToPayData(Parcel in) {
        this.orderId = in.readString();
        // Each nested object is read with its own class's class loader so the Parcel can locate
        // that class's CREATOR.
        this.couponInfo = in.readParcelable(CouponInfo.class.getClassLoader());
        this.isTorbeDorPay = in.readInt();
        this.recharge = in.createTypedArrayList(RechargeInfo.CREATOR);
        this.userInfo = in.readParcelable(UserInfo.class.getClassLoader());
        this.bookInfo =  in.readParcelable(BookInfo.class.getClassLoader());
        this.payInfo = in.readParcelable(PayInfo.class.getClassLoader());
        this.couponActivity = in.readParcelable(CouponActivity.class.getClassLoader());
    }

    public static final Parcelable.Creator<BookToPayData> CREATOR = new Parcelable.Creator<BookToPayData>() {
        @Override
        public BookToPayData createFromParcel(Parcel source) {
            return new BookToPayData(source);
        }

        @Override
        public BookToPayData[] newArray(int size) {
            return new BookToPayData[size];
        }
    };

    /**
     * Totals plus the BookToPay lines, parceled in declaration order. bookList is rebuilt through
     * BookToPay.CREATOR.
     */
    public static class BookInfo implements Parcelable{//购买清单
        public int totalPrice;
        public String totalPriceDesc;
        public int total;
        public int invalid; //无效书籍数量
        public List<BookToPay> bookList;

        public BookInfo() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.totalPrice);
            dest.writeString(this.totalPriceDesc);
            dest.writeInt(this.total);
            dest.writeInt(this.invalid);
            dest.writeTypedList(this.bookList);
        }

        protected BookInfo(Parcel in) {
            this.totalPrice = in.readInt();
            this.totalPriceDesc = in.readString();
            this.total = in.readInt();
            this.invalid = in.readInt();
            this.bookList = in.createTypedArrayList(BookToPay.CREATOR);
        }

        public static final Parcelable.Creator<BookInfo> CREATOR = new Parcelable.Creator<BookInfo>() {
            @Override
            public BookInfo createFromParcel(Parcel source) {
                return new BookInfo(source);
            }

            @Override
            public BookInfo[] newArray(int size) {
                return new BookInfo[size];
            }
        };
    }

    /**
     * Summary text plus a list of CouponPayment entries, parceled in that order. couponList is
     * rebuilt with CouponPayment.CREATOR.
     */
    public static class CouponActivity implements Parcelable {

        public String totalDesc;
        public List<CouponPayment> couponList;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.totalDesc);
            dest.writeTypedList(this.couponList);
        }

        protected CouponActivity() {
        }

        protected CouponActivity(Parcel in) {
            this.totalDesc = in.readString();
            this.couponList = in.createTypedArrayList(CouponPayment.CREATOR);
        }

        public static final Parcelable.Creator<CouponActivity> CREATOR = new Parcelable.Creator<CouponActivity>() {
            @Override
            public CouponActivity createFromParcel(Parcel source) {
                return new CouponActivity(source);
            }

            @Override
            public CouponActivity[] newArray(int size) {
                return new CouponActivity[size];
            }
        };
    }

    /**
     * A single coupon on the payment screen: code, description, url and an int state, parceled in
     * declaration order.
     */
    public static class CouponInfo implements Parcelable {

        public String code; //优惠券code
        public String desc;
        public String url;


        public int state;


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.code);
            dest.writeString(this.desc);
            dest.writeString(this.url);
            dest.writeInt(this.state);
        }

        public CouponInfo() {
        }

        protected CouponInfo(Parcel in) {
            this.code = in.readString();
            this.desc = in.readString();
            this.url = in.readString();
            this.state = in.readInt();
        }

        public static final Parcelable.Creator<CouponInfo> CREATOR = new Parcelable.Creator<CouponInfo>() {
            @Override
            public CouponInfo createFromParcel(Parcel source) {
                return new CouponInfo(source);
            }

            @Override
            public CouponInfo[] newArray(int size) {
                return new CouponInfo[size];
            }
        };
    }

    /**
     * Account balances. accountAmount is an int and voucherAmount a double, so that slot must pair
     * writeDouble with readDouble. totalPrice and gapAmount are strings.
     */
    public static class UserInfo implements Parcelable {//当前账户信息

        public int accountAmount;
        public String accountAmountDesc;

        public double voucherAmount;
        public String voucherAmountDesc;

        public int isEnough;

        public String totalPrice;

        public String gapAmount;//差额

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.accountAmount);
            dest.writeString(this.accountAmountDesc);
            dest.writeDouble(this.voucherAmount);
            dest.writeString(this.voucherAmountDesc);
            dest.writeInt(this.isEnough);
            dest.writeString(this.totalPrice);
            dest.writeString(this.gapAmount);
        }

        public UserInfo() {
        }

        protected UserInfo(Parcel in) {
            this.accountAmount = in.readInt();
            this.accountAmountDesc = in.readString();
            this.voucherAmount = in.readDouble();
            this.voucherAmountDesc = in.readString();
            this.isEnough = in.readInt();
            this.totalPrice = in.readString();
            this.gapAmount = in.readString();
        }

        public static final Parcelable.Creator<UserInfo> CREATOR = new Parcelable.Creator<UserInfo>() {
            @Override
            public UserInfo createFromParcel(Parcel source) {
                return new UserInfo(source);
            }

            @Override
            public UserInfo[] newArray(int size) {
                return new UserInfo[size];
            }
        };
    }

    /**
     * Payment details with separate gap-amount strings per platform and a float voucherPrice. All
     * eleven fields are parceled in declaration order.
     */
    public static class PayInfo implements Parcelable {
        //支付信息
        public int totalPrice;
        public String gapAmountAndroid;
        public String gapAmountIOS;
        public String gapAmountDesc;
        public String price;
        public float voucherPrice;
        public String payDesc;
        public String rechargeUrl;//充值url
        public int isShowPay;
        public String rechargeId;//充值档位
        public String gapAmount;//差额

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.totalPrice);
            dest.writeString(this.gapAmountAndroid);
            dest.writeString(this.gapAmountIOS);
            dest.writeString(this.gapAmountDesc);
            dest.writeString(this.price);
            // writeFloat here pairs with readFloat in PayInfo(Parcel). Changing either to a double
            // alone would misread every later field.
            dest.writeFloat(this.voucherPrice);
            dest.writeString(this.payDesc);
            dest.writeString(this.rechargeUrl);
            dest.writeInt(this.isShowPay);
            dest.writeString(this.rechargeId);
            dest.writeString(this.gapAmount);
        }

        protected PayInfo() {
        }

        protected PayInfo(Parcel in) {
            this.totalPrice = in.readInt();
            this.gapAmountAndroid = in.readString();
            this.gapAmountIOS = in.readString();
            this.gapAmountDesc = in.readString();
            this.price = in.readString();
            this.voucherPrice = in.readFloat();
            this.payDesc = in.readString();
            this.rechargeUrl = in.readString();
            this.isShowPay = in.readInt();
            this.rechargeId = in.readString();
            this.gapAmount = in.readString();
        }

        public static final Creator<PayInfo> CREATOR = new Creator<PayInfo>() {
            @Override
            public PayInfo createFromParcel(Parcel source) {
                return new PayInfo(source);
            }

            @Override
            public PayInfo[] newArray(int size) {
                return new PayInfo[size];
            }
        };
    }

    /**
     * Recharge option with a key, url and display name: three strings parceled in declaration
     * order.
     */
    public static class RechargeInfo implements Parcelable {//充值信息
        public String rechargeKey;//产品Key
        public String rechargeUrl;//对应产品Key的充值Url
        public String rechargeName;

        public RechargeInfo() {

        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.rechargeKey);
            dest.writeString(this.rechargeUrl);
            dest.writeString(this.rechargeName);
        }

        protected RechargeInfo(Parcel in) {
            this.rechargeKey = in.readString();
            this.rechargeUrl = in.readString();
            this.rechargeName = in.readString();
        }
        /**
         * BookToPayData uses this to rebuild its recharge list.
         */
        public static final Creator<RechargeInfo> CREATOR = new Creator<RechargeInfo>() {
            @Override
            public RechargeInfo createFromParcel(Parcel source) {
                return new RechargeInfo(source);
            }

            @Override
            public RechargeInfo[] newArray(int size) {
                return new RechargeInfo[size];
            }
        };
    }
}
