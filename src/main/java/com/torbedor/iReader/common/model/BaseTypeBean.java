/*
 * Shared fields for preference category entries, with flags stored as "1" or "0" strings.
 */
package com.torbedor.iReader.common.model;

import com.torbedor.iReader.common.interfaces.StyleNameProvider;

import java.util.List;

/**
 * 一级分类和二级分类的基类
 */
public abstract class BaseTypeBean implements StyleNameProvider {
    public String id;
    public String text;
    public String type;
    public String parentId;
    public String isSet;
    public String hasChildren;

    public List<PreferenceData> children;


    /**
     * Only the exact string "1" counts as having children or as selected; setSet writes "1" or "0"
     * back.
     */
    public boolean hasThirdLevelType() {
        return "1".equals(hasChildren);
    }

    public boolean isSelect() {
        return "1".equals(isSet);
    }
    public void setSet(boolean set) {
        isSet = set ? "1":"0";
    }
}
