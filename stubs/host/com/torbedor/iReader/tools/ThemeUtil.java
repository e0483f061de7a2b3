// Stand-in for the host app's ThemeUtil: the default theme's title bar background, a plain light colour.
package com.torbedor.iReader.tools;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

public class ThemeUtil
{
    /**
     * A new drawable on each call, so a caller may change its alpha.
     */
    public static Drawable getTitleBarBackground()
    {
        return new ColorDrawable(0xFFFCFCFC);
    }
}
