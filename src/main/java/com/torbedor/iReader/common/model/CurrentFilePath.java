/*
 * Plain holder for a browsed location: the path shown to the user, the path passed on as a
 * parameter, and whether it is the root.
 */
package com.torbedor.iReader.common.model;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.util.ResourceUtil2;

public class CurrentFilePath {
    /**
     * 根目录
     */
    public static final String DIR = ResourceUtil2.getString(R.string.storage_card);
    /**
     * 显示路径
     */
    public String mShowPath = "";

    /**
     * 文件路劲 传参用，例如:
     * /sdcard/book/
     */
    public String mFilePath = "";

    public boolean mIsRoot = false;

}
