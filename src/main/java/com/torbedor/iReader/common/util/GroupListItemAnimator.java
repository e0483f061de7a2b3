package com.torbedor.iReader.common.util;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.ui.view.widget.SuperRecycleView;

/**
 * The group list's animator: only the rows of the group being opened fade in, and only the rows
 * below the group being closed fade out; every other row just takes its new place.
 */
public class GroupListItemAnimator extends DefaultItemAnimator
{
    /** The opened group's position and how many rows follow it. */
    private int mAddPosition = -1;
    private int mAddSize;
    /** The closed group's top, in pixels, and how many rows go. */
    private int mRemoveTop = Integer.MAX_VALUE;
    private int mRemoveSize;

    /**
     * @param recycleView the list it animates
     */
    public GroupListItemAnimator(SuperRecycleView recycleView)
    {
        super();
    }

    public void addItemPositionAndSize(int position, int size)
    {
        mAddPosition = position;
        mAddSize = size;
    }

    public void removeItemPositionAndSize(int top, int size)
    {
        mRemoveTop = top;
        mRemoveSize = size;
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder)
    {
        int position = holder.getLayoutPosition();
        if (position > mAddPosition && position <= mAddPosition + mAddSize)
        {
            return super.animateAdd(holder);
        }
        dispatchAddFinished(holder);
        return false;
    }

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder)
    {
        if (mRemoveSize > 0 && holder.itemView.getTop() > mRemoveTop)
        {
            return super.animateRemove(holder);
        }
        dispatchRemoveFinished(holder);
        return false;
    }
}
