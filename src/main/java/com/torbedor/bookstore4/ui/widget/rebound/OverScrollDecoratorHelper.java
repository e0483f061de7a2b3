/*
 * Turns a RecyclerView's drags past an edge into a translation of the whole view, and animates it
 * back on release. setUpOverScroll turns off the platform over-scroll effect and installs one
 * BounceTouchListener. That listener's fields carry the state of a single gesture across events.
 * ACTION_DOWN records the starting raw position and the current translation. Each ACTION_MOVE
 * either leaves the event to the list or consumes it and moves the view, and ACTION_UP or
 * ACTION_CANCEL clears the state and starts the bounce back.
 */
package com.torbedor.bookstore4.ui.widget.rebound;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Bounce over-scroll for a list: dragged past its start or end, the list follows the finger at a
 * third of the distance, and springs back when it is let go.
 */
public class OverScrollDecoratorHelper {

    public static final int ORIENTATION_VERTICAL = 0;
    public static final int ORIENTATION_HORIZONTAL = 1;

    public static void setUpOverScroll(RecyclerView recyclerView, int orientation) {
        // Without the platform glow, only this bounce shows at the edges.
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Replaces any touch listener already on the list; each list gets its own instance, so
        // lists share no gesture state.
        recyclerView.setOnTouchListener(new BounceTouchListener(orientation == ORIENTATION_HORIZONTAL));
    }

    private static class BounceTouchListener implements View.OnTouchListener {

        /**
         * Finger movement is divided by this: a 30 px drag moves the list 10 px.
         */
        private static final float TOUCH_DRAG_RATIO = 3f;
        /**
         * Bounce-back length in milliseconds.
         */
        private static final int BOUNCE_BACK_DURATION = 300;

        private final boolean mHorizontal;
        /**
         * False between gestures, so the first move after an up, or after a down this listener
         * missed, only records a position.
         */
        private boolean mHasLastPosition;
        private float mLastPosition;
        /**
         * The translation this listener last set, 0 at rest; its sign tells which edge is
         * over-scrolled.
         */
        private float mOffset;

        BounceTouchListener(boolean horizontal) {
            mHorizontal = horizontal;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Raw coordinates, since the view itself moves while it is over-scrolled.
            float position = mHorizontal ? event.getRawX() : event.getRawY();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Stops a running bounce back and continues from wherever it had reached, so
                    // grabbing the list mid-animation does not make it jump.
                    v.animate().cancel();
                    mOffset = mHorizontal ? v.getTranslationX() : v.getTranslationY();
                    mLastPosition = position;
                    mHasLastPosition = true;
                    // Not consumed, so the list and its items still receive the down.
                    return false;
                case MotionEvent.ACTION_MOVE: {
                    // The list may take over a gesture whose down went to an item.
                    if (!mHasLastPosition) {
                        mLastPosition = position;
                        mHasLastPosition = true;
                        return false;
                    }
                    float delta = position - mLastPosition;
                    mLastPosition = position;
                    // Over-scroll starts only from rest, and only when the drag points past an
                    // edge the list cannot scroll toward; delta > 0 with no room in direction -1
                    // means pulling beyond the start.
                    if (mOffset == 0) {
                        boolean pastStart = delta > 0 && !canScroll(v, -1);
                        boolean pastEnd = delta < 0 && !canScroll(v, 1);
                        if (!pastStart && !pastEnd) {
                            return false;
                        }
                    }
                    // Example: from rest at the start edge, a 30 px move gives 0 + 30 / 3 = 10;
                    // moving back 45 px then gives 10 - 15 = -5, which the next check clamps to 0.
                    float offset = mOffset + delta / TOUCH_DRAG_RATIO;
                    // Coming back through the edge ends the over-scroll; the list scrolls again.
                    if ((mOffset > 0 && offset < 0) || (mOffset < 0 && offset > 0)) {
                        offset = 0;
                    }
                    mOffset = offset;
                    setTranslation(v, offset);
                    // Consumed, so the list does not also scroll under the finger.
                    return true;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mHasLastPosition = false;
                    if (mOffset != 0) {
                        // Cleared before the animation starts; a later down reads the real
                        // translation from the view instead.
                        mOffset = 0;
                        if (mHorizontal) {
                            v.animate().translationX(0);
                        } else {
                            v.animate().translationY(0);
                        }
                        // The axis target was set on the same animator just above; this adds the
                        // timing and starts it.
                        v.animate().setDuration(BOUNCE_BACK_DURATION).setInterpolator(new DecelerateInterpolator()).start();
                        return true;
                    }
                    // No over-scroll: the up goes on to the list, for example for a fling or a
                    // click.
                    return false;
                default:
                    return false;
            }
        }

        private boolean canScroll(View v, int direction) {
            return mHorizontal ? v.canScrollHorizontally(direction) : v.canScrollVertically(direction);
        }

        private void setTranslation(View v, float offset) {
            if (mHorizontal) {
                v.setTranslationX(offset);
            } else {
                v.setTranslationY(offset);
            }
        }
    }
}
