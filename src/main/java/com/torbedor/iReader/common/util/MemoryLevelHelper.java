/*
 * Maps the per-app heap limit in megabytes from ActivityManager to 3, 2 or 1.
 */
package com.torbedor.iReader.common.util;

import android.app.ActivityManager;
import android.content.Context;

/**
 * The device's memory level for the app: 3 plenty, 2 middling, 1 little.
 */
public class MemoryLevelHelper {

    public static int getAppMemeryLevel(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int memoryClass = manager == null ? 0 : manager.getMemoryClass();
        // For example 256 MB gives 3, 192 gives 2 and 64 gives 1; with no manager the class counts
        // as 0, giving 1.
        if (memoryClass >= 256) {
            return 3;
        }
        return memoryClass >= 128 ? 2 : 1;
    }
}
