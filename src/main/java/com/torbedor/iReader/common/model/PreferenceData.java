/*
 * Serializable bean for one preference category from the server, with id, display text, type, two
 * status strings and its list of subcategory beans.
 */
package com.torbedor.iReader.common.model;

import java.io.Serializable;
import java.util.List;

/**
 * 偏好分类JavaBean
 */
public class PreferenceData implements Serializable {

    /** 分类 id */
    public String id;
    /** 分类名 */
    public String text;
    /** 类型 */
    public String type;
    public String selected;
    public String isSet;

    /** 副分类 */
    public List<OtherTypeBean> children;

}
