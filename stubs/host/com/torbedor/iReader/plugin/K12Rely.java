// Stand-in for the host app's K12Rely (the school edition's helpers): permissions, and no school version.
package com.torbedor.iReader.plugin;

import android.Manifest;

public class K12Rely
{
    public static int getVersionCode()
    {
        return 0;
    }

    public static void checkSDCardPermission(Runnable onGranted)
    {
        PluginRely.checkPermissionIfNotRequest(Manifest.permission.WRITE_EXTERNAL_STORAGE, null, onGranted);
    }

    public static void checkPermissionIfNotRequest(String title, String permission, String explain, Runnable onGranted)
    {
        PluginRely.checkPermissionIfNotRequest(permission, explain, onGranted);
    }
}
