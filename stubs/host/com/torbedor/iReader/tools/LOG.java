// Stand-in for the host app's LOG: writes to android.util.Log.
package com.torbedor.iReader.tools;

import android.util.Log;

public class LOG
{
    private static final String TAG = "LOG";

    public static void e(Throwable throwable)
    {
        Log.e(TAG, String.valueOf(throwable), throwable);
    }

    public static void e(String msg)
    {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void E(String tag, String msg)
    {
        Log.e(tag, String.valueOf(msg));
    }

    public static void E(String tag, String msg, Throwable throwable)
    {
        Log.e(tag, String.valueOf(msg), throwable);
    }

    public static void I(String tag, String msg)
    {
        Log.i(tag, String.valueOf(msg));
    }

    public static void D(String tag, String msg)
    {
        Log.d(tag, String.valueOf(msg));
    }
}
