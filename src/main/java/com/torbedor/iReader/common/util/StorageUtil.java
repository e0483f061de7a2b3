/*
 * Small helpers over Android's Environment: whether external storage is mounted, and the absolute
 * path of its root directory.
 */
package com.torbedor.iReader.common.util;

import android.os.Environment;

public final class StorageUtil {

    public static boolean hasSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getStorageDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
