/*
 * Turns the host's gesture handling off through PluginRely.enableGesture while a touch sequence
 * starts inside this layout, and back on when it ends, without changing how touches reach the
 * children.
 */
package com.torbedor.bookstore4.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.torbedor.iReader.plugin.PluginRely;

/**
 * 拦截Touch事件关闭手势并恢复
 */

public class InterceptRelativeLayout extends RelativeLayout {

    public InterceptRelativeLayout(Context context) {
        super(context);
    }

    public InterceptRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // getAction without masking matches only the first pointer's DOWN and UP.
        int action = ev.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                PluginRely.enableGesture(false);
                break;
            case MotionEvent.ACTION_UP:
                PluginRely.enableGesture(true);
                break;
        }

        // Interception itself is left to RelativeLayout.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Dispatch runs first so its result decides the DOWN case below. Re-enabling here also
        // covers events onInterceptTouchEvent may not see, such as CANCEL, or moves after a child
        // disallows interception.
        boolean handled = super.dispatchTouchEvent(ev);
        int action = ev.getActionMasked();
        // Restore gestures when the sequence ends, or when nothing here takes the DOWN.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
                || (action == MotionEvent.ACTION_DOWN && !handled)) {
            PluginRely.enableGesture(true);
        }
        return handled;
    }

}
