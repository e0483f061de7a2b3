/*
 * An image view that fades a loaded bitmap in over a placeholder and can add press, tint and
 * radial shadow overlays on top. setImageBitmap stores the bitmap and, when asked, starts a 300 ms
 * AlphaAnimation whose applyTransformation writes progress into mInterpolatedTime. onDraw reads
 * that progress to fade the grey background and the default bitmap out and the cover in. onMeasure
 * always derives height from width through mHwRatio, and onSizeChanged recomputes the drawing
 * rects and drops the cached shadow gradient. Touch events set the pressed flag that onDraw uses
 * for the dark overlay.
 */
package com.torbedor.iReader.common.widiget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.util.CommonUtil;
import com.torbedor.iReader.common.view.CoverView;

public class AnimImageView extends CoverView {

    /**
     * A null or recycled bitmap counts as absent; see isBmpRecycled.
     */
    private Bitmap mSourceBitmap;
    private Bitmap mDefaultBitmap;
    /**
     * Height-to-width ratio; the default 0.5 makes the content area half as tall as it is wide.
     */
    private float mHwRatio = 0.5f;
    private Paint mCoverPaint;
    private Paint mBgPaint;
    private Rect mCoverRect;//封面区域
    private Rect mDefCoverRect;//默认封面区域
    /**
     * Fade progress from 0 to 1: at 0 only the placeholder is drawn, at 1 only the bitmap.
     */
    private float mInterpolatedTime;
    private AlphaAnimation mAlphaAnimation;
    private RadialGradient mCoverGradient;
    private Paint    mPaintShaderCover;


    private Paint       mPressPaint;
    private boolean     mIsPressed;
    private Paint       mPicCoverPaint;
    private int         mShadowCenterColor;
    private int         mAlbumCoverColor;
    private boolean     mIsDrawCoverShadow = false;
    private boolean     mIsDrawPicCoverShadow = false;
    private int         mPressCoverColor;
    private int         mShadowEdgeColor;
    private boolean     mForbidPress       = false;
    private float       mShadowCenterX;
    private float       mShadowCenterY;
    private float       mShadowRadius;

    public AnimImageView(Context context) {
        super(context);
        init();
    }

    public AnimImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AnimImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 设置动画显示封面图片
     *
     * @param bm 封面图片
     */
    @Override
    public void setImageBitmap(Bitmap bm, boolean isNeedanim) {
        mSourceBitmap = bm;
        // Progress returns to 0 so a new bitmap never starts half faded; without an animation,
        // onDraw jumps progress to 1 once it finds a usable bitmap.
        resetAnimation();
        if (isNeedanim) {
            mAlphaAnimation = new AlphaAnimation();
            mAlphaAnimation.setDuration(300);
            mAlphaAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            mAlphaAnimation.start();
        }
        invalidate();
    }

    public void resetAnimation(){
        if (mAlphaAnimation != null){
            mAlphaAnimation.cancel();
            mAlphaAnimation = null;
        }
        mInterpolatedTime = 0;
    }

    public boolean isBmpRecycled() {
        return (mSourceBitmap == null || mSourceBitmap.isRecycled()) ? true : false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mAlphaAnimation != null) {
            // Called before progress is read, so any update it produces is used in this same
            // frame.
            mAlphaAnimation.onCallDraw(this);
        }

        // With a usable bitmap and no running fade, progress is forced to 1 so the bitmap draws
        // fully opaque; with no bitmap, progress keeps its current value.
        if (isBmpRecycled()) {
        } else {
            if (mAlphaAnimation == null || mAlphaAnimation.hasEnded()) {
                mInterpolatedTime = 1f;
            }
        }

        float interpolatedTime = mInterpolatedTime;
        if (interpolatedTime < 1) {
            // Background alpha falls from 25 at progress 0 to 0 at progress 1; for example 0.5
            // gives 12. It overrides the alpha set in init.
            int alpha = (int) ((1 - interpolatedTime) * 25.5f);
            mBgPaint.setAlpha(alpha);
            canvas.drawRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom(), mBgPaint);
            if (mDefaultBitmap != null) {
                canvas.drawBitmap(mDefaultBitmap, null, mDefCoverRect, null);
            }
        }

        if (interpolatedTime > 0) {
            if (!isBmpRecycled()) {
                // Alpha follows progress on a 0–255 scale; for example 0.4 gives 102.
                mCoverPaint.setAlpha((int) (interpolatedTime * 255));
                canvas.drawBitmap(mSourceBitmap, null, mCoverRect, mCoverPaint);
            }
        }

        // The dark overlay needs all three: the view is clickable, it is pressed, and pressing is
        // not forbidden.
        if (isClickable() && mIsPressed && !mForbidPress) {//绘制蒙层
            canvas.drawRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom(), mPressPaint);
        }

        if (mIsDrawPicCoverShadow) {
            canvas.drawRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom(), mPicCoverPaint);
        }

        if (mIsDrawCoverShadow) {
            drawCoverShadow(canvas);
        }
    }

    private void init() {
        mCoverRect = new Rect();
        mDefCoverRect = new Rect();
        mCoverPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCoverPaint.setStyle(Paint.Style.FILL);
        mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBgPaint.setColor(CommonUtil.getAlphaColor(0xff222222, 0.1f));
        mBgPaint.setStyle(Paint.Style.FILL);
        mPressPaint = new Paint();
        mPressCoverColor = 0x28000000;
        mPressPaint.setColor(mPressCoverColor);
        mDefaultBitmap = VolleyLoader.getInstance().get(getContext(), R.drawable.mine_default_book_cover);
        mPaintShaderCover = new Paint();
        // Shadow colours: the centre is fully transparent black, and the edge is black with alpha
        // 0x1e, so the gradient darkens towards the edges.
        mShadowCenterColor = (0x00 << 24) | (0x00 << 16) | (0x00 << 8) | (0x00 << 0);
        mShadowEdgeColor = (0x1e << 24) | (0x00 << 16) | (0x00 << 8) | (0x00 << 0);
        mPicCoverPaint = new Paint();
        // Alpha 0x0D over 0x222222 gives a faint tint across the whole picture.
        mAlbumCoverColor = (0x0D << 24) | 0x00222222;
        mPicCoverPaint.setColor(mAlbumCoverColor);
    }

    @Override
    public int getWH() {
        return 1;
    }

    public void setHWRatio(float wh) {
        this.mHwRatio = wh;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is ignored: height equals ratio × content width + vertical padding. For
        // example, a width of 300 with no padding and a ratio of 0.5 gives 150.
        int wSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int hSize = (int) (mHwRatio * (wSize - getPaddingLeft() - getPaddingRight())) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(wSize, hSize);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (mDefaultBitmap != null) {
            int panelWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            int panelHeight = getHeight() - getPaddingTop() - getPaddingBottom();
            // Centres the default bitmap at its own size; where it is larger than the content
            // area, the offset clamps to 0 and it is scaled to fill that axis. For example, a
            // content width of 200 and a bitmap width of 120 give dx = 40.
            int dx = (panelWidth - mDefaultBitmap.getWidth()) / 2;
            int dy = (panelHeight - mDefaultBitmap.getHeight()) / 2;
            int left = getPaddingLeft() + (dx > 0 ? dx : 0);
            int top = getPaddingTop() + (dy > 0 ? dy : 0);
            // right and bottom are insets from the far edges; the set call below subtracts them
            // from the width and height.
            int right = getPaddingRight() + (dx > 0 ? dx : 0);
            int bottom = getPaddingBottom() + (dy > 0 ? dy : 0);
            mDefCoverRect.set(left, top, getWidth() - right, getHeight() - bottom);
        }

        mCoverRect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        // Clearing the gradient makes drawCoverShadow rebuild it for the new size.
        mCoverGradient = null;
    }

    private class AlphaAnimation extends IreaderAnimation {

        @Override
        public void initialize() {
            super.initialize();
        }

        @Override
        public void cancel() {
            super.cancel();
            // Cancelling returns progress to 0, so the placeholder shows again.
            mInterpolatedTime = 0;
        }

        @Override
        protected void applyTransformation(float interpolatedTime) {
            super.applyTransformation(interpolatedTime);
            mInterpolatedTime = interpolatedTime;
            // postInvalidate requests the next frame, whose onDraw draws with this progress.
            postInvalidate();
        }
    }

    public void setDefBitmap(int resId) {
        mDefaultBitmap = VolleyLoader.getInstance().get(getContext(), resId);
    }

    public void setDefaultBitmap(Bitmap bm) {
        this.mDefaultBitmap = bm;
    }


    private void drawCoverShadow(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // Both centre coordinates derive from the width; the radius reaches the bottom-right
        // corner. For example, 200×200 gives centre (60,55) and a radius of about 201.6.
        mShadowCenterX = width * 0.30f;
        mShadowCenterY = width * 0.275f;
        mShadowRadius = (float) Math.sqrt((width - mShadowCenterX) * (width - mShadowCenterX) + (height - mShadowCenterY) * (height - mShadowCenterY));
        if (mShadowRadius > 0) {
            // The gradient is built from the current size and reused until the size changes.
            if (mCoverGradient == null) {
                mCoverGradient = new RadialGradient(mShadowCenterX, mShadowCenterY, mShadowRadius, mShadowCenterColor, mShadowEdgeColor, Shader.TileMode.CLAMP);
                mPaintShaderCover.setShader(mCoverGradient);
            }

            canvas.drawRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom(), mPaintShaderCover);
        }
    }

    public void setIsDrawCoverShadow(boolean isDrawCoverShadow) {
        mIsDrawCoverShadow = isDrawCoverShadow;
    }

    public void setIsDrawPicCoverShadow(boolean isDrawPicCoverShadow) {
        mIsDrawPicCoverShadow = isDrawPicCoverShadow;
    }

    public void setPressCoverColor(int pressCoverColor) {
        mPressCoverColor = pressCoverColor;
        mPressPaint.setColor(mPressCoverColor);
    }

    @Override
    public void setPressed(boolean isPressed) {
        super.setPressed(isPressed);
        // Stored separately for onDraw; invalidate redraws the overlay at once.
        mIsPressed = isPressed;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When pressing is forbidden, the pressed state is left alone here, but the superclass
        // still handles the event and its result is returned.
        if (!mForbidPress) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    setPressed(true);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    setPressed(false);
                    break;
            }
        }
        return super.onTouchEvent(event);
    }

    public void setForbidPress(boolean forbidPress) {
        mForbidPress = forbidPress;
    }
}
