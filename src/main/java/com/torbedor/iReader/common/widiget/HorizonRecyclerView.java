/*
 * A RecyclerView that turns off a PluginRely gesture while a touch is on it and turns it back on
 * when the touch ends or is cancelled. Once dragging, it also stops its parent from intercepting
 * the rest of the touch.
 */
package com.torbedor.iReader.common.widiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.plugin.PluginRely;

public class HorizonRecyclerView extends RecyclerView {

    public HorizonRecyclerView(Context context) {
        super(context);
    }

    public HorizonRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizonRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                PluginRely.enableGesture(false);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                PluginRely.enableGesture(true);
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // This waits until scrolling has really started, so a tap still leaves the parent free to
        // claim the touch.
        if (e.getAction() == MotionEvent.ACTION_MOVE && getScrollState() == SCROLL_STATE_DRAGGING) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Once this view handles the touch itself, later events skip onInterceptTouchEvent, so the
        // UP seen there can be missed and the gesture is re-enabled here too.
        if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
            PluginRely.enableGesture(true);
        }
        return super.onTouchEvent(e);
    }
}
