package com.torbedor.iReader.common.interfaces;

/**
 * 实现{@link StyleNameProvider},重写{@link #getStyleName()}方法,在此方法中设置当前实体类所属样式的标记
 * 相同标记表示相同样式的条目
 */
public interface StyleNameProvider {
    /**
     * BaseTypeBean leaves this abstract, so each concrete subclass must supply it.
     */
    String getStyleName();
}
