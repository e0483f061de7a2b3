/*
 * Helpers for listing local files by age and size. dayTimes builds three time boundaries,
 * changeTime sorts a timestamp into group 1 to 4 against them, and changeTitle turns that group
 * into a localized heading. Other methods format dates and byte sizes and derive parent, relative
 * and common root directories from path strings. getVolumePaths asks StorageManager for mounted
 * volumes by reflection, falls back to StorageUtil's storage directory and keeps only readable
 * paths. Most methods catch exceptions, log them and return a default instead of throwing.
 */
package com.torbedor.iReader.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.storage.StorageManager;
import android.text.TextUtils;
import android.text.format.Time;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class StorageTimeUtil {

    @SuppressLint("SimpleDateFormat")
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Expects the descending boundaries from dayTimes, with time[0] the newest. Returns 1 if
     * endTime is on or after time[0], 2 if on or after time[1], 3 if on or after time[2], else 4.
     * Example: a time 10 days before today's midnight fails the first two tests, passes the third
     * and gives 3. An array too short for an index it reaches throws, which is caught and also
     * gives 4.
     */
    public static char changeTime(long[] time, long endTime) {
        try {
            char type;
            // Sets the public flag on the first call; the returned group does not depend on it.
            if (!timeChecked) {
                timeChecked = true;
            }
            if (endTime >= time[0]) {
                type = 1;
            } else if (endTime >= time[1]) {
                type = 2;
            } else if (endTime >= time[2]) {
                type = 3;
            } else
                type = 4;
            return type;
        } catch (Exception e) {
            LOG.e(e);
        }
        return 4;
    }

    /**
     * The long is taken as milliseconds; if formatting throws, an empty string is returned.
     */
    public static String changeTimetwo(long time) {
        String sDateTime = "";
        try {
            sDateTime = dateFormat.format(time);
        } catch (Exception e) {
            LOG.e(e);
        }
        return sDateTime;
    }

    public static String changeTitle(char type) {
        // Codes outside 1 to 4 keep this starting value, the same title as code 1.
        String message = ResourceUtil2.getString(R.string.between_day);
        switch (type) {
            case 1:
                message = ResourceUtil2.getString(R.string.between_day);
                break;
            case 2:
                message = ResourceUtil2.getString(R.string.between_week);
                break;
            case 3:
                message = ResourceUtil2.getString(R.string.between_month);
                break;
            case 4:
                message = ResourceUtil2.getString(R.string.after_month);
                break;

            default:
                break;
        }

        return message;
    }

    public static long[] dayTimes() {
        // Milliseconds per day, 86,400,000; the int product fits before it is widened to long.
        long day = 1000 * 60 * 60 * 24;
        long[] times = new long[3];
        Time t = new Time();
        t.setToNow();
        t.second = 0;
        t.minute = 0;
        t.hour = 0;
        // Zeroing hour, minute and second on the local current time gives today's local midnight.
        long todayStart = t.toMillis(false);
        times[0] = todayStart;
        // Boundaries are fixed 24-hour multiples back from midnight: 7 days and 30 days before it.
        times[1] = todayStart - 7 * day;
        times[2] = todayStart - 30 * day;
        return times;
    }

    /**
     * Returns an empty string for zero or negative sizes. Each unit is 1024 of the one below, and
     * "#.#" keeps at most one decimal. A value above 999 in a unit is shown in the next unit up:
     * 1,048,000 bytes is about 1023.4 KB, so it prints the MB value 0.999 rounded to "1MB". Under
     * 1 KB the raw byte count is printed, e.g. "512B".
     */
    public static final String getFileSizeFormatStr(long size) {
        if (size <= 0L) {
            return "";
        }

        // The 1024.0 literal makes this product double; 1024 to the fourth power would overflow
        // int, while the three smaller products fit.
        final double tB = 1024.0 * 1024 * 1024 * 1024;
        final double gB = 1024 * 1024 * 1024;
        final double mB = 1024 * 1024;
        final double kB = 1024;

        double fSize = size;
        double fSize_tb = fSize * 1.0d / tB;
        double fSize_gb = fSize * 1.0d / gB;
        double fSize_mb = fSize * 1d / mB;
        double fSize_kb = fSize * 1d / kB;

        String strSize = null;

        if (fSize_tb >= 1) {
            DecimalFormat df = new DecimalFormat("#.#");
            strSize = df.format(fSize_tb) + "TB";
        } else if (fSize_gb >= 1) {
            DecimalFormat df = new DecimalFormat("#.#");
            if (fSize_gb > 999) {
                strSize = df.format(fSize_tb) + "TB";
            } else {
                strSize = df.format(fSize_gb) + "GB";
            }
        } else if (fSize_mb >= 1) {
            DecimalFormat df = new DecimalFormat("#.#");
            if (fSize_mb > 999) {
                strSize = df.format(fSize_gb) + "GB";
            } else {
                strSize = df.format(fSize_mb) + "MB";
            }
        } else if (fSize_kb >= 1) {
            DecimalFormat df = new DecimalFormat("#.#");
            if (fSize_kb > 999) {
                strSize = df.format(fSize_mb) + "MB";
            } else {
                strSize = df.format(fSize_kb) + "KB";
            }
        } else
            strSize = size + "B";

        return strSize;
    }

    /**
     * 相对路径
     */
    public static String getRelativelyPath(String rootPath, String filePath) {
        // Cuts the absolute path of rootPath's parent off the front of filePath and ensures a
        // trailing slash. Example: root "/sdcard/Books", file "/sdcard/Books/a" removes the 7
        // characters of "/sdcard" and gives "/Books/a/". Only the length is used, so filePath must
        // start with that parent. If rootPath has no parent or the cut is out of range, the
        // exception is caught and filePath comes back unchanged.
        if (TextUtils.isEmpty(rootPath) || TextUtils.isEmpty(filePath)) return "";
        try {
            File rootFile = new File(rootPath);
            String rp = filePath.substring(rootFile.getParentFile().getAbsolutePath().length());
            if (!rp.endsWith("/")) {
                rp += "/";
            }
            return rp;
        } catch (Throwable e) {
            LOG.e(e);
        }
        return filePath;
    }

    public static String getRootDir(String[] fileList) {
        // Returns "" for a null or empty list.
        if (fileList == null || fileList.length == 0) {
            return "";
        }
        String rootDir = "";
        int rootnode = fileList[0].split("/").length;
        rootDir = fileList[0];
        // With exactly two paths, if one contains the other as text, the contained one is returned
        // directly.
        if (fileList.length == 2) {
            if (isUnderThePath(fileList[0], fileList[1])) {
                return fileList[0];
            } else if (isUnderThePath(fileList[1], fileList[0])) {
                return fileList[1];
            }
        }
        // Otherwise picks the path with the fewest "/"-separated parts, the earliest one on a tie.
        for (int i = 0; i < fileList.length; i++) {
            int child = fileList[i].split("/").length;
            if (rootnode > child) {
                rootnode = child;
                rootDir = fileList[i];
            }
        }
        // Climbs to the top-level directory: "/a/b/c" splits into 4 parts, so it climbs 2 times,
        // to "/a/b" and then "/a".
        int fartherdir = rootDir.split("/").length - 2;
        for (int i = 0; i < fartherdir; i++) {
            rootDir = new File(rootDir).getParent();
        }
        return rootDir;
    }

    /**
     * 剔除文件名得到文件根目录
     */
    public static String[] getRootPath(String[] fileList) {
        // Returns null for a null or empty list. If an entry has no parent, the exception is
        // caught and that entry and all later ones stay null.
        String[] parent = null;
        if (fileList == null || fileList.length == 0) {
            return parent;
        }
        try {
            parent = new String[fileList.length];
            for (int i = 0; i < fileList.length; i++) {
                File file = new File(fileList[i]);
                parent[i] = file.getParentFile().getAbsolutePath();
            }
        } catch (Exception e) {
            LOG.e(e);
        }
        return parent;
    }

    /**
     * 获取外部存储器路径
     */
    public static String[] getVolumePaths() {
        String[] paths = null;
        try {
            StorageManager storageManager = (StorageManager) PluginRely.getAppContext()
                    .getSystemService(Context.STORAGE_SERVICE);
            // getVolumePaths is reached by reflection, so its absence is expected and caught; each
            // specific failure falls back to StorageUtil's storage directory.
            Method getVolumePaths = storageManager.getClass().getMethod("getVolumePaths");
            paths = (String[]) getVolumePaths.invoke(storageManager);
            if (paths == null || paths.length == 0) {
                paths = new String[]{StorageUtil.getStorageDir()};
            }
        } catch (IllegalArgumentException e) {
            LOG.e(e);
            paths = new String[]{StorageUtil.getStorageDir()};
        } catch (IllegalAccessException e) {
            LOG.e(e);
            paths = new String[]{StorageUtil.getStorageDir()};
        } catch (InvocationTargetException e) {
            LOG.e(e);
            paths = new String[]{StorageUtil.getStorageDir()};
        } catch (NoSuchMethodException e) {
            LOG.e(e);
            paths = new String[]{StorageUtil.getStorageDir()};
        } catch (Exception e) {
            // This catch leaves paths unchanged; the finally block still supplies the fallback if
            // it is null or empty.
            LOG.e(e);
        } finally {
            // The finally block runs on every path through the method, filters the list to
            // readable entries and returns null when none remain.
            if (paths == null || paths.length == 0) {
                paths = new String[]{StorageUtil.getStorageDir()};
            }
            // keep only readable paths
            ArrayList<String> tmp = new ArrayList<>();
            for (int i = 0; i < paths.length; i++) {
                LOG.E("storageTest", "paths:" + paths[i]);
                if (new File(paths[i]).canRead()) {
                    tmp.add(paths[i]);
                }
            }
            if (tmp.size() == 0)
                return null;
            paths = new String[tmp.size()];
            for (int i = 0; i < tmp.size(); i++) {
                paths[i] = tmp.get(i);
            }
        }
        return paths;
    }

    /**
     * False for empty or "/"; true only for an existing, readable path, file or directory alike.
     * If an exception is thrown, the result is true.
     */
    public static boolean isLegalDir(String path) {
        try {
            if (TextUtils.isEmpty(path) || path.equals("/")) {
                return false;
            } else {
                File file = new File(path);
                if (file.exists() && file.canRead()) {
                    return true;
                }
            }
        } catch (Exception e) {
            LOG.e(e);
            return true;
        }
        return false;
    }

    /**
     * Plain text test: true when pathmin contains path anywhere, so ("/a/b", "/a/bc") also gives
     * true. An empty pathmin gives false, and a null path throws inside contains, which is caught
     * and gives false.
     */
    public static boolean isUnderThePath(String path, String pathmin) {
        boolean result = false;
        if (TextUtils.isEmpty(pathmin)) {
            return result;
        }
        try {
            result = pathmin.contains(path);
        } catch (Exception e) {
            LOG.e(e);
        }
        return result;
    }

    /**
     * Set to true by the first changeTime call and not reset anywhere in this class.
     */
    public static boolean timeChecked;

    /**
     * Returns the absolute parent directory of filePath with a trailing slash, e.g.
     * "/sdcard/Books/a.txt" gives "/sdcard/Books/". With no parent the exception is caught and
     * filePath comes back unchanged.
     */
    public static String getRelativelyPath(String filePath) {
        if (TextUtils.isEmpty(filePath)) return "";
        try {
            File rootFile = new File(filePath);
            String rp = rootFile.getParentFile().getAbsolutePath();
            if (!rp.endsWith("/")) {
                rp += "/";
            }
            return rp;
        } catch (Throwable e) {
            LOG.e(e);
        }
        return filePath;
    }
}
