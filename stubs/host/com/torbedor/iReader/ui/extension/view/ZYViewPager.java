// Stand-in for the host app's ZYViewPager: a ViewPager whose swiping can be switched off.
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class ZYViewPager extends ViewPager
{
    private boolean mCanScroll = true;

    public ZYViewPager(Context context)
    {
        super(context);
    }

    public ZYViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setCanScroll(boolean canScroll)
    {
        mCanScroll = canScroll;
    }

    /**
     * Shows the page at index at once, without the scroll animation.
     */
    public void setScrollIndex(int index)
    {
        setCurrentItem(index, false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        return mCanScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        return mCanScroll && super.onTouchEvent(ev);
    }
}
