package com.torbedor.iReader.common.model;

import java.io.Serializable;
import java.util.List;

/**
 * 阅读偏好的JavaBean
 */
public class ReadPreferenceResponse implements Serializable {
	
	/** 一级分类 */
	public List<PreferenceData> data;

}
