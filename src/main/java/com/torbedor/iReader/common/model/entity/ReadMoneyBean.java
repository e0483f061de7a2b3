/*
 * Holds a response about an account's balance and its records: a code and message, and a body with
 * a head of links and totals, paging numbers and a list of record rows. Every accessor stores or
 * returns its field unchanged and nothing is validated, so fields that are never set stay null,
 * zero or false. The head totals are separate fields and are not computed from the list.
 */
package com.torbedor.iReader.common.model.entity;

import com.torbedor.iReader.common.interfaces.StyleNameProvider;

import java.io.Serializable;
import java.util.List;

public class ReadMoneyBean implements Serializable {

    private int code;
    private String msg;
    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public void setBody(BodyBean body) {
        this.body = body;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Three independent parts; none is derived from another here.
     */
    public static class BodyBean implements Serializable{

        private HeadBean head;
        private PageInfoBean pageInfo;
        private List<ListBean> list;

        public HeadBean getHead() {
            return head;
        }

        public List<ListBean> getList() {
            return list;
        }

        public PageInfoBean getPageInfo() {
            return pageInfo;
        }

        public void setHead(HeadBean head) {
            this.head = head;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public void setPageInfo(PageInfoBean pageInfo) {
            this.pageInfo = pageInfo;
        }

        /**
         * Four link strings and a tag kept as received, plus two integer totals that stay 0 when
         * they are never set.
         */
        public static class HeadBean implements Serializable{

            private String consumeUrl;
            private String signUrl;
            private String tag;
            private String rechargeRecordUrl;
            private String rechargeUrl;
            private int totalVoucher;
            private int totalAmount;

            public String getConsumeUrl() {
                return consumeUrl;
            }

            public String getRechargeRecordUrl() {
                return rechargeRecordUrl;
            }

            public String getRechargeUrl() {
                return rechargeUrl;
            }

            public String getSignUrl() {
                return signUrl;
            }

            public String getTag() {
                return tag;
            }

            public int getTotalAmount() {
                return totalAmount;
            }

            public int getTotalVoucher() {
                return totalVoucher;
            }

            public void setConsumeUrl(String consumeUrl) {
                this.consumeUrl = consumeUrl;
            }

            public void setRechargeRecordUrl(String rechargeRecordUrl) {
                this.rechargeRecordUrl = rechargeRecordUrl;
            }

            public void setRechargeUrl(String rechargeUrl) {
                this.rechargeUrl = rechargeUrl;
            }

            public void setSignUrl(String signUrl) {
                this.signUrl = signUrl;
            }

            public void setTag(String tag) {
                this.tag = tag;
            }

            public void setTotalAmount(int totalAmount) {
                this.totalAmount = totalAmount;
            }

            public void setTotalVoucher(int totalVoucher) {
                this.totalVoucher = totalVoucher;
            }
        }

        /**
         * The same paging fields as in the coupon response, declared separately here; all stay 0
         * unless set.
         */
        public static class PageInfoBean implements Serializable{

            private int totalPage;
            private int perPage;
            private int currentPage;

            public int getCurrentPage() {
                return currentPage;
            }

            public int getPerPage() {
                return perPage;
            }

            public int getTotalPage() {
                return totalPage;
            }

            public void setCurrentPage(int currentPage) {
                this.currentPage = currentPage;
            }

            public void setPerPage(int perPage) {
                this.perPage = perPage;
            }

            public void setTotalPage(int totalPage) {
                this.totalPage = totalPage;
            }
        }

        /**
         * One record row; count, voucher and balance are strings, so none of them is parsed as a
         * number here and they are shown as received.
         */
        public static class ListBean implements Serializable,StyleNameProvider {

            private String title;
            private String time;
            private String count;
            private String voucher;

            private String balance;

            /**
             * Two flags that stay false unless set.
             */
            private boolean different;
            private boolean refund;

            /**
             * Expiry time kept as text, like time.
             */
            private String expirationTime;

            public String getBalance() {
                return balance;
            }

            public String getCount() {
                return count;
            }

            public String getExpirationTime() {
                return expirationTime;
            }

            public String getTime() {
                return time;
            }

            public String getTitle() {
                return title;
            }

            public String getVoucher() {
                return voucher;
            }

            public boolean isDifferent() {
                return different;
            }

            public boolean isRefund() {
                return refund;
            }

            public void setBalance(String balance) {
                this.balance = balance;
            }

            public void setCount(String count) {
                this.count = count;
            }

            public void setExpirationTime(String expirationTime) {
                this.expirationTime = expirationTime;
            }

            /**
             * The setter for different is named setIsDifferent, while its getter is isDifferent.
             */
            public void setIsDifferent(boolean different) {
                this.different = different;
            }

            public void setRefund(boolean refund) {
                this.refund = refund;
            }

            public void setTime(String time) {
                this.time = time;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setVoucher(String voucher) {
                this.voucher = voucher;
            }

            /**
             * Returns null for every row, so no row names a style.
             */
            @Override
            public String getStyleName() {
                return null;
            }
        }
    }
}
