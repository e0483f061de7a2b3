// Stand-in for the host app's PopListDialogHelper: a small pop-up list at the top right of the screen; the selected entry is coloured and a tap reports the entry.
package com.torbedor.iReader.ui.view.widget.dialog.helper;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.read.ui.chap.listener.OnItemClickListener;
import com.torbedor.iReader.ui.extension.pop.item.MenuItem;

import java.util.List;

public class PopListDialogHelper
{
    private final Context mContext;
    private List<MenuItem> mItems;
    private int mSelectPosition;
    private int mTextColor = 0xFF222222;
    private int mSelectColor = 0xFF222222;
    private int mXDelta;
    private int mYDelta;
    private OnItemClickListener<MenuItem> mListener;

    public PopListDialogHelper(Context context)
    {
        mContext = context;
    }

    public void setSelectPosition(int position)
    {
        mSelectPosition = position;
    }

    public PopListDialogHelper setItems(List<MenuItem> items)
    {
        mItems = items;
        return this;
    }

    public PopListDialogHelper setTextColor(int color)
    {
        mTextColor = color;
        return this;
    }

    public PopListDialogHelper setSelectColor(int color)
    {
        mSelectColor = color;
        return this;
    }

    /**
     * Distance of the list from the screen's right edge.
     */
    public PopListDialogHelper setXDelta(int xDelta)
    {
        mXDelta = xDelta;
        return this;
    }

    /**
     * Distance of the list from the screen's top.
     */
    public PopListDialogHelper setYDelta(int yDelta)
    {
        mYDelta = yDelta;
        return this;
    }

    public PopListDialogHelper setOnItemClickListener(OnItemClickListener<MenuItem> listener)
    {
        mListener = listener;
        return this;
    }

    public void show()
    {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = mContext.getResources().getDisplayMetrics().density;
        LinearLayout list = new LinearLayout(mContext);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setPadding(0, (int) (8 * density), 0, (int) (8 * density));
        for (int i = 0; mItems != null && i < mItems.size(); i++)
        {
            final MenuItem item = mItems.get(i);
            final int position = i;
            TextView text = new TextView(mContext);
            text.setText(item.mTitle);
            text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            text.setTextColor(i == mSelectPosition ? mSelectColor : mTextColor);
            text.setCompoundDrawablesWithIntrinsicBounds(item.mIcon, 0, 0, 0);
            text.setPadding((int) (20 * density), (int) (12 * density), (int) (20 * density), (int) (12 * density));
            text.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dialog.dismiss();
                    if (mListener != null)
                    {
                        mListener.onItemClick(item, position, item.mId);
                    }
                }
            });
            list.addView(text);
        }
        dialog.setContentView(list);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        window.setGravity(Gravity.TOP | Gravity.END);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = mXDelta;
        params.y = mYDelta;
        window.setAttributes(params);
        dialog.show();
    }
}
