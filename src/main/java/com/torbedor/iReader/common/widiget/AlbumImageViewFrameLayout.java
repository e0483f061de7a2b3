/*
 * Shows one square photo cell for a grid, with a selection badge drawn over its top-right corner
 * that can animate its size. dispatchDraw draws the photo child first, then, while multi-select is
 * on, has SelectBitmap draw the selected or unselected state inside a rect rescaled by the current
 * ScaleAnimation. scaleView creates and starts that animation; each animated frame requests the
 * next one, and when it ends the caller's callback is posted to the UI thread. setSelect only
 * stores the flag, so the new state appears at the next redraw.
 */
package com.torbedor.iReader.common.widiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.common.util.CommonUtil;

public class AlbumImageViewFrameLayout extends FrameLayout {
    public AnimImageView mIvPhoto;
    /**
     * Set to true in the constructor, so the badge is drawn unless a caller turns it off.
     */
    public boolean       mIsSupportSelectMore;
    /**
     * 9dp in pixels: the badge's inset from the cell's top and right edges.
     */
    public int           mDp9;
    private boolean      mSelect;
    public SelectBitmap  mSelectBitmap;
    /**
     * Null until scaleView is first called; until then the badge is drawn at its base rect.
     */
    private ScaleAnimation    mScaleAnimation = null;
    /**
     * Reused every frame so drawing does not allocate a new Transformation each time.
     */
    private Transformation mDrawingTransform = new Transformation();

    public AlbumImageViewFrameLayout(Context context) {
        this(context, null);
    }

    public AlbumImageViewFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlbumImageViewFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mIsSupportSelectMore = true;
        init(context);
    }

    private void init(Context context) {
        mDp9 = CommonUtil.dipToPixel(context, 9);
        int p = CommonUtil.dipToPixel(context, 3);
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 3dp of padding on every side forms the gap between neighbouring cells.
        setPadding(p, p, p, p);
        mIvPhoto = new AnimImageView(context);
        mIvPhoto.setIsDrawPicCoverShadow(true);
        mIvPhoto.setForbidPress(true);
        mIvPhoto.setDefaultBitmap(null);
        mIvPhoto.setHWRatio(1);
        // A WRAP_CONTENT height lets AnimImageView derive it from the width (ratio 1), which
        // makes the cell square.
        mIvPhoto.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(mIvPhoto);
        mSelectBitmap = new SelectBitmap();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw first so the badge lands on top of the photo.
        super.dispatchDraw(canvas);
        if (mIsSupportSelectMore) {
            drawSelectStatus(canvas, mSelect);
        }
    }

    protected void drawSelectStatus(Canvas canvas, boolean select) {
        canvas.save();
        // Moves the origin to the badge's top-left: for example a 300px cell, a 60px badge and a
        // 27px inset give x = 213 and y = 27.
        canvas.translate(getMeasuredWidth() - mSelectBitmap.mWidth - mDp9, mDp9);
        // The scaled size below is computed from mWidth and mHeight, not from this rect, and the
        // centre is kept, so storing the scaled rect back each frame does not compound the
        // scaling.
        Rect rect = new Rect(mSelectBitmap.getRect());
        
        long time = AnimationUtils.currentAnimationTimeMillis();
        // Runs while the animation is active, or after it ends when fill-after is set, so that a
        // final scale would stay applied.
        if (mScaleAnimation != null && (!mScaleAnimation.hasEnded() || mScaleAnimation.getFillAfter())) {
            // An animation that has not started yet is given the current time as its start, so
            // this frame is its first.
            if (!mScaleAnimation.hasStarted()) {
                mScaleAnimation.setStartTime(time);
            }
            // ScaleAnimation built without a pivot scales about the origin, so mapping the point
            // (1,1) yields the current x and y scale factors directly.
            float[] pointArray = new float[]{1, 1};
            mScaleAnimation.getTransformation(time, mDrawingTransform);
            mDrawingTransform.getMatrix().mapPoints(pointArray);
            int W = Math.round(mSelectBitmap.mWidth * pointArray[0]);
            int H = Math.round(mSelectBitmap.mHeight * pointArray[1]);
            int cX = rect.centerX();
            int cY = rect.centerY();
            int W2 = W / 2;
            int H2 = H / 2;
            // Rebuilds the rect around the old centre; for example centre (30,30) with a 60px
            // badge at scale 0.5 gives W = 30, W2 = 15 and rect (15,15)-(45,45).
            rect.set(cX - W2, cY - H2, cX + W2, cY + H2);
            // Nothing else drives the animation, so each frame requests the next one until the
            // condition above stops holding.
            invalidate();
        }
        mSelectBitmap.setRect(rect);
        mSelectBitmap.draw(canvas, select);
        canvas.restore();
    }

    /**
     * Factors are relative sizes applied about the badge centre over 200 ms; runnable may be null.
     */
    public void scaleView(float fromX, float toX, float fromY, float toY,
                          final Runnable runnable) {
        mScaleAnimation = new ScaleAnimation(fromX, toX, fromY, toY);
        mScaleAnimation.setDuration(200);
        mScaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                invalidate();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // onAnimationEnd fires from inside getTransformation during drawing, so posting
                // defers the callback until the draw pass has finished.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (runnable != null) {
                            runnable.run();
                        }
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mScaleAnimation.start();
        // start only marks the animation to begin on its first frame; this invalidate produces
        // that frame.
        invalidate();
    }

    public void setIsSupportSelectMore(boolean isSupportSelectMore) {
        this.mIsSupportSelectMore = isSupportSelectMore;
    }

    public void setSelect(boolean select) {
        // No invalidate here; the caller has to trigger a redraw for the change to show.
        this.mSelect = select;
    }

}
