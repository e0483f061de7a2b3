// Stand-in for the host app's APP: the app context and its resources.
package com.torbedor.iReader.app;

import android.content.Context;
import android.content.res.Resources;

public class APP
{
    static Context sContext;

    public static Context getAppContext()
    {
        return sContext;
    }

    public static Resources getResources()
    {
        return sContext.getResources();
    }

    public static String getString(int resId)
    {
        return sContext.getString(resId);
    }
}
