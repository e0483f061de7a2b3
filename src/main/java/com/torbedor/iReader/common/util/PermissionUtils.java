package com.torbedor.iReader.common.util;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.torbedor.iReader.plugin.K12Rely;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import java.util.ArrayList;

public final class PermissionUtils {
    private static final String[] EMPTY_ARRAY = new String[0];

    /**
     * Below API 23 permissions need no runtime grant, so this returns true. A null or empty name
     * also counts as granted.
     */
    public static boolean checkPermission(String str) {
        if (!isMNC()) {
            return true;
        }
        return TextUtils.isEmpty(str) || PluginRely.getAppContext().checkSelfPermission(str) == 0;
    }

    /**
     * Returns only the names not yet granted, in input order. Returns an empty array below API 23
     * or for empty input.
     */
    public static String[] checkPermission(String[] strArr) {
        if (isMNC() && !isEmpty(strArr)) {
            ArrayList arrayList = new ArrayList();
            for (String str : strArr) {
                if (!checkPermission(str)) {
                    arrayList.add(str);
                }
            }
            return (String[]) arrayList.toArray(new String[arrayList.size()]);
        }
        return EMPTY_ARRAY;
    }

    /**
     * True only when every result is 0. A null array gives false, and an empty one gives true.
     */
    public static boolean verifyPermissions(int[] iArr) {
        if (iArr == null) {
            return false;
        }
        for (int i : iArr) {
            if (i != 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Starts the permission activity for the still-missing permissions only. Nothing happens if
     * all are granted. The class is loaded by name, and a missing class is only logged.
     */
    public static synchronized void requestPermissionAsync(BaseFragment baseFragment, String[] strArr, int i) {
        if (isMNC()) {
            if (!isEmpty(strArr)) {
                String[] checkPermission = checkPermission(strArr);
                if (!isEmpty(checkPermission)) {
                    try {
                        Context appContext = PluginRely.getAppContext();
                        Class<?> loadClass = appContext.getClassLoader().loadClass("com.torbedor.iReader.ui.activity.PermissionActivity");
                        Intent intent = new Intent(appContext, loadClass);
                        intent.putExtra("requested_permissions", checkPermission);
                        intent.putExtra("request_code", 0);
                        intent.putExtra("explain_message", i);
                        baseFragment.startActivityForResult(intent, 10002);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public static boolean isMNC() {
        return Build.VERSION.SDK_INT >= 23;
    }

    /**
     * Also true when every entry is null or "", so such arrays count as no request at all.
     */
    public static boolean isEmpty(String[] strArr) {
        if (strArr == null || strArr.length == 0) {
            return true;
        }
        for (String str : strArr) {
            if (str != null && !"".equals(str)) {
                return false;
            }
        }
        return true;
    }

    public static boolean checkCameraPermissionIfNotRequest(BaseFragment baseFragment, Runnable runnable) {
        return checkPermissionIfNotRequest(baseFragment, "android.permission.CAMERA", runnable);
    }

    /**
     * If granted, runs runnable at once and returns true. Otherwise starts a request and returns
     * false without running runnable. Below the K12Rely version check, the fallback also asks for
     * storage.
     */
    public static boolean checkPermissionIfNotRequest(BaseFragment baseFragment, String str, Runnable runnable) {
        if (!checkPermission(str)) {
            if (K12Rely.getVersionCode() >= 12000053) {
                K12Rely.checkPermissionIfNotRequest("", str, "软件需要使用相机权限才能完成该功能，是否现在设置?", runnable);
            } else {
                requestPermissionAsync(baseFragment, new String[]{str, "android.permission.WRITE_EXTERNAL_STORAGE"}, 0);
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
