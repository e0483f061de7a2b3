/*
 * Holds one network image's link address and display title as public fields.
 */
package com.torbedor.iReader.common.model;

public class NetImageBean {
    public String image; //图片链接地址
    public String title; // 图片标题
}
