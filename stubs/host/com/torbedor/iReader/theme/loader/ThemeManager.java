// Stand-in for the host app's ThemeManager: the one (default) theme, so resources come from the app's own Resources.
package com.torbedor.iReader.theme.loader;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.torbedor.iReader.app.APP;

public class ThemeManager
{
    private static final ThemeManager INSTANCE = new ThemeManager();

    public static ThemeManager getInstance()
    {
        return INSTANCE;
    }

    public int getColor(int resId)
    {
        return app().getResources().getColor(resId);
    }

    public Drawable getDrawable(int resId)
    {
        return app().getResources().getDrawable(resId);
    }

    public int getDimensionPixelSize(int resId)
    {
        return app().getResources().getDimensionPixelSize(resId);
    }

    /**
     * The id of a resource of the app's package by name and type, 0 when there is none.
     */
    public int getIdentifier(String name, String type)
    {
        return app().getResources().getIdentifier(name, type, app().getPackageName());
    }

    private static Context app()
    {
        return APP.getAppContext();
    }
}
