/*
 * A RecyclerView whose touch handling can be switched off entirely with setCanScroll. When
 * setIntercept is on, it also tells PluginRely whether a horizontal swipe may pass to the left or
 * right. A left swipe is allowed only while the list cannot scroll further right and the finger
 * moves left, and the right swipe mirrors this. Both are cleared on each press.
 */
package com.torbedor.bookstore4.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.plugin.PluginRely;

public class ZyRecyclerView extends RecyclerView {

    private boolean intercept;
    private boolean canScroll = true;
    protected float lastX;

    public ZyRecyclerView(Context context) {
        super(context);
    }

    public ZyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // With canScroll false, neither method passes the event to the list, so it does not scroll
        // from touch.
        if (!canScroll) return false;
        if (!intercept)  return super.onInterceptTouchEvent(motionEvent);
        float x = motionEvent.getX();
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // canScrollHorizontally(1) is false at the right end; there, a move from x 120 to
                // 100 gives -20 and allows the left swipe.
                boolean scrollToLeft = !canScrollHorizontally(1) && x - lastX < 0;
                boolean scrollToRight = !canScrollHorizontally(-1) && x - lastX > 0;
                PluginRely.setEnableScrollToLeft(scrollToLeft);
                PluginRely.setEnableScrollToRight(scrollToRight);
                break;
            case MotionEvent.ACTION_DOWN:
                PluginRely.setEnableScrollToLeft(false);
                PluginRely.setEnableScrollToRight(false);
                // Set only on press here, so each move in this method is compared with the press
                // position.
                lastX = x;
                break;
        }
        return super.onInterceptTouchEvent(motionEvent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!canScroll) return false;
        if (!intercept)  return super.onTouchEvent(e);
        float x = e.getX();
        switch (e.getAction()) {
            case MotionEvent.ACTION_MOVE:
                boolean scrollToLeft = !canScrollHorizontally(1) && x - lastX < 0;
                boolean scrollToRight = !canScrollHorizontally(-1) && x - lastX > 0;
                PluginRely.setEnableScrollToLeft(scrollToLeft);
                PluginRely.setEnableScrollToRight(scrollToRight);
                break;
            case MotionEvent.ACTION_DOWN:
                PluginRely.setEnableScrollToLeft(false);
                PluginRely.setEnableScrollToRight(false);
                break;
        }
        // Updated on every event here, so in onTouchEvent each move is compared with the previous
        // event.
        lastX = x;
        return super.onTouchEvent(e);
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public void setScrollIndex(int index) {
    }

    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }
}
