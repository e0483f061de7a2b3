// Stand-in for the host app's title bar Menu: makes the view a TitleBar shows at its right, with the margins it wants.
package com.torbedor.iReader.ui.view.widget.titlebar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

public abstract class Menu<V extends View>
{
    protected V mView;
    protected WeakReference<Context> mContextRef;

    public abstract V getMenuView();

    /**
     * The title bar's context, set before it asks for the view.
     */
    public void setContextRef(Context context)
    {
        mContextRef = new WeakReference<>(context);
    }

    public int getLeftMargin()
    {
        return 0;
    }

    public int getRightMargin()
    {
        return 0;
    }

    public int getTopMargin()
    {
        return 0;
    }

    public int getBottomMargin()
    {
        return 0;
    }

    /**
     * The rightmost menu sits against the bar's right padding: its right margin becomes 0.
     */
    public static void resetMenuRightMargin(View menuView)
    {
        if (menuView != null && menuView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)
        {
            ((ViewGroup.MarginLayoutParams) menuView.getLayoutParams()).rightMargin = 0;
        }
    }
}
