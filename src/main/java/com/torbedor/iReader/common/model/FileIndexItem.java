/*
 * Record for a local book file. It holds the path, name, type, size, pinyin key and upload
 * progress, plus transient flags that list screens use to tell header rows from content and to
 * track import, send and selection state. With fastjson, mName is written under the key "name";
 * members marked serialize=false are left out. Transient fields are also skipped by Java
 * serialization. updateFile refreshes the path, the bare name and mPY together from a File.
 */
package com.torbedor.iReader.common.model;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;

import java.io.File;
import java.io.Serializable;

public final class FileIndexItem implements Serializable {
    @JSONField(serialize = false)
    private static final long serialVersionUID = 6684529284334181044L;

    @JSONField(name = "name")
    public String mName;

    @JSONField(serialize = false)
    public int mBookType;

    @JSONField(serialize = false)
    public long mCreateTime;


    @JSONField(serialize = false)
    public String mPY;

    @JSONField(serialize = false)
    public long mFileSize;


    /**
     * 文件全路径
     */
    @JSONField(serialize = false)
    public String mFilePath = "";

    /**
     * 书上传状态
     */
    @JSONField(serialize = false)
    public int mUploadStatus;

    /**
     * 文件上传总大小
     */
    @JSONField(serialize = false)
    public long mTotalSize;

    /**
     * 文件已上传大小
     */
    @JSONField(serialize = false)
    public long mUploadSize;

    //=========以下为非序列化数据==========
    @JSONField(serialize = false)
    public static final transient int UI_TYPE_CONTENT = 0;
    // UI_TYPE_MARK: 分割线，item-> char mTitle
    @JSONField(serialize = false)
    public static final transient int UI_TYPE_TITLE = 1;

    /**
     * UIType 用于图书馆-》item  类型区分 标签、内容
     * {@link #UI_TYPE_TITLE} {@link #UI_TYPE_CONTENT}
     */
    @JSONField(serialize = false)
    public transient int mUIType = 0;

    @JSONField(serialize = false)
    public transient char mTitle;

    /**
     * 是否可导入，是否已添加过
     */
    @JSONField(serialize = false)
    public transient boolean mIsImport;

    /**
     * 判断该书仓库是否已经添加过
     */
    @JSONField(serialize = false)
    public transient boolean mIsInServer;

    /**
     * 以下用于导入等等操作
     */
    @JSONField(serialize = false)
    public transient String mFileName;

    /**
     * 是否发送成功
     */
    @JSONField(serialize = false)
    public transient boolean mIsSended;

    /**
     * 是否选中
     */
    @JSONField(serialize = false)
    public transient boolean mSelect;


    @JSONField(serialize = false)
    public transient boolean mSearchSelect;

    public String getFileType() {
        if (!TextUtils.isEmpty(mFilePath)) {
            // Takes the text after the last dot, upper-cased: "/sdcard/book/a.txt" gives "TXT".
            // With no dot, lastIndexOf is -1, so the whole path is returned upper-cased.
            return mFilePath.substring(mFilePath.lastIndexOf(".") + 1).toUpperCase();
        } else {
            return "";
        }


    }

    @JSONField(serialize = false)
    public File getFile() {
        // For a path ending in .zyepub the parent directory is returned, so "/a/b/c.zyepub" yields
        // "/a/b"; any other path maps to its own File.
        if (mFilePath.endsWith(".zyepub"))
            return new File(mFilePath).getParentFile();
        return new File(mFilePath);
    }

    @JSONField(serialize = false)
    public boolean isImport() {
        return mIsImport;
    }


    @JSONField(serialize = false)
    public String getAbsolutePath() {
        return mFilePath;
    }

    /**
     * 返回 {@link #mFilePath}
     */
    @JSONField(serialize = false)
    public String getFullPath() {
        return mFilePath;
    }

    @JSONField(serialize = false)
    public String getDirName() {
        // Keeps everything up to and including the last slash: "/sdcard/book/a.txt" gives
        // "/sdcard/book/", and a path without a slash gives "".
        return mFilePath.substring(0, mFilePath.lastIndexOf("/") + 1);
    }

    @JSONField(serialize = false)
    public int getViewMode() {
        return mBookType;
    }

    @JSONField(serialize = false)
    public int getBookType() {
        return mBookType;
    }


    @JSONField(serialize = false)
    public boolean isTitle() {
        return mUIType == UI_TYPE_TITLE;
    }

    @JSONField(serialize = false)
    public void updateFile(File file) {
        // A null file leaves every field unchanged.
        if (file == null) {
            return;
        }
        // Failures are logged and swallowed. Fields assigned before the failing step keep their
        // new values, so mFilePath may be updated while mPY is not.
        try {
            mFilePath = file.getAbsolutePath();
            mFileName = FILE.getNameNoPostfix(mFilePath);
            mPY = core.getPinYinStr(mFileName);
        } catch (Exception e) {
            LOG.e(e);
        }
    }

}
