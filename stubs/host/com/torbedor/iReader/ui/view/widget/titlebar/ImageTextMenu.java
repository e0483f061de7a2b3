// Stand-in for the host app's ImageTextMenu: a text button menu whose click goes to onMenuClick.
package com.torbedor.iReader.ui.view.widget.titlebar;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public class ImageTextMenu extends Menu<TextView>
{
    private final int mItemId;
    private final String mText;

    public ImageTextMenu(Context context, int itemId, String text)
    {
        mContextRef = new WeakReference<>(context);
        mItemId = itemId;
        mText = text;
    }

    @Override
    public TextView getMenuView()
    {
        Context context = mContextRef == null ? null : mContextRef.get();
        if (mView == null && context != null)
        {
            int padding = (int) (12 * context.getResources().getDisplayMetrics().density + 0.5f);
            mView = new TextView(context);
            mView.setId(mItemId);
            mView.setText(mText);
            mView.setGravity(Gravity.CENTER);
            mView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            mView.setPadding(padding, 0, padding, 0);
            mView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    onMenuClick(v);
                }
            });
        }
        return mView;
    }

    /**
     * Hook for the menu's click.
     */
    public void onMenuClick(View view)
    {
    }
}
