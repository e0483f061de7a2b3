/*
 * Limits when the inherited refresh layout may take over a gesture: it intercepts only if the
 * parent would intercept and the first two move samples trace a path steeper than 45 degrees.
 * onInterceptTouchEvent samples the points and computes the slope. Both touch methods reset the
 * shared sampling state so that each gesture is judged on its own.
 */
package com.torbedor.iReader.common.widiget.swipeRefreshLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.view.MotionEventCompat;

public class NumbSwipeRefreshLayout extends MultiSwipeRefreshLayout {
    private static final String TAG = "NestScrollSwipeRefreshLayout";
    
    private static final float tan_default = -1.0f;
    private static final int time_default = 2;
    
    private float tan_threshold = 1.0f;
    private float[][] touchPoints = {{-1, -1}, {-1, -1}};
    /**
     * Counts down from 2 over move events. The first move records the start point, the second
     * records the end point, and no further samples are taken until a reset.
     */
    private int collectTime = time_default;
    public static final int FULL_ANGEL = 360;
    
    /**
     * Measured slope of the current gesture. It stays -1 until two moves are sampled, so the
     * threshold test fails before then.
     */
    private float tan_condition = tan_default;
    
    public NumbSwipeRefreshLayout(Context context) {
        super(context);
    }
    
    public NumbSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int action = MotionEventCompat.getActionMasked(event);
        int historyNum = event.getHistorySize();
        // The parent is consulted on every event, even when its result is discarded, so its own
        // gesture tracking sees the full sequence.
        final boolean superIntercept = super.onInterceptTouchEvent(event);
        boolean intercept = false;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                tan_condition = tan_default;
                collectTime = time_default;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // 采集前两次移动的坐标，计算滑动方向的斜率
                if (collectTime != 0) {
                    collectTime--;
                    if (collectTime == 1) {
                        if (historyNum == 0) {
                            touchPoints[0][0] = event.getX();
                            touchPoints[0][1] = event.getY();
                        } else {
                            // When the event carries batched history, its oldest position is used
                            // as the start point.
                            touchPoints[0][0] = event.getHistoricalX(0, 0);
                            touchPoints[0][1] = event.getHistoricalY(0, 0);
                        }
                    } else if (collectTime == 0) {
                        touchPoints[1][0] = event.getX();
                        touchPoints[1][1] = event.getY();
                        // Example: start (100,100) and end (110,130) give 30/10 = 3.0, above the
                        // 1.0 threshold. A zero horizontal delta yields Infinity, which passes. No
                        // movement yields NaN, which fails the comparison.
                        tan_condition = Math.abs(touchPoints[0][1] - touchPoints[1][1]) / Math.abs(touchPoints[0][0] - touchPoints[1][0]);
                    }
                }
                break;
            }
        }
        if (superIntercept) {
            intercept = tan_condition > tan_threshold;
        }
        return intercept;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = MotionEventCompat.getActionMasked(event);
        // After interception the rest of the gesture arrives here, not at onInterceptTouchEvent,
        // so the state must also be reset here when the gesture ends.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            tan_condition = tan_default;
            collectTime = time_default;
        }
        return super.onTouchEvent(event);
    }
}
