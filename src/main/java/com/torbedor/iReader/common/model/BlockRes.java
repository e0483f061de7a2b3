/*
 * Plain holder of four string fields with no behaviour.
 */
package com.torbedor.iReader.common.model;

/**
 * 板块资源
 */
public class BlockRes {
    public String id;
    public String pos;
    public String name;
    public String type;
}
