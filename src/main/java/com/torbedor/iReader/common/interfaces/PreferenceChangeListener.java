/*
 * Callbacks that pass a boolean selection state, a selection count and a theme type string to
 * listeners.
 */
package com.torbedor.iReader.common.interfaces;

/**
 * 更改二级分类的状态
 * 更改一级分类选中数量
 * 更新主题颜色
 */
public interface PreferenceChangeListener {

    void notifyModifySecondTypeState(boolean isSelect);

    void notifyModifyMainTypeSelectNum(int selectNum);

    void updatePreferenceThemeColor(String type);

}
