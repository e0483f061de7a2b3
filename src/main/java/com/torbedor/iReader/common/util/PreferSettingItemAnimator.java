package com.torbedor.iReader.common.util;

import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.ui.view.widget.SuperRecycleView;

/**
 * The preference grid's animator: rows fade in and out as a category opens and closes, and the
 * page hears when each row's animation is over.
 */
public class PreferSettingItemAnimator extends DefaultItemAnimator
{
    public interface ItemAnimatorEndCallback
    {
        void animateAddEnd(View view);

        void animateRemoveEnd(View view);
    }

    private ItemAnimatorEndCallback mItemAnimatorEndCallBack;

    /**
     * @param recycleView the grid it animates
     */
    public PreferSettingItemAnimator(SuperRecycleView recycleView)
    {
        super();
    }

    public void setmItemAnimatorEndCallBack(ItemAnimatorEndCallback callBack)
    {
        mItemAnimatorEndCallBack = callBack;
    }

    @Override
    public void onAddFinished(RecyclerView.ViewHolder item)
    {
        super.onAddFinished(item);
        if (mItemAnimatorEndCallBack != null)
        {
            mItemAnimatorEndCallBack.animateAddEnd(item.itemView);
        }
    }

    @Override
    public void onRemoveFinished(RecyclerView.ViewHolder item)
    {
        super.onRemoveFinished(item);
        if (mItemAnimatorEndCallBack != null)
        {
            mItemAnimatorEndCallBack.animateRemoveEnd(item.itemView);
        }
    }
}
