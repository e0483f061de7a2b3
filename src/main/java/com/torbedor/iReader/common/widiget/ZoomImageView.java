/*
 * Shows one bitmap the user can drag, pinch-zoom, fling and double-tap, and animates it between a
 * given rectangle and a full-width, centred image. The inner Dynamic object holds a pan offset and
 * a scale: calculateRect turns them into rectScale, preDraw clips that into the source and
 * destination rectangles, and onDraw paints them. onTouchEvent applies drags and pinches to
 * Dynamic at once, while settling, double-tap zoom and fling start timed Dynamic animations that
 * computeScroll steps each frame. A single tap calls the preview listener, after the exit
 * animation when bounds were given.
 */
package com.torbedor.iReader.common.widiget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.BaseInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;

import com.torbedor.iReader.common.adapter.ImagePreviewAdapter;
import com.torbedor.iReader.common.util.CommonUtil;
import com.torbedor.iReader.common.util.ImageUtil;
import com.torbedor.iReader.common.view.CoverView;
import com.torbedor.iReader.plugin.PluginRely;

/**
 * When gestures are disabled, setting a bitmap falls back to CoverView. Drawing also falls back
 * when the bitmap is recycled or above a fixed byte count, or the view has no size.
 */
public class ZoomImageView extends CoverView {
    /*
     * the max size the image can be scaled to, relative to the origin scale
	 */
    private float MAX_SCALE = 3;
    /**
     * The bitmap size is cached here and read by every geometry method; a zero width or height
     * makes getOriginScale return 0.
     */
    private Bitmap mBitmap;
    private int mBitmapWidth, mBitmapHeight;
    /**
     * Rectangle the image animates out of and back into; it stays null unless setImageBitmap
     * received bounds, and while null a single tap goes straight to the listener.
     */
    private Rect mBounds;
    /**
     * Measured size recorded in onLayout; the centring, clamping and origin-scale maths all read
     * it, so they depend on layout having run.
     */
    private int mViewWidth, mViewHeight;
    /*
     * the state of touch event
     */
    private static final int TOUCH_STATE_RESTING = 0;
    private static final int TOUCH_STATE_CLICK = 1;
    private static final int TOUCH_STATE_SCROLL = 3;
    private static final int TOUCH_STATE_SCALE = 4;
    private static final int TOUCH_STATE_CANCEL = 5;
    /*
     * current touch state
     */
    private int mTouchState = TOUCH_STATE_RESTING;
    /*
     * the first finger x,y, predestine the drag,s start x and y 
     */
    private int mFirstFingerX, mFirstFingerY;
    Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /**
     * rectSrc is the visible part of the bitmap in bitmap pixels and rectDst is where it is drawn
     * in the view; preDraw rebuilds both from rectScale.
     */
    private Rect rectDst = new Rect();
    private Rect rectSrc = new Rect();
    /**
     * rectScale is the whole image at the current scale and pan in view coordinates and may extend
     * past any edge; touch handling reads it to decide scrolling, clamping and parent
     * interception.
     */
    private Rect rectScale = new Rect();
    private int mTouchSlop;
    /**
     * Created on each ACTION_DOWN and recycled on ACTION_UP or ACTION_CANCEL.
     */
    private VelocityTracker mVelocityTracker;
    /*
     * fall velocity = mVelocityFactor * mVelocityTracker.getXVelocity()
	 */
    private float mVelocityFactor = 0.5f;
    // distance between the two fingers when the second one went down
    private float mStartDistance;
    private float mStartScale;
    // midpoint of the two fingers
    private int mPiovtX, mPiovtY;
    /*
     * fall distance = velocity * mVelocityFactor * mMaxFilingDuration
	 */
    private float mMaxFilingDuration = 1.2f;
    /*
     * inertial fall interpolator, used for filing and scaling
	 */
    private Interpolator mDecelerateInterpolator = new DecelerateInterpolator();
    /*
     * over scroll bound animation need mOvershootInterpolator
	 */
    private Interpolator mOvershootInterpolator = new OvershootInterpolator();
    private ValueAnimator mScaleAnimator;
    /**
     * Holds the pan and scale that all drawing derives from; a scale of 0 means not yet
     * initialised, and preDraw then sets it to the origin scale.
     */
    Dynamic mDynamic = new Dynamic(mDecelerateInterpolator);

    private boolean mGustureEnable = true;
    private boolean mOverScrollEnable = false;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Counts presses inside the double-tap window: CheckForSingleClick resets it to 0 300 ms after
     * the first press, and a second press before that counts as a double tap.
     */
    private int mClickCount = 0;
    private CheckForSingleClick mPendingCheckForSingleClick;
    /**
     * Cleared by movement past the slop, a second finger, a double tap or a settle animation, so
     * the delayed single-tap check fires only for a plain tap.
     */
    boolean mCanSingleClick = false;
    private Point mDownPoint = new Point();
    private static final float DOUBLE_CLICK_MAX_SCALE = 2.5F;
    ImagePreviewAdapter.OnPreviewClickListener mListener;
    long mCurTime;

    /**
     * Endpoints of the scaleAnim animation, kept in fields because the update listener reads them
     * on every frame.
     */
    float startScale = 0;
    float finalScale = 0;
    float finalPivotY = 0;
    float startPivotY = 0;
    float startPivotX = 0;
    float finalPivotX = 0;
    /**
     * When either is nonzero, onDraw shifts the canvas by this amount before drawing the bitmap.
     */
    float mTransX;
    float mTransY;

    /**
     * Pan at the start of the exit animation, so the image moves from wherever the user left it.
     */
    int mStartPanX;
    int mStartPanY;

    public ZoomImageView(Context context) {
        super(context);
        init();
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ZoomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        mTouchSlop = configuration.getScaledTouchSlop();
        mDownPoint = new Point();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // Resetting sets the scale to 0, so the next frame recomputes the origin scale for the new
        // view size and re-centres the image.
        mDynamic.reset();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        setImageBitmap(bitmap, null);
    }

    @Override
    public void setImageBitmap(Bitmap cover, boolean isCache) {
        setImageBitmap(cover, (Rect) null);
    }

    @Override
    public void resetCover() {
        super.resetCover();
        mBitmap = null;
        invalidate();
    }


    /**
     * A null bitmap is ignored and the current one kept. With bounds the entry animation starts
     * from them; without bounds pan and scale are reset so the new image starts at the origin
     * scale.
     */
    public void setImageBitmap(Bitmap bitmap, Rect bounds) {
        if (bitmap != null) {
            mBitmap = bitmap;
            mBitmapWidth = mBitmap.getWidth();
            mBitmapHeight = mBitmap.getHeight();

            if (bounds != null) {
                scaleAnim(bounds, false);
            } else {
                if (!mGustureEnable) {
                    super.setImageBitmap(mBitmap);
                } else {
                    mDynamic.reset();
                    invalidate();
                }
            }
        }
    }

    /**
     * isToStart false is the entry: scale goes from bounds width over bitmap width to display
     * width over bitmap width, e.g. bounds 200 wide, a 1000-pixel bitmap and a 1080 display give
     * 0.2 to 1.08. isToStart true is the exit back into the bounds, starting from the current
     * scale and pan.
     */
    private void scaleAnim(Rect bounds, final boolean isToStart) {
        if (bounds == null) return;
        this.mBounds = bounds;
        // Cancelling an earlier run keeps two animators from writing pan and scale at the same
        // time.
        if (mScaleAnimator != null && mScaleAnimator.isRunning()) {
            mScaleAnimator.cancel();
            mScaleAnimator = null;
        }
        if (!isToStart) {
            startScale = (float) bounds.width() / mBitmapWidth;
            finalScale = (float) PluginRely.getDisplayWidth() / mBitmapWidth;
            finalPivotY = PluginRely.getDisplayHeight() / 2f;
            finalPivotX = PluginRely.getDisplayWidth() / 2f;
            startPivotY = bounds.centerY();
            startPivotX = bounds.centerX();
            mStartPanX = 0;
            mStartPanY = 0;
        } else {
            startScale = mDynamic.getScale();
            finalScale = (float) bounds.width() / mBitmapWidth;
            finalPivotY = bounds.centerY();
            finalPivotX = bounds.centerX();
            startPivotY = PluginRely.getDisplayHeight() / 2f;
            startPivotX = PluginRely.getDisplayWidth() / 2f;
            mStartPanX = mDynamic.getPanX();
            mStartPanY = mDynamic.getPanY();
        }


        final BaseInterpolator interpolator;
        if (isToStart) interpolator = new AccelerateInterpolator();
        else interpolator = new DecelerateInterpolator();

        // Set before start so drawing is already at the start scale.
        mDynamic.setScale(startScale);
        mScaleAnimator = ValueAnimator.ofFloat(startScale, finalScale);
        mScaleAnimator.setInterpolator(interpolator);
        mScaleAnimator.setDuration(isToStart ? 200 : 280);
        mScaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = (Float) animation.getAnimatedValue();
                mDynamic.setScale(scale);
                // Entry: pan starts at startPivot minus finalPivot and shrinks to 0. Pan is
                // measured from the view-centred position, so bounds centred at x 300 on a
                // 1080-wide display give a pan from -240 to 0, moving the image centre from the
                // bounds centre to the screen centre when the view fills the display.
                if (!isToStart) {
                    float remaining = 1 - animation.getAnimatedFraction();
                    int panX = (int) (remaining * (startPivotX - finalPivotX));
                    int panY = (int) (remaining * (startPivotY - finalPivotY));
                    mDynamic.setCurrPanX(panX);
                    mDynamic.setCurrPanY(panY);
                } else {
                    // Exit: pan moves with the animation fraction from the user's pan to
                    // finalPivot minus startPivot, which puts the image centre on the bounds
                    // centre.
                    float done = animation.getAnimatedFraction();
                    int panX = mStartPanX + (int) (done * (finalPivotX - startPivotX - mStartPanX));
                    int panY = mStartPanY + (int) (done * (finalPivotY - startPivotY - mStartPanY));
                    mDynamic.setCurrPanX(panX);
                    mDynamic.setCurrPanY(panY);
                }
                // preDraw rebuilds the source and destination rectangles from the new pan and
                // scale before the redraw.
                preDraw();
                invalidate();
            }
        });
        mScaleAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only the exit animation notifies the listener, after the image has shrunk back
                // into its bounds.
                if (isToStart) {
                    mListener.onClick();
                }
                mScaleAnimator = null;
                // The view is disabled while the animation runs and enabled again here.
                setEnabled(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        mScaleAnimator.start();
        setEnabled(false);
        invalidate();
    }

    /**
     * Layout requests from this view are dropped, so content changes do not start a layout pass
     * through it.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void requestLayout() {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        mViewWidth = getMeasuredWidth();
        mViewHeight = getMeasuredHeight();
    }

    @Override
    public void scrollBy(int x, int y) {
        super.scrollBy(x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the whole gesture to other views when gestures are off or no
        // bitmap is set.
        if (!mGustureEnable || mBitmap == null) return false;
        int x, y;
        x = (int) event.getX();
        y = (int) event.getY();

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                mTouchState = TOUCH_STATE_CLICK;
                mDownPoint.set(x, y);
                mFirstFingerX = (int) event.getX();
                mFirstFingerY = (int) event.getY();

                // First press: opens the 300 ms double-tap window and records the time for the
                // single-tap check. A press inside the window is a double tap; the count is set to
                // 0 and then incremented below.
                if (mClickCount == 0) {
                    mCanSingleClick = true;
                    mCurTime = System.currentTimeMillis();
                    if (mPendingCheckForSingleClick == null) {
                        mPendingCheckForSingleClick = new CheckForSingleClick();
                    }
                    mHandler.postDelayed(mPendingCheckForSingleClick, 300L);
                } else if (mClickCount == 1) {
                    onDoubleClick(x, y);
                    mCanSingleClick = false;
                    mClickCount = 0;
                }

                // prepare velocity check
                mVelocityTracker = VelocityTracker.obtain();
                mVelocityTracker.addMovement(event);
                // When the image overflows the view on any side, the parent is kept from
                // intercepting so this view receives the drag.
                if (rectScale.left < 0 || rectScale.right > getWidth() ||
                        rectScale.top < 0 || rectScale.bottom > getHeight()) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                mClickCount++;
            }
            break;
            case MotionEvent.ACTION_UP: {

                mTouchState = TOUCH_STATE_RESTING;
                // Runs 300 ms after release and reports a single tap only if nothing cleared
                // mCanSingleClick and the first press was between 300 and 500 ms ago.
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        long curTime = System.currentTimeMillis();
                        if (mCanSingleClick && (curTime - mCurTime < 500) && (curTime - mCurTime > 300)) {
                            ZoomImageView.this.removeTapCallback();
                            onSingleClick();
                        }
                    }
                }, 300L);

                // Hands interception back to the parent for the next gesture.
                getParent().requestDisallowInterceptTouchEvent(false);

                if (mVelocityTracker != null) {
                    mVelocityTracker.addMovement(event);
                    // Units of 1000 give velocity in pixels per second; a zero velocity on both
                    // axes skips the settle step.
                    mVelocityTracker.computeCurrentVelocity(1000);
                    float xVel = mVelocityTracker.getXVelocity();
                    float yVel = mVelocityTracker.getYVelocity();
                    if (xVel != 0 || yVel != 0) {
                        adjustOffsetAndScale(xVel, yVel);
                    }
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
            }
            break;
            // A second finger turns the gesture into a pinch and rules out a single tap.
            case MotionEvent.ACTION_POINTER_DOWN: {
                mCanSingleClick = false;
                mTouchState = TOUCH_STATE_SCALE;

                getParent().requestDisallowInterceptTouchEvent(true);

                mFirstFingerX = (int) event.getX();
                mFirstFingerY = (int) event.getY();

                int secondFingerX = (int) event.getX(1);
                int secondFingerY = (int) event.getY(1);
                // Midpoint and distance of the two fingers at the start; the zoom pivots on this
                // midpoint and scales by the ratio of later distances to this one.
                mPiovtX = (mFirstFingerX + secondFingerX) / 2;
                mPiovtY = (mFirstFingerY + secondFingerY) / 2;
                int deltaX = secondFingerX - mFirstFingerX;
                int deltaY = secondFingerY - mFirstFingerY;
                mStartDistance = (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
                mStartScale = mDynamic.getScale();
            }
            break;
            case MotionEvent.ACTION_POINTER_UP: {
                // The lifting pointer index decides which finger remains; its position becomes the
                // drag origin so the scroll continues without a jump.
                switch ((event.getAction() >> MotionEvent.ACTION_POINTER_INDEX_SHIFT) & MotionEvent.ACTION_MASK) {
                    case 0:
                        mFirstFingerX = (int) event.getX(1);
                        mFirstFingerY = (int) event.getY(1);
                        break;
                    case 1:
                        mFirstFingerX = (int) event.getX();
                        mFirstFingerY = (int) event.getY();
                        break;
                    default:
                        break;
                }
                // Settles the image back into the allowed scale range or onto the edges.
                adjustOffsetAndScale(0f, 0f);
                mTouchState = TOUCH_STATE_SCROLL;
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                if (mVelocityTracker != null) {
                    mVelocityTracker.addMovement(event);
                }
                switch (mTouchState) {
                    case TOUCH_STATE_CLICK:
                        if (CommonUtil.calculateA2B(mDownPoint, new Point(x, y)) >= mTouchSlop) {
                            mTouchState = TOUCH_STATE_SCROLL;
                            mCanSingleClick = false;
                        }
                        break;
                    case TOUCH_STATE_SCROLL: {
                        int deltaX = x - mFirstFingerX;
                        int deltaY = y - mFirstFingerY;
                        // Drags are ignored while a Dynamic animation runs, but the finger
                        // position is still tracked so the drag resumes without a jump.
                        if (mDynamic.isFinished()) {
                            // When the image cannot move this way the parent may take the gesture;
                            // a mostly vertical move is also ended here as a release, which runs
                            // the fling and settle code.
                            if (!canScroll(deltaX, deltaY)) {
                                getParent().requestDisallowInterceptTouchEvent(false);

                                if (Math.abs(deltaY) > Math.abs(deltaX)) {
                                    event.setAction(MotionEvent.ACTION_UP);
                                    onTouchEvent(event);
                                }
                                return false;
                            }
                            // Without over-scroll the delta is clamped so no gap opens at an edge,
                            // or replaced by a re-centring offset on an axis where the image is
                            // smaller than the view.
                            if (!mOverScrollEnable) {
                                deltaY = fixBorderY(deltaY);
                                deltaX = fixBorderX(deltaX);
                            }

                            mDynamic.update(deltaX, deltaY, 0f, 0);
                            invalidate();
                        }
                        mFirstFingerX = x;
                        mFirstFingerY = y;
                    }
                    break;
                    case TOUCH_STATE_SCALE: {
                        if (event.getPointerCount() <= 1) {
                            // with a single finger left, behave like a click that may turn into a scroll
                            if (CommonUtil.calculateA2B(mDownPoint, new Point(x, y)) >= mTouchSlop) {
                                mTouchState = TOUCH_STATE_SCROLL;
                                mCanSingleClick = false;
                            }
                            break;
                        }
                        // Index 1 is the second finger and x, y the first; nextScale is the start
                        // scale times the distance ratio, e.g. 1.0 * 300 / 200 = 1.5.
                        int deltaX = (int) event.getX(1) - x;
                        int deltaY = (int) event.getY(1) - y;
                        float currentDistance = (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
                        float currentScale = mDynamic.getScale();
                        float nextScale = mStartScale * currentDistance / mStartDistance;

                        // Moves the centre so the pivot stays under the fingers: centre 540, pivot
                        // 340 and scale 1.0 to 1.5 give offsetX 200 * 0.5 = 100.
                        int offsetX = (int) ((rectScale.centerX() - mPiovtX) * (nextScale / currentScale - 1));
                        int offsetY;

                        // calculateRect does not centre long images vertically, so the shift is
                        // the change in top edge that keeps the pivot fixed: top 0, pivot 500,
                        // height 2000 and ratio 1.5 give new height 3000, scrollUp 750 and offsetY
                        // -250.
                        if (CommonUtil.isLongPic(getContext(), mBitmapWidth, mBitmapHeight)) {
                            float st = rectScale.height() / currentScale * nextScale;
                            float scrollUp = (1.0F * st * (mPiovtY - rectScale.top) / rectScale.height());
                            int moveY = (int) (0 + mPiovtY - scrollUp - rectScale.top);
                            offsetY = moveY;
                        } else {
                            offsetY = (int) ((nextScale / currentScale - 1) * (rectScale.centerY() - mPiovtY));
                        }
                        // Scale is passed as a difference because Dynamic.update adds to the
                        // current values.
                        float deltaScale = nextScale - currentScale;

                        mDynamic.update(offsetX, offsetY, deltaScale, 0);
                        invalidate();
                    }
                    break;
                    default:
                        break;
                }
            }
            break;
            case MotionEvent.ACTION_CANCEL:
                removeTapCallback();
                // A cancelled gesture releases the velocity tracker and does no settling.
                mTouchState = TOUCH_STATE_CANCEL;
                if (mVelocityTracker != null) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                break;
            default:
                break;
        }

        return true;
    }

    final void removeTapCallback() {
        if (mPendingCheckForSingleClick != null) {
            removeCallbacks(mPendingCheckForSingleClick);
        }
    }

    /**
     * Returns the horizontal move for a drag of deltaX. An image narrower than the view is
     * re-centred regardless of the drag; otherwise the move stops at the edges: view 1080, left
     * -100 and drag 150 would put the left edge at 50, so the move is 100, ending at 0.
     */
    private int fixBorderX(int deltaX) {
        int offsetX;
        if (rectScale.width() < mViewWidth) {
            offsetX = mViewWidth / 2 - rectScale.centerX();
        } else {
            if ((deltaX + rectScale.left) > 0) offsetX = 0 - rectScale.left;
            else if ((deltaX + rectScale.right) < mViewWidth)
                offsetX = mViewWidth - rectScale.right;
            else offsetX = deltaX;
        }
        return offsetX;
    }

    /**
     * Vertical counterpart of fixBorderX, using the view height.
     */
    private int fixBorderY(int deltaY) {
        int offsetY;
        if (rectScale.height() < mViewHeight) {
            offsetY = mViewHeight / 2 - rectScale.centerY();
        } else {
            if ((deltaY + rectScale.top) > 0) offsetY = 0 - rectScale.top;
            else if ((deltaY + rectScale.bottom) < mViewHeight)
                offsetY = mViewHeight - rectScale.bottom;
            else offsetY = deltaY;
        }
        return offsetY;
    }

    @Override
    public Bitmap getBitmap() {
        return mBitmap;
    }

    /**
     * Animates over 400 ms to one of two targets: the origin scale returns to the fitted, centred
     * image, and DOUBLE_CLICK_MAX_SCALE zooms to origin scale times 2.5 about the pivot. Other
     * values do nothing, as do a running animation or a missing bitmap.
     */
    private void scaleTo(float scale) {
        if (!mDynamic.isFinished() || mBitmap == null) return;
        // rectScale must reflect the current pan and scale before offsets are computed from it.
        calculateRect();
        mDynamic.setInterpolator(mDecelerateInterpolator);
        float originScale = getOriginScale();
        float maxScale = originScale * DOUBLE_CLICK_MAX_SCALE;
        float currentScale = mDynamic.getScale();
        int panX = 0, panY = 0;
        float deltaScale = 0f;
        if (scale == originScale) {
            deltaScale = originScale - currentScale;
            panX = (int) (mViewWidth / 2 - rectScale.centerX());
            panY = (int) (mViewHeight / 2 - rectScale.centerY());
        } else if (scale == DOUBLE_CLICK_MAX_SCALE) {
            deltaScale = maxScale - currentScale;
            // Keeps the pivot fixed: the centre's distance from the pivot grows by the same factor
            // as the scale.
            panX = (int) ((1 - maxScale / currentScale) * (mPiovtX - rectScale.centerX()));
            panY = (int) ((1 - maxScale / currentScale) * (mPiovtY - rectScale.centerY()));
        }
        if (panX != 0 || panY != 0 || deltaScale != 0) {
            mDynamic.update(panX, panY, deltaScale, 400);
            invalidate();
        }
    }

    /**
     * An image inside the view on every side cannot scroll. Otherwise a mostly horizontal drag
     * needs hidden content on the side it pulls from; a mostly vertical drag also passes when the
     * image can move horizontally, e.g. dragging down with top -50 returns true.
     */
    private boolean canScroll(int deltaX, int deltaY) {
        if (rectScale.left < 0 || rectScale.right > getWidth() || rectScale.top < 0 || rectScale.bottom > getHeight()) {
            boolean canScrollX = (deltaX <= 0 || rectScale.left < 0) && (deltaX >= 0 || rectScale.right > mViewWidth);
            if (Math.abs(deltaX) >= Math.abs(deltaY)) {
                return canScrollX;
            } else {
                if (deltaY > 0) {
                    return rectScale.top < 0 || canScrollX;
                } else {
                    return rectScale.bottom > getHeight() || canScrollX;
                }
            }
        }
        return false;
    }

    /**
     * Starts one Dynamic animation after a release or finger lift. Below the origin scale the
     * image grows back and re-centres; above origin times MAX_SCALE it shrinks to that limit about
     * the last pinch pivot; otherwise it flings by the release velocity, snapping or re-centring
     * on each axis where a gap would open.
     */
    private void adjustOffsetAndScale(float xVel, float yVel) {
        if (!mDynamic.isFinished() || mBitmap == null) return;
        calculateRect();
        mDynamic.setInterpolator(mDecelerateInterpolator);
        float originScale = getOriginScale();
        float maxScale = originScale * MAX_SCALE;
        float currentScale = mDynamic.getScale();
        int deltaX = 0;
        int deltaY = 0;
        int duration = 0;
        float deltaScale = 0;
        if (currentScale < originScale) {
            deltaScale = originScale - currentScale;
            deltaX = (int) (mViewWidth / 2 - rectScale.centerX());
            deltaY = (int) (mViewHeight / 2 - rectScale.centerY());
            duration = 400;
        } else if (currentScale > maxScale) {
            deltaScale = maxScale - currentScale;
            deltaX = (int) ((1 - maxScale / currentScale) * (mPiovtX - rectScale.centerX()));
            deltaY = (int) ((1 - maxScale / currentScale) * (mPiovtY - rectScale.centerY()));
            duration = 400;
        } else {
            // Fling distance is velocity * 0.5 * 1.2, so 1000 px/s gives 600 px. Duration grows
            // with horizontal distance and levels off: atan(0.6) * 1400 / pi is about 240 ms, the
            // result stays below 700 ms, and 200 ms is the floor.
            deltaX = (int) ((int) xVel * mVelocityFactor * mMaxFilingDuration);
            deltaY = (int) ((int) yVel * mVelocityFactor * mMaxFilingDuration);
            duration = (int) ((float) Math.atan(Math.abs(deltaX * 0.001)) * 1400 / 3.1415925F);
            if (duration < 200) duration = 200;
            // horizontal fling
            if (rectScale.width() < mViewWidth) {
                duration = 400;
                deltaX = mViewWidth / 2 - rectScale.centerX();
            } else if (rectScale.width() == mViewWidth) {
                deltaX = 0;
            } else if (rectScale.left > 0) {
                duration = 400;
                deltaX = 0 - rectScale.left;
            } else if (rectScale.left <= 0 && rectScale.left + deltaX > 0) {
                duration = 400;
                deltaX = 0 - rectScale.left;
                mDynamic.setInterpolator(mOvershootInterpolator);
            } else if (rectScale.right >= mViewWidth && rectScale.right + deltaX < mViewWidth) {
                duration = 400;
                deltaX = mViewWidth - rectScale.right;
                mDynamic.setInterpolator(mOvershootInterpolator);
            } else if (rectScale.right < mViewWidth) {
                duration = 400;
                deltaX = mViewWidth - rectScale.right;
            }
            // vertical fling
            if (rectScale.height() < mViewHeight) {
                duration = 400;
                // Re-centres vertically: half the free space minus the current top.
                deltaY = mViewHeight / 2 - rectScale.height() / 2 - rectScale.top;
            } else if (rectScale.top > 0) {
                duration = 400;
                deltaY = 0 - rectScale.top;
            } else if (rectScale.top <= 0 && rectScale.top + deltaY > 0) {
                duration = 400;
                deltaY = 0 - rectScale.top;
                // Duration and interpolator are shared by both axes, so a snap on either axis
                // gives the whole animation 400 ms and, if set, the overshoot.
                mDynamic.setInterpolator(mOvershootInterpolator);
            } else if (rectScale.bottom >= mViewHeight && rectScale.bottom + deltaY < mViewHeight) {
                duration = 400;
                deltaY = mViewHeight - rectScale.bottom;
                mDynamic.setInterpolator(mOvershootInterpolator);
            } else if (rectScale.bottom < mViewHeight) {
                duration = 400;
                deltaY = mViewHeight - rectScale.bottom;
            }
        }
        // Any settle animation also rules out a pending single tap.
        if (deltaX != 0 || deltaY != 0 || deltaScale != 0) {
            mCanSingleClick = false;
            mDynamic.update(deltaX, deltaY, deltaScale, duration);
            invalidate();
        }
    }

    /**
     * Builds rectScale: the bitmap scaled by the current scale, centred in the view (horizontally
     * only for long images, so their top stays at the pan), then shifted by the pan. Pan is thus
     * an offset from the centred position.
     */
    private void calculateRect() {
        rectScale.set(0, 0, mBitmapWidth, mBitmapHeight);
        scale(rectScale, mDynamic.getScale());
        if (CommonUtil.isLongPic(getContext(), mBitmapWidth, mBitmapHeight)) {
            rectScale.offset(mViewWidth / 2 - rectScale.centerX(), 0);
        } else {
            rectScale.offset(mViewWidth / 2 - rectScale.centerX(), mViewHeight / 2 - rectScale.centerY());
        }
        rectScale.offset(mDynamic.getPanX(), mDynamic.getPanY());
    }

    @Override
    public void computeScroll() {
        // Each frame advances the Dynamic animation and requests another until computeOffset
        // reports false.
        if (mDynamic.computeOffset()) {
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // disabled gestures, recycled or oversized bitmaps use the default drawing
        if (!mGustureEnable || ImageUtil.isRecycle(mBitmap) || mViewWidth == 0 || mViewHeight == 0 ||
                mBitmap.getByteCount() > 104857600) {
            super.onDraw(canvas);
        } else if (mTransY == 0 && mTransX == 0) {
            if (mScaleAnimator != null && mScaleAnimator.isRunning() && mScaleAnimator.isStarted()) {

                canvas.drawBitmap(mBitmap, rectSrc, rectDst, mPaint);
            } else {
                canvas.drawBitmap(mBitmap, rectSrc, rectDst, mPaint);
            }

        } else {
            canvas.save();
            canvas.translate(mTransX, mTransY);

            canvas.drawBitmap(mBitmap, rectSrc, rectDst, mPaint);
            canvas.restore();
        }
    }

    /**
     * Draws only the part of the image inside the view. With rectScale from -200 to 1600 on a
     * 1080-wide view and scale 2, the visible part runs from 200 to 1280, rectDst is 0 to 1080,
     * and rectSrc becomes 100 to 640 in bitmap pixels.
     */
    private void preDraw() {
        if (mDynamic.getScale() == 0) {
            mDynamic.setScale(getOriginScale());
        }
        calculateRect();
        // When the image's left edge is inside the view, the source starts at 0 and the
        // destination at that edge; otherwise the hidden width, -left, is skipped in the source.
        if (rectScale.left > 0) {
            rectSrc.right = Math.min(mViewWidth - rectScale.left, rectScale.width());
            rectSrc.left = 0;
            rectDst.left = rectScale.left;
            rectDst.right = Math.min(mViewWidth, rectScale.right);
        } else {
            rectSrc.right = -rectScale.left + Math.min(mViewWidth, rectScale.right);
            rectSrc.left = -rectScale.left;
            rectDst.left = 0;
            rectDst.right = Math.min(mViewWidth, rectScale.right);
        }
        if (rectScale.top > 0) {
            rectSrc.top = 0;
            rectSrc.bottom = Math.min(mViewHeight - rectScale.top, rectScale.height());
            rectDst.top = rectScale.top;
            rectDst.bottom = Math.min(mViewHeight, rectScale.bottom);
        } else {
            rectSrc.top = -rectScale.top;
            rectSrc.bottom = -rectScale.top + Math.min(mViewHeight, rectScale.bottom);
            rectDst.top = 0;
            rectDst.bottom = Math.min(mViewHeight, rectScale.bottom);
        }
        // map the visible part back into bitmap coordinates
        scale(rectSrc, 1f / mDynamic.getScale());
    }


    /**
     * Scale at which the image fits the view. A normal image fits whole: 800 x 1200 in a 1080 x
     * 1920 view gives min(1.35, 1.6) = 1.35. A long image fills the shorter view side with its
     * width. A zero bitmap size gives 0.
     */
    private float getOriginScale() {
        if (mBitmapWidth == 0 || mBitmapHeight == 0)
            return 0f;
        if (CommonUtil.isLongPic(getContext(), mBitmapWidth, mBitmapHeight)) {
            return (float) Math.min(mViewWidth, mViewHeight) / mBitmapWidth;
        } else {
            return Math.min((float) mViewWidth / mBitmapWidth, (float) mViewHeight / mBitmapHeight);
        }
    }

    /**
     * Multiplies each edge in place and rounds non-negative values to the nearest integer; a
     * factor of 1 leaves the rectangle unchanged.
     */
    public void scale(Rect rect, float scale) {
        if (scale != 1f) {
            rect.left = (int) (rect.left * scale + 0.5f);
            rect.top = (int) (rect.top * scale + 0.5f);
            rect.right = (int) (rect.right * scale + 0.5f);
            rect.bottom = (int) (rect.bottom * scale + 0.5f);
        }
    }

    public void setGestureEnable(boolean enable) {
        this.mGustureEnable = enable;
    }

    public boolean isGestureEnable() {
        return this.mGustureEnable;
    }

    /**
     * Whether the current scale differs from the origin scale.
     */
    private boolean scaleAreadyChange() {
        // Exact float comparison, so a pinch that ended anywhere away from the origin scale counts
        // as changed.
        float st = (float) (getOriginScale() * 1d);
        return !((double) mDynamic.getScale() == (double) st);
    }

    /**
     * forceFinish stops a running animation where it is so scaleTo's finished check passes; the
     * zoom pivots on the view centre, returning to the fitted image when zoomed and zooming to 2.5
     * times otherwise.
     */
    private void onDoubleClick(int x, int y) {
        mDynamic.forceFinish();
        if (!mGustureEnable || mBitmap == null) return;
        mPiovtX = mViewWidth / 2;
        mPiovtY = mViewHeight / 2;
        float single = (float) (getOriginScale() * 1d);
        if (scaleAreadyChange()) {
            scaleTo(single);
        } else {
            scaleTo(DOUBLE_CLICK_MAX_SCALE);
        }
    }

    /**
     * With no bounds the listener is told at once, if set; with bounds the exit animation runs
     * first and its end calls the listener.
     */
    public void onSingleClick() {
        if (mBounds == null) {
            if (mListener != null)
                mListener.onClick();
        } else {
            scaleAnim(mBounds, true);
        }
    }


    public void setOnItemClickListener(ImagePreviewAdapter.OnPreviewClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Posted 300 ms after the first press; closes the double-tap window by resetting the press
     * count.
     */
    final class CheckForSingleClick implements Runnable {
        private CheckForSingleClick() {
        }

        @Override
        public final void run() {
            ZoomImageView.this.mClickCount = 0;
        }
    }

    /**
     * Pan and scale, plus a time-based animation toward relative targets that computeOffset steps
     * from computeScroll.
     */
    class Dynamic {
        private int mCurrPanX;
        private int mCurrPanY;
        private float mCurrScale;

        private int mStartPanX, mStartPanY;
        private float mStartScale;

        private int mDuration;
        private long mStartTime;
        private float mDurationReciprocal;
        private float mDeltaPanX;
        private float mDeltaPanY;
        private float mDeltaScale;

        private boolean mFinished = true;
        private Interpolator mInterpolator;

        public Dynamic(Interpolator interpolator) {
            mInterpolator = interpolator;
        }

        private void reset() {
            mCurrPanX = 0;
            mCurrPanY = 0;
            mCurrScale = 0;
            mFinished = true;
        }

        /**
         * @param deltaX     change of the x pan
         * @param deltaY     change of the y pan
         * @param deltaScale change of the scale
         * @param duration   animation duration, 0 applies the change at once
         */
        private void update(int deltaX, int deltaY, float deltaScale, int duration) {
            // Otherwise the current values become the start point and the deltas are stored for
            // computeOffset; deltas are relative to the values at this call.
            if (duration == 0) {
                mFinished = true;
                mCurrPanX += deltaX;
                mCurrPanY += deltaY;
                mCurrScale += deltaScale;
            } else {
                mFinished = false;
                mDuration = duration;
                mStartTime = AnimationUtils.currentAnimationTimeMillis();
                mStartPanX = mCurrPanX;
                mStartPanY = mCurrPanY;
                mStartScale = mCurrScale;
                mDeltaPanX = deltaX;
                mDeltaPanY = deltaY;
                mDeltaScale = deltaScale;
                mDurationReciprocal = 1f / mDuration;
            }
        }

        /**
         * Returns true while frames are still needed. During the animation it interpolates from
         * the start values and rebuilds the rectangles; once time is up it sets the exact end
         * values and still returns true, so the next call, now finished, runs preDraw for the end
         * state and returns false.
         */
        private boolean computeOffset() {
            boolean res = true;
            if (mFinished) {
                preDraw();
                res = false;
            } else {
                int timePassed = (int) (AnimationUtils.currentAnimationTimeMillis() - mStartTime);
                if (timePassed < mDuration) {
                    float sc = mInterpolator.getInterpolation(timePassed * mDurationReciprocal);
                    mCurrPanX = mStartPanX + Math.round(mDeltaPanX * sc);
                    mCurrPanY = mStartPanY + Math.round(mDeltaPanY * sc);
                    mCurrScale = mStartScale + sc * mDeltaScale;
                    preDraw();
                } else {
                    mCurrPanX = (int) (mStartPanX + mDeltaPanX);
                    mCurrPanY = (int) (mStartPanY + mDeltaPanY);
                    mCurrScale = mStartScale + mDeltaScale;
                    mFinished = true;
                }
            }
            return res;
        }

        private boolean isFinished() {
            return mFinished;
        }

        /**
         * Leaves pan and scale at their current mid-animation values.
         */
        private void forceFinish() {
            mFinished = true;
        }

        /**
         * If an update animation is running, its next computeOffset step overwrites values set
         * here.
         */
        final void setScale(float scale) {
            mCurrScale = scale;
        }

        final void setCurrPanX(int panX) {
            mCurrPanX = panX;
        }

        final void setCurrPanY(int panY) {
            mCurrPanY = panY;
        }

        private int getPanX() {
            return mCurrPanX;
        }

        private int getPanY() {
            return mCurrPanY;
        }

        private float getScale() {
            return mCurrScale;
        }

        /**
         * Takes effect on the next computeOffset step, including one of an animation already
         * running.
         */
        private void setInterpolator(Interpolator interpolator) {
            this.mInterpolator = interpolator;
        }
    }
}
