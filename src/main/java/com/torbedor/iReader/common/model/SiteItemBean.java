/*
 * List item for a site page with a name, an id and a selection flag; its style name is null.
 */
package com.torbedor.iReader.common.model;

import com.torbedor.iReader.common.interfaces.StyleNameProvider;

/**
 * 站点页面的item
 */
public class SiteItemBean implements StyleNameProvider {

    public boolean isSelect;
    public String name;
    public int id;

    @Override
    public String getStyleName() {
        return null;
    }
}
