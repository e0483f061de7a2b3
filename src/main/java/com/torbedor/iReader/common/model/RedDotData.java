/*
 * Response bean for red-dot badges: code and msg, then body.data with four long counters for
 * upgrade bags, coupons, vouchers and welfare, each readable by field or by getter.
 */
package com.torbedor.iReader.common.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 用户红点相关
 */
public class RedDotData implements Serializable {
    @JSONField(name = "code")
    public int code;

    @JSONField(name = "msg")
    public String msg;

    @JSONField(name = "body")
    public Body body;

    /**
     * Inner, non-static class, so each Body is tied to an enclosing RedDotData, while the static
     * Data can be created on its own.
     */
    public class Body{
        @JSONField(name = "data")
        public Data data;
    }
     /**
      * Getters and setters read and write the same public fields the JSON parser fills, so both
      * kinds of access see the same value.
      */
     public static class Data{
        @JSONField(name = "upgradeBag")
        public long upgradeBag;
        @JSONField(name = "coupon")
        public long coupon;
        @JSONField(name = "voucher")
        public long voucher;
        @JSONField(name = "welfare")
        public long welfare ;

        public long getCoupon() {
            return coupon;
        }

        public long getUpgradeBag() {
            return upgradeBag;
        }

        public long getVoucher() {
            return voucher;
        }

        public long getWelfare() {
            return welfare;
        }

        public void setCoupon(long coupon) {
            this.coupon = coupon;
        }

        public void setUpgradeBag(long upgradeBag) {
            this.upgradeBag = upgradeBag;
        }

        public void setVoucher(long voucher) {
            this.voucher = voucher;
        }

        public void setWelfare(long welfare) {
            this.welfare = welfare;
        }
    }
}
