/*
 * Entry in a file-browser list: either a header row, or a file or folder built from a File by
 * setFile. setFile derives the display name, extension, numeric book type, size and the mPY sort
 * key. The comparators then order lists with folders first, by mPY, by modification date or by
 * size. getBookType and getInitBookType map extensions to type codes; the second covers a
 * different set and defaults to 11. A new FileItem is a title row until setFile runs.
 */
package com.torbedor.iReader.common.model;

import com.torbedor.iReader.JNI.core;

import java.io.File;
import java.io.Serializable;
import java.util.Comparator;

public final class FileItem implements Serializable {
    private static final long serialVersionUID = -856572194359751574L;
    public static final int UI_TYPE_CONTENT = 0; // UI_TYPE_MARK: item -> image,text(BookName);
    public static final int UI_TYPE_TITLE = 1; // UI_TYPE_MARK: 分割线，item-> char mTitle

    public int mBookType; // 1:txt 5:epub 6:image 12:pdf 24:zyepub
    public String mStrType; // 文件后缀名
    public String mPY;
    public long mFileSize;
    public long mLastModified; // 文件的最后修改时间

    public File mFile;
    public String mTitle; // item -> char mTitle
    public String mFileName; // item -> mTV
    public int mUIType = UI_TYPE_TITLE; // UIType: UI_TYPE_MARK
    public boolean mSelected; // item -> check
    public boolean mIsFileDir = false; // is dir or file
    public boolean mImport;

    public boolean mIsRoot; // 是否是首页

    public FileItem() {

    }

    public FileItem(File f) {
        setFile(f, null);
        mSelected = false;
    }

    public void setFile(File f, String py) {
        try {
            // Set first, so even a call that fails partway marks the item as content.
            mUIType = UI_TYPE_CONTENT;
            this.mFile = f;
            // For a folder, mFileSize holds the number of entries, not bytes. If listFiles returns
            // null, the earlier value stays.
            if (mFile.isDirectory()) {
                mIsFileDir = true;
                File[] files = mFile.listFiles();
                if (files != null) {
                    mFileSize = files.length;
                }
                mFileName = mFile.getName();
            } else {
                mIsFileDir = false;
                String name = mFile.getName();
                // For "novel.epub", pos is 5, giving type "epub", book type 5 and name "novel".
                // With no dot, mStrType and mFileName are both the full name.
                int pos = name.lastIndexOf('.');
                if (-1 != pos) {
                    name = name.substring(pos + 1);
                }
                mBookType = getBookType(name);
                mStrType = name;
                mFileName = mFile.getName();
                if (-1 != pos) {
                    mFileName = mFileName.substring(0, pos);
                }
                mFileSize = mFile.length();
                mLastModified = mFile.lastModified();
            }
            // A caller-supplied py skips the core.getPinYinStr call.
            if (py == null) {
                mPY = core.getPinYinStr(mFileName);
            } else {
                mPY = py;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getViewMode() {
        return mBookType;
    }

    public int getBookType() {
        return mBookType;
    }

    public String getAbsolutePath() {
        return mFile.getAbsolutePath();
    }

    public String getName() {
        return mFileName;
    }

    public boolean isLabel() {
        return mUIType == UI_TYPE_TITLE;
    }

    public boolean canImport() {
        return (mUIType == UI_TYPE_CONTENT) && isFile();
    }

    public boolean isFile() {
        return mIsFileDir == false;
    }

    public boolean isDirectory() {
        return mIsFileDir;
    }

    public String getFullPath() {
        // Returns "" for an item with no File, so getDirName then yields "".
        if (mFile == null) {
            return "";
        }
        return mFile.getAbsolutePath();
    }

    public String getDirName() {
        String p = getFullPath();
        // Cuts after the last slash: "/sdcard/a.txt" gives "/sdcard/".
        return p.substring(0, p.lastIndexOf("/") + 1);
    }

    public static int getBookType(String strType) {
        // Matching is case-insensitive through toLowerCase, so "JPG" and "jpg" both give 6;
        // unknown extensions give -1.
        String type = strType.toLowerCase();
        if (type.equals("epub")) {
            return 5;
        }
        if (type.equals("jpg") || type.equals("png") || type.equals("gif")
                || type.equals("bmp") || type.equals("jpeg")) {
            return 6;
        }
        if (type.equals("zyepub")) {
            return 24;
        }
        if (type.equals("txt")) {
            return 1;
        }
        if (type.equals("pdf")) {
            return 12;
        } else {
            return -1;
        }
    }

    public final boolean isImage() {
        return mBookType == 6;
    }

    public final boolean isEpub() {
        return mBookType == 5;
    }

    public final static int getInitBookType(String path) {
        String name = new File(path).getName();
        int pos = name.lastIndexOf('.');
        if (-1 != pos) {
            name = name.substring(pos + 1);
        }
        // Lower-casing first makes the equalsIgnoreCase checks and the exact "zyepub" test behave
        // alike. A name with no dot is tested whole.
        name = name.toLowerCase();

        if (name.equalsIgnoreCase("epub"))
            return 5;
        else if (name.equals("zyepub"))
            return 24;
        else if (name.equalsIgnoreCase("voice"))
            return 26;
        else if (name.equalsIgnoreCase("album"))
            return 27;
        else
            return 11; // 没有特殊指定的，都用默认类型
    }

    public static class ComparatorByName implements Comparator<FileItem> {
        @Override
        public int compare(FileItem lhs, FileItem rhs) // 利用文件名来排序
        {
            // Folders sort before files. Within a group, items with a null mPY come first, then
            // the rest are ordered by String.compareTo on mPY.
            if (lhs.isDirectory() && !rhs.isDirectory()) {
                return -1;
            }
            if (rhs.isDirectory() && !lhs.isDirectory()) {
                return 1;
            }
            if (lhs.mPY == null && rhs.mPY == null) {
                return 0;
            }
            if (lhs.mPY == null) {
                return -1;
            }
            if (rhs.mPY == null) {
                return 1;
            }
            return lhs.mPY.compareTo(rhs.mPY);
        }
    }

    /**
     * Description:通过文件的最后修改时间对比
     */
    public static class ComparatorByDate implements Comparator<FileItem> {
        @Override
        public int compare(FileItem lhs, FileItem rhs) {
            // Reads the dates from disk on every comparison instead of using mLastModified, so the
            // order reflects the files' current state.
            long time0 = lhs.mFile.lastModified();
            long time1 = rhs.mFile.lastModified();

            if (lhs.isDirectory() && !rhs.isDirectory()) {
                return -1;
            }
            if (rhs.isDirectory() && !lhs.isDirectory()) {
                return 1;
            }
            // A larger time means newer, and newer items sort first: 200 against 100 returns -1.
            if (time0 < time1) {
                return 1;
            }
            if (time0 > time1) {
                return -1;
            }
            return 0;
        }
    }

    public static class ComparatorBySize implements Comparator<FileItem> // 利用文件大小来排序
    {
        @Override
        public int compare(FileItem lhs, FileItem rhs) {
            // Sizes come from mFile.length() on each comparison, not from mFileSize, which holds
            // an entry count for folders.
            long size0 = lhs.mFile.length();
            long size1 = rhs.mFile.length();

            if (lhs.isDirectory() && !rhs.isDirectory()) {
                return -1;
            }
            if (rhs.isDirectory() && !lhs.isDirectory()) {
                return 1;
            }
            // Smaller files sort first, the opposite direction from ComparatorByDate.
            if (size0 > size1) {
                return 1;
            }
            if (size0 < size1) {
                return -1;
            }
            return 0;
        }
    }
}
