/*
 * One displayed block with its id, name, type, position and resources.
 */
package com.torbedor.iReader.common.model;

import java.util.List;

/**
 * 曝光内容项数据
 */
public class ExposeBlock {
    public String id;
    public String name;
    public String type;
    public String pos;
    public List<BlockRes> res;
}
