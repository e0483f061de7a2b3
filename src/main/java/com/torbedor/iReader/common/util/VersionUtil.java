/*
 * Tells whether the app's version code, read through CommonUtil, is at least 79400.
 */
package com.torbedor.iReader.common.util;

public final class VersionUtil {

    public static boolean isVersionAbove794() {
        return CommonUtil.getVersionCode() >= 79400;
    }
}
