/*
 * Checks and requests runtime permissions on behalf of fragments. Below API 23 every check reports
 * granted and requests do nothing. A request first narrows the list to the denied permissions. If
 * any remain, it launches PermissionActivity, loaded by class name, through the fragment's
 * startActivityForResult with request code 10002, and the answer comes back to that fragment,
 * where verifyPermissions can test the grant results. The camera overloads either start such a
 * request or, after the answer, route to a BaseFragmentPermissionAbility callback.
 */
package com.torbedor.iReader.common.util;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import java.util.ArrayList;

@TargetApi(Build.VERSION_CODES.M)
public class PermissionUtil {

    /**
     * Returned in place of null, so callers can loop over or isEmpty-check the result directly.
     */
    private static final String[] emptyPermissions = new String[0];

    /**
     * 申请摄像头权限，如果失败需要申请其他权限
     * @param fragment
     * @param callback
     * @return
     */
    public static boolean checkCameraPermissionIfNotRequest(BaseFragment fragment, Runnable callback) {
        return checkPermissionIfNotRequest(fragment, Manifest.permission.CAMERA, callback);
    }

    /**
     * After the permission page has answered: goes on when the camera is allowed, else takes the
     * refusal without asking again.
     */
    public static boolean checkCameraPermissionIfNotRequest(BaseFragment fragment, BaseFragmentPermissionAbility ability) {
        if (checkPermission(Manifest.permission.CAMERA)) {
            ability.accessToBusiness();
            return true;
        }
        ability.denyPermission();
        return false;
    }

    public static boolean checkPermission(String permission) {
        if (!isMNC())
            return true;

        // A null or empty name counts as granted, so checkPermission(null) returns true. Any other
        // name counts only if the app context holds it.
        return !TextUtils.isEmpty(permission) && PluginRely.getAppContext().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED ? false : true;
    }

    /**
     * 检查权限是否允许，没有权限执行申请过程
     * @param fragment
     * @param permission
     * @param callback
     * @return
     */
    public static boolean checkPermissionIfNotRequest(BaseFragment fragment, String permission, Runnable callback) {
        // When the permission is denied, the request is sent and false returns at once; the
        // callback is not run now, even if the user grants the permission later.
        if (!checkPermission(permission))
        {
            // 申请权限时同时请求读写SD卡权限
            requestPermissionAsync(fragment, new String[] {permission, Manifest.permission.READ_EXTERNAL_STORAGE,
                                   Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
            return false;
        }
        if (callback != null)
        {
            callback.run();
        }
        return true;
    }

    /**
     * True for a null or empty array, or one holding only null or empty entries.
     */
    public static boolean isEmpty(String[] permissions) {
        if (permissions == null || permissions.length == 0)
            return true;

        for (String permission : permissions) {
            if (permission != null && !"".equals(permission))
                return false;
        }

        return true;
    }


    public static boolean isMNC() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * 申请权限
     * @param fragment
     * @param permissions 需要申请的权限
     * @param explainMsg 引导手动开启权限时显示的提示信息
     */
    public synchronized static void requestPermissionAsync(BaseFragment fragment, String[] permissions, int explainMsg)
    {
        // Synchronized on the class, so concurrent calls build and send their intents one at a
        // time; the method returns before the user answers.
        if (isMNC() && !isEmpty(permissions))
        {
            String[]deniedPermissions = checkPermission(permissions);
            if (isEmpty(deniedPermissions))
                return;
            try
            {
                int requestCode = 10002;
                Context context = PluginRely.getAppContext();
                // Loaded by name through the app context's class loader. If the class is not
                // found, the stack trace is printed and nothing is requested.
                Class<?> activityClass = context.getClassLoader().loadClass("com.torbedor.iReader.ui.activity.PermissionActivity");
                Intent intent = new Intent(context, activityClass);
                intent.putExtra("requested_permissions", deniedPermissions);
                intent.putExtra("request_code", requestCode);
                intent.putExtra("explain_message", explainMsg);
                // Started from the fragment, so the answer reaches that fragment's
                // onActivityResult with requestCode 10002.
                fragment.startActivityForResult(intent, requestCode);
            } catch (ClassNotFoundException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Null counts as not granted, while an empty array passes the loop and returns true.
     */
    public static boolean verifyPermissions(int[] grantResults)
    {
        if (grantResults == null)
            return false;
        // Verify that each required permission has been granted, otherwise return false.
        for (int result : grantResults)
        {
            if (result != PackageManager.PERMISSION_GRANTED)
            {
                return false;
            }
        }
        return true;
    }

    /**
     *
     * 检查是否有没有权限
     * @param permissions
     * @return
     */
    public static String[] checkPermission(String[] permissions) {
        // Keeps input order; a denied permission listed twice appears twice.
        if (!isMNC() || isEmpty(permissions))
            return emptyPermissions;

        ArrayList<String> deniedPermissions = new ArrayList<>();
        for (String permission : permissions) {
            if (!checkPermission(permission))
                deniedPermissions.add(permission);
        }

        return deniedPermissions.toArray(new String[deniedPermissions.size()]);
    }
}
