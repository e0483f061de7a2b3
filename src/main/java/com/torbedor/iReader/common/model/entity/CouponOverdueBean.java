/*
 * Holds a response about expiring coupons: a code and message, and a body with the count of
 * expiring coupons, paging numbers and one entry per coupon with its title and expiry time. Every
 * accessor stores or returns its field unchanged, with no checks, so fields that are never set
 * stay null or zero.
 */
package com.torbedor.iReader.common.model.entity;

import com.torbedor.iReader.common.interfaces.StyleNameProvider;

import java.io.Serializable;
import java.util.List;

/**
 * 优惠券过期bean
 */

public class CouponOverdueBean implements Serializable {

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

    public static class BodyBean implements Serializable {

        /**
         * Kept as text as received, not parsed into a number.
         */
        private String expireCount;
        private PageInfoBean pageInfo;
        private List<ListBean> list;

        public String getExpireCount() {
            return expireCount;
        }

        public List<ListBean> getList() {
            return list;
        }

        public PageInfoBean getPageInfo() {
            return pageInfo;
        }

        public void setExpireCount(String expireCount) {
            this.expireCount = expireCount;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public void setPageInfo(PageInfoBean pageInfo) {
            this.pageInfo = pageInfo;
        }

        /**
         * Paging position of this response; totalPage, perPage and currentPage stay 0 unless set.
         */
        public static class PageInfoBean implements Serializable {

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
         * One coupon entry with a title and an expiry time, both kept as text; getStyleName
         * returns null for every entry, so no entry names a style.
         */
        public static class ListBean implements StyleNameProvider, Serializable {

            private String title;
            private String expireTime;


            public String getExpireTime() {
                return expireTime;
            }

            public String getTitle() {
                return title;
            }


            public void setExpireTime(String expireTime) {
                this.expireTime = expireTime;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            @Override
            public String getStyleName() {
                return null;
            }
        }
    }
}
