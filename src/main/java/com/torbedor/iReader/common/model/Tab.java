/*
 * Pairs a request URL with a tab description; the name and count are read through the tab info,
 * and an empty string is used when it is null.
 */
package com.torbedor.iReader.common.model;

import java.io.Serializable;

public  class Tab implements Serializable {
    private String url;
    private ReadFeedBack.TabInfo info;
    public Tab(String url, ReadFeedBack.TabInfo info) {
        this.url = url;
        this.info = info;
    }

    public ReadFeedBack.TabInfo getInfo() {
        return info;
    }

    public String getName() {
        return info != null ? info.tabName : "";
    }

    public String getCount() {
        return info != null ? info.tabCount : "";
    }

    public String getUrl() {
        return url;
    }
}
