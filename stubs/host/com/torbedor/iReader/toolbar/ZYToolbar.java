// Stand-in for the host app's ZYToolbar: a Toolbar with the app's back icon, room for the status bar when immersive, and custom views.
package com.torbedor.iReader.toolbar;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

public class ZYToolbar extends Toolbar
{
    private boolean mImmersive;

    public ZYToolbar(Context context)
    {
        this(context, null);
    }

    /**
     * The navigation icon is the app's drawable named titlebar_navi_back_icon, when there is one.
     */
    public ZYToolbar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        int back = getResources().getIdentifier("titlebar_navi_back_icon", "drawable", context.getPackageName());
        if (back != 0)
        {
            setNavigationIcon(back);
        }
    }

    /**
     * Immersive: the bar reaches under the status bar, so its top padding grows by that height.
     */
    public void setImmersive(boolean immersive)
    {
        if (immersive != mImmersive)
        {
            mImmersive = immersive;
            int id = Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android");
            int height = id == 0 ? 0 : Resources.getSystem().getDimensionPixelSize(id);
            setPadding(getPaddingLeft(), getPaddingTop() + (immersive ? height : -height), getPaddingRight(), getPaddingBottom());
        }
    }

    public void addCustomView(View view, Toolbar.LayoutParams params)
    {
        addView(view, params);
    }
}
