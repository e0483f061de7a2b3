/*
 * Adds two elastic effects to a ListView. While the view sits away from its rest offset
 * mPaddingTop, a drag moves the whole view through translationY, and release animates it back.
 * Past the bottom, a drag moves the view's own scrollY with growing resistance, and release
 * springs it back to zero. dispatchTouchEvent records each move's delta in mDy before onTouchEvent
 * uses it. After the finger lifts, overScrollBy starts an overshoot fling using the list's
 * internal scroller velocity, and FlingRunnable runs every release and fling animation frame by
 * frame.
 */
package com.torbedor.iReader.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ListView;
import android.widget.OverScroller;

import androidx.core.view.ViewCompat;

import com.torbedor.iReader.common.util.CommonUtil;
import com.torbedor.iReader.tools.LOG;

import java.lang.reflect.Method;

public class OverScrollListView extends ListView {

    /**
     * Stretch distance at which bottom resistance becomes total; onMeasure sets it to half the
     * measured height.
     */
    private float mOverScrollFooter;
    /**
     * Rest value for translationY: a move never leaves the view past it, and release animates back
     * to it.
     */
    private int mPaddingTop;
    /**
     * Set on lift or cancel and cleared on down or move; overScrollBy only starts its overshoot
     * while it is true.
     */
    private boolean mIsTouchUp;
    private Object mFlingRunnableObj;
    private Method mStartOverfling;
    private Drawable mOverscrollDrawable;
    private Method mStartMethod;
    private Method mEndFlingMethod;
    private OverScrollListView.FlingRunnable mFlingRunnableImp;
    private OverScroller mScroller;
    private int mLastY;
    private Interpolator mInterpolator;
    private Object mScrollerY;
    /**
     * Distance of the last move in raw pixels, positive when the finger goes up the screen.
     */
    private int mDy;
    /**
     * Mode 2 is the value of OVER_SCROLL_NEVER, which dispatchDraw compares against. It turns off
     * bottom stretching, spring-back and the overshoot fling.
     */
    private int mScrollMode;

    public void setPaddingTop(int paddingTop) {
        this.mPaddingTop = paddingTop;
    }

    public void setScrollMode(int mode) {
        this.mScrollMode = mode;
    }

    private void init() {
        // The interpolator must exist before FlingRunnable is built, because that runnable's
        // OverScroller is created with it.
        mInterpolator = new DecelerateInterpolator(0.8f);
        mFlingRunnableImp = new OverScrollListView.FlingRunnable();
        smoothScrollBy(0, 0);
        setOverScrollMode(OVER_SCROLL_NEVER);
        // If a lookup fails, the catch prints it and the fields after it stay null; a null
        // mScroller makes overScrollBy skip its fling.
        try {
            // Reach into ListView's private fling runnable and scroller via reflection
            mFlingRunnableObj = CommonUtil.getField(this, "mFlingRunnable");
            mStartMethod = CommonUtil.getMethod(mFlingRunnableObj.getClass(), "start", int.class);
            mEndFlingMethod = CommonUtil.getMethod(mFlingRunnableObj.getClass(), "endFling");
            mScroller = (OverScroller) CommonUtil.getField(mFlingRunnableObj, "mScroller");
            mScrollerY = CommonUtil.getField(mScroller, "mScrollerY");
            mStartOverfling = CommonUtil.getMethod(mFlingRunnableObj.getClass(), "startOverfling");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public OverScrollListView(Context context) {
        super(context);
        init();
    }

    public OverScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OverScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mOverscrollDrawable != null && OVER_SCROLL_NEVER != mScrollMode
                && getChildCount() > 0) {
            canvas.save();
            // Clips to the strip between the last child's bottom and the visible bottom, height +
            // scrollY in content coordinates, so the drawable fills only the gap opened by
            // stretching past the end.
            int maxChildY = getChildAt(getChildCount() - 1).getBottom();
            int width = getWidth();
            int height = getHeight();
            canvas.clipRect(0, maxChildY, width, height + getScrollY());
            mOverscrollDrawable.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int rawY = (int) ev.getRawY();
        int action = ev.getAction();
        // Moves take mDy from raw screen Y, so the view's own translation and scroll do not affect
        // the delta; a down resets the baseline and clears mIsTouchUp.
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                mDy = mLastY - rawY;
                mLastY = rawY;
                break;
            case MotionEvent.ACTION_DOWN:
                mIsTouchUp = false;
                mLastY = rawY;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns half of dy when moving back toward zero scroll. Otherwise it scales half of dy down
     * by the decelerate curve of |scrollY| / mOverScrollFooter. Example: a footer of 500 and
     * scrollY 250 give a ratio of 0.5, which maps to about 0.67, so dy 20 becomes (int)(0.33 * 10)
     * = 3.
     */
    private int computeDy(int dy) {
        if ((dy > 0 && getScrollY() < 0) || (dy < 0 && getScrollY() > 0)) {
            return dy / 2;
        }
        return (int) ((1 - mInterpolator.getInterpolation(Math.abs(getScrollY()) * 1.0f / mOverScrollFooter)) * (dy / 2));
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measured height is cut by translationY, while the footer is half the height before
        // that cut. Example: a measured height of 1000 with translation 100 leaves 900 and a
        // footer of 500.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getTranslationY() == mPaddingTop) {
            mOverScrollFooter = getMeasuredHeight() >> 1;
            setMeasuredDimension(getMeasuredWidth(), (int) (getMeasuredHeight() - getTranslationY()));
        } else {
            mOverScrollFooter = getMeasuredHeight() >> 1;
            setMeasuredDimension(getMeasuredWidth(), (int) (getMeasuredHeight() - getTranslationY()));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean intercept = false;
        int action = ev.getAction();
        int deltaY;
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                mIsTouchUp = false;
                // Translation follows the finger but stops at mPaddingTop. Example with
                // mPaddingTop 100: translation 80 and mDy 5 give 75, while translation 98 and mDy
                // -5 would pass 100, so the step is cut to +2 and lands exactly on 100.
                if (getTranslationY() != mPaddingTop && ((reachTop() && mDy < 0) || getTranslationY() > 0)) {
                    deltaY = getTranslationY() - mDy > mPaddingTop ? (int) (getTranslationY() - mPaddingTop) : mDy;
                    deltaY = -deltaY;
                    LOG.e("onTouchEvent1 = " + deltaY);
                    translateBy(0, deltaY);
                    intercept = true;
                } else if (2 != mScrollMode
                        && ((reachBottom() && mDy > 0) || getScrollY() > 0)) {
                    // The damped step is clamped so scrollY never drops below zero; for example,
                    // scrollY 4 with a step of -10 gives a step of -4.
                    int scrollYOffset = computeDy(mDy);
                    if (getScrollY() + scrollYOffset < 0)
                        scrollYOffset = -getScrollY();
                    LOG.e("onTouchEvent2 = " + scrollYOffset);
                    scrollBy(0, scrollYOffset);
                    intercept = true;
                } else {
                    intercept = super.onTouchEvent(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsTouchUp = true;
                // Release undoes whichever offset is active over 500 ms: translation returns to
                // mPaddingTop, or else a nonzero scrollY returns to 0. With nothing to undo, or in
                // mode 2, ListView handles the release.
                if (getTranslationY() != mPaddingTop) {
                    mFlingRunnableImp.translate((int) getTranslationY(), mPaddingTop);
                    intercept = true;
                    deltaY = (int) getTranslationY();
                    LOG.e("onTouchEvent3 = " + deltaY);
                } else if (getScrollY() == 0 || 2 == mScrollMode) {
                    intercept = super.onTouchEvent(ev);
                } else {// flyback
                    mFlingRunnableImp.scroll(getScrollY(), 0);
                    intercept = true;
                    LOG.e("onTouchEvent4 = " + getScrollY());
                }
                break;
            default:
                intercept = super.onTouchEvent(ev);
                break;
        }
        return intercept;
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                   int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        boolean ret = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX,
                maxOverScrollY, isTouchEvent);
        // Needs a finished touch, no current stretch and zero for both scroll values passed in;
        // the velocity is read from the list's internal scroller.
        if (mScroller != null && scrollY == 0 && scrollRangeY == 0
                && mIsTouchUp && getScrollY() == 0 && 2 != mScrollMode) {
            float velocity = (float) CommonUtil.getField(mScrollerY, "mCurrVelocity");
            mFlingRunnableImp.fling(velocity);
        }
        return ret;
    }

    private void translateBy(int dx, int dy) {
        setTranslationY(getTranslationY() + dy);
    }

    /**
     * True for an empty list, or when the last adapter item is visible and its bottom lies exactly
     * on the view's bottom edge.
     */
    public boolean reachBottom() {
        int lastPos = getLastVisiblePosition();
        return getChildCount() == 0
                || lastPos == getAdapter().getCount() - 1 && getChildAt(getChildCount() - 1).getBottom() == getHeight();
    }

    public boolean reachTop() {
        int firstPos = getFirstVisiblePosition();
        return getChildCount() == 0 || firstPos == 0 && getChildAt(0).getTop() == 0;
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    public void setOverScrollBackground(Drawable background) {
        mOverscrollDrawable = background;
    }

    @Override
    public void setTranslationY(float translationY) {
        // Reaching the rest offset asks for a new layout, so onMeasure recomputes the height from
        // the final translation.
        super.setTranslationY(translationY);
        if (translationY == mPaddingTop) {
            requestLayout();
        }
    }

    /**
     * Any exception here is caught and printed, including one caused by a lookup that failed in
     * init.
     */
    public void stopFling() {
        try {
            mEndFlingMethod.invoke(mFlingRunnableObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One OverScroller drives three kinds of animation, and mMode tells run whether the current Y
     * goes to scrollY or to translationY. Starting a new animation replaces the previous mode.
     */
    private class FlingRunnable implements Runnable {
        private final static int MODE_SCROLL = 1;
        private final static int MODE_FLY = 2;
        private final static int MODE_TRANSLATE = 3;

        private OverScroller mOverScroller;
        private int mMode;

        public FlingRunnable() {
            mOverScroller = new OverScroller(getContext(), mInterpolator);
        }

        void fling(float velocity) {
            if (velocity > 0) {
                mMode = MODE_FLY;
                // Y is bounded to 0..0 with an overscroll of a quarter of the height, so the
                // scroll runs up to that far past zero and springs back. Only positive velocities
                // start it.
                mOverScroller.fling(0, getScrollY(), 0, (int) velocity, 0, 0, 0, 0, 0, getHeight() / 4);
                ViewCompat.postOnAnimation(OverScrollListView.this, this);
            }
        }

        @Override
        public void run() {
            // Applies the current value and reposts itself each frame until the scroller finishes.
            if (!mOverScroller.isFinished() && mOverScroller.computeScrollOffset()) {
                switch (mMode) {
                    case MODE_FLY:
                    case MODE_SCROLL:
                        setScrollY(mOverScroller.getCurrY());
                        break;
                    case MODE_TRANSLATE:
                        setTranslationY(mOverScroller.getCurrY());
                        break;
                }
                ViewCompat.postOnAnimation(OverScrollListView.this, this);
            }
        }

        void scroll(int current, int target) {
            if (target != current) {
                mMode = MODE_SCROLL;
                mOverScroller.startScroll(0, current, 0, target - current, 500);
                ViewCompat.postOnAnimation(OverScrollListView.this, this);
            }
        }

        void translate(int current, int target) {
            if (target != current) {
                mMode = MODE_TRANSLATE;
                mOverScroller.startScroll(0, current, 0, target - current, 500);
                ViewCompat.postOnAnimation(OverScrollListView.this, this);
            }
        }
    }
}
