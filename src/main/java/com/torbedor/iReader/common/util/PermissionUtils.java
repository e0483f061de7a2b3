/*
 * Runtime permission helpers. Checks pass automatically below Android M. From M on, single
 * permissions are checked against the app context and arrays are filtered down to the denied ones.
 * checkPermissionIfNotRequest either runs the caller's action at once or starts a request, through
 * K12Rely or through a PermissionActivity launched for result.
 */
package com.torbedor.iReader.common.util;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.torbedor.iReader.plugin.K12Rely;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import java.util.ArrayList;

public final class PermissionUtils {
    private static final String[] EMPTY_ARRAY = new String[0];

    public static boolean checkPermission(String permission) {
        if (!isMNC()) {
            return true;
        }
        // A null or empty permission name counts as granted.
        return TextUtils.isEmpty(permission) || PluginRely.getAppContext().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static String[] checkPermission(String[] permissions) {
        if (isMNC() && !isEmpty(permissions)) {
            ArrayList deniedPermissions = new ArrayList();
            for (String permission : permissions) {
                if (!checkPermission(permission)) {
                    deniedPermissions.add(permission);
                }
            }
            // Example: {CAMERA, ""} with camera denied gives {CAMERA}, because an empty or null
            // entry is never reported as denied.
            return (String[]) deniedPermissions.toArray(new String[deniedPermissions.size()]);
        }
        // Below M, or for an array with no non-empty name, the shared zero-length EMPTY_ARRAY is
        // returned rather than null.
        return EMPTY_ARRAY;
    }

    public static boolean verifyPermissions(int[] grantResults) {
        // null gives false, but an empty array gives true because the loop then finds no denial.
        if (grantResults == null) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Static and synchronized, so concurrent calls take turns on the PermissionUtils class lock.
     * The activity class is loaded by name from the app's class loader and started from the
     * fragment with request code 10002. If it cannot be loaded, the stack trace is printed and
     * nothing starts.
     */
    public static synchronized void requestPermissionAsync(BaseFragment baseFragment, String[] permissions, int explainMsg) {
        if (isMNC()) {
            if (!isEmpty(permissions)) {
                String[] deniedPermissions = checkPermission(permissions);
                if (!isEmpty(deniedPermissions)) {
                    try {
                        Context appContext = PluginRely.getAppContext();
                        Class<?> activityClass = appContext.getClassLoader().loadClass("com.torbedor.iReader.ui.activity.PermissionActivity");
                        Intent intent = new Intent(appContext, activityClass);
                        intent.putExtra("requested_permissions", deniedPermissions);
                        intent.putExtra("request_code", 0);
                        intent.putExtra("explain_message", explainMsg);
                        baseFragment.startActivityForResult(intent, 10002);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public static boolean isMNC() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isEmpty(String[] permissions) {
        if (permissions == null || permissions.length == 0) {
            return true;
        }
        // Example: {null, ""} is empty, while {null, "x"} is not.
        for (String permission : permissions) {
            if (permission != null && !"".equals(permission)) {
                return false;
            }
        }
        return true;
    }

    public static boolean checkCameraPermissionIfNotRequest(BaseFragment baseFragment, Runnable runnable) {
        return checkPermissionIfNotRequest(baseFragment, Manifest.permission.CAMERA, runnable);
    }

    public static boolean checkPermissionIfNotRequest(BaseFragment baseFragment, String permission, Runnable runnable) {
        // When the permission is denied, false is returned and the runnable is not run here. The
        // K12Rely path passes the runnable along. The fallback requests the permission together
        // with WRITE_EXTERNAL_STORAGE and does not use the runnable.
        if (!checkPermission(permission)) {
            if (K12Rely.getVersionCode() >= 12000053) {
                K12Rely.checkPermissionIfNotRequest("", permission, "软件需要使用相机权限才能完成该功能，是否现在设置?", runnable);
            } else {
                requestPermissionAsync(baseFragment, new String[]{permission, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
            }
            return false;
        } else if (runnable == null) {
            return true;
        } else {
            runnable.run();
            return true;
        }
    }
}
