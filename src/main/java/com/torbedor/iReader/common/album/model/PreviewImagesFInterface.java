/*
 * Response model for the preview list fetch: the images, a download-block flag and its warning
 * text.
 */
package com.torbedor.iReader.common.album.model;

import java.util.ArrayList;

/**
 * 图片预览接口信息实体类
 */
public class PreviewImagesFInterface {
    /**
     * 1：屏蔽下载图片功能
     */
    public int disableDownloadPic;

    /**
     * 屏蔽下载图片功能的提示文案
     */
    public String warning;

    public ArrayList<ImageInfo> lists;

}
