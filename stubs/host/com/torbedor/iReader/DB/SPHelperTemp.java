// Stand-in for the host app's SPHelperTemp: numbers kept in the host's preferences.
package com.torbedor.iReader.DB;

import android.content.Context;
import android.content.SharedPreferences;

import com.torbedor.iReader.app.APP;

public class SPHelperTemp
{
    private static final SPHelperTemp sInstance = new SPHelperTemp();

    public static SPHelperTemp getInstance()
    {
        return sInstance;
    }

    private SharedPreferences prefs()
    {
        return APP.getAppContext().getSharedPreferences("host_temp", Context.MODE_PRIVATE);
    }

    public long getLong(String key, long def)
    {
        return prefs().getLong(key, def);
    }

    public void setLong(String key, long value)
    {
        prefs().edit().putLong(key, value).apply();
    }
}
