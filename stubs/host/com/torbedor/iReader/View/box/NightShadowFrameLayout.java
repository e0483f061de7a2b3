// Stand-in for the host app's NightShadowFrameLayout: the host dims it in night mode; this host has only the day theme, so it is a plain FrameLayout.
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.widget.FrameLayout;

public class NightShadowFrameLayout extends FrameLayout
{
    public NightShadowFrameLayout(Context context)
    {
        super(context);
    }
}
