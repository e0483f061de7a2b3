/*
 * A list response whose body is a list of FAQ entries, each with an id, a title and a url; it adds
 * only this element type to BaseListBean.
 */
package com.torbedor.iReader.common.model.entity;

import java.io.Serializable;

/**
 * 常见问题预览List
 */

public class FaqList extends BaseListBean<FaqList.Body> {
    public static final class Body implements Serializable {
        private String qId;
        private String title;
        private String url;

        /**
         * The accessors for the qId field are named getQ_id and setQ_id.
         */
        public String getQ_id() {
            return qId;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public void setQ_id(String q_id) {
            this.qId = q_id;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
