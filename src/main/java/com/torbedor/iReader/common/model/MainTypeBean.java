/*
 * Top-level reading-preference category that adds selection state to the base type and reports how
 * many of its subcategories are chosen, taking the server's selected string first.
 */
package com.torbedor.iReader.common.model;

import com.torbedor.iReader.common.util.CommonUtil;

/**
 * 一级 偏好分类
 *
 */
public class MainTypeBean extends BaseTypeBean {
    /** 是否被选中 */
    public boolean mIsSelect = false;
    /** 被选中的子分类数量 */
    public int mSelectNum;
    
    public String selected;

    /**
     *
     * 获取被选中的子分类数量
     *
     */
    public int getSelectNum() {
        int num = 0;
        // A null, empty or non-numeric selected string leaves num at 0. A selected category with
        // no count still reports 1, so "abc" together with isSelect() true gives 1.
        try {
            if (!CommonUtil.isEmptyNull(selected)){
                num = Integer.parseInt(selected);
            }
        } catch (NumberFormatException e) {
        }
        if (num == 0 && isSelect()){
            num = 1;
        }
        return num;
    }



    /**
     *
     * 获取当前类型样式
     *
     */
    @Override
    public String getStyleName() {
        // Fixed style key for top-level rows; OtherTypeBean returns the keys for the lower levels.
        return "main_type";
    }

}
