/*
 * Second- or third-level preference category. Three public flags control bold text, whether the
 * selection may be toggled, and which level it is; only the level flag affects the style name.
 */
package com.torbedor.iReader.common.model;

/**
 * 副分类，分类其样式有二级分类和三级分类
 */
public class OtherTypeBean extends BaseTypeBean {
    /** 副分类字体时是否粗体 */
    public boolean mIsBold;
    /** 当前分类能否改变选中状态 */
    public boolean mNeedChangeState;
    /** 是否是三级分类，如果不是说明是二级分类 */
    public boolean mIsThirdPreference;

    @Override
    public String getStyleName() {
        // The style key depends only on mIsThirdPreference: true gives "third_type" and false
        // gives "second_type". Bold text and toggling do not change it.
        return mIsThirdPreference?"third_type":"second_type";
    }

    /**
     *
     * 当前分类能否改变选中状态
     *
     */
    public  boolean isNeedChangeState() {
        return mNeedChangeState;
    }
    /**
     *
     *是否是三级分类
     *
     *@return boolean 
     * 
     */
    public boolean isThirdPreference(){
    	return mIsThirdPreference;
    }
    /**
     * 设置是否该粗体显示
     * @param isBold
     */
    public void setIsBold(boolean isBold) {
        mIsBold = isBold;
    }
    /**
     * 设置当前分类能否改变选中状态
     * @param needChangeState
     */
    public void setNeedChangeState(boolean needChangeState){
        mNeedChangeState = needChangeState;
    }

}
