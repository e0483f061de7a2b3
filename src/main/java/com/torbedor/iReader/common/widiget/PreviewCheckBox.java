/*
 * A selection check box view that draws its state through a SelectBitmap helper and can play a
 * short scale animation that it advances by hand during drawing. setSelect records the selected
 * flag and position, decides whether the bitmap mark is shown, and invalidates. onDraw then hands
 * off to drawSelectStatus, which scales the bitmap's rect about its centre while an animation is
 * running. scaleView starts such an animation and runs a callback after it ends. setDisableState
 * swaps the default bitmap and reapplies the current selection so the mark matches the new state.
 */
package com.torbedor.iReader.common.widiget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;

import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.common.R;
import com.torbedor.iReader.plugin.PluginRely;

/**
 * 图片选择状态的复选框
 */
public class PreviewCheckBox extends View {

    /**
     * Not attached to the view with startAnimation. It is stepped inside drawSelectStatus, and
     * once it has ended without fillAfter the rect is drawn unscaled.
     */
    private ScaleAnimation mScaleAnimation = null;

    /**
     * Reused on every frame so drawing allocates no new Transformation.
     */
    private Transformation mDrawingTransform = new Transformation(); //动画线性转换

    /**
     * Kept so setSelect(boolean) and setDisableState can reapply the selection without the caller
     * passing the position again.
     */
    private int mPosition;

    private boolean mIsDisable;

    private boolean mSelect;

    public PreviewCheckBox(Context context) {
        this(context, null);
    }

    public PreviewCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectBitmap mSelectBitmap;

    public PreviewCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mSelectBitmap = new SelectBitmap();
        mSelectBitmap.setDefultMark(0x99000000);
        mSelectBitmap.setSelectDefaultBp(VolleyLoader.getInstance().get(PluginRely.getAppContext(), R.drawable.icon_detail_defult));
    }

    protected void drawSelectStatus(Canvas canvas, boolean isSeleted) {
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop()); //移动到view开始所在
        // Works on a copy. The scaled size is derived from mWidth and mHeight rather than this
        // rect, so writing the result back each frame never compounds the scaling.
        Rect rect = new Rect(mSelectBitmap.getRect());
        long currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis();
        if (mScaleAnimation != null) {
            if (!mScaleAnimation.hasEnded() || mScaleAnimation.getFillAfter()) {
                // start() leaves the start time unset, so the 200 ms begin at the first drawn
                // frame.
                if (!mScaleAnimation.hasStarted()) {
                    mScaleAnimation.setStartTime(currentAnimationTimeMillis);
                }
                // Mapping (1,1) through a scale matrix built without a pivot yields the x and y
                // scale factors directly.
                float[] point = {1, 1};
                mScaleAnimation.getTransformation(currentAnimationTimeMillis, mDrawingTransform);
                mDrawingTransform.getMatrix().mapPoints(point);
                int newWidth = Math.round(mSelectBitmap.mWidth * point[0]);
                int newHeight = Math.round(mSelectBitmap.mHeight * point[1]);
                int centerX = rect.centerX();
                int centerY = rect.centerY();
                // Keeps the centre fixed. Example: width 40, factor 0.5, centreX 20 gives left 10,
                // right 30. Odd sizes lose a pixel to integer halving.
                rect.set(centerX - newWidth / 2, centerY - newHeight / 2, centerX + newWidth / 2, centerY + newHeight / 2);

                // Requests the next frame. Frames stop once hasEnded is true and fillAfter is off.
                invalidate();
            }
        }

        mSelectBitmap.setRect(rect);

        mSelectBitmap.draw(canvas, isSeleted);
        canvas.restore();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawSelectStatus(canvas, mSelect);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the measure specs. The size is always the padding plus the bitmap dimensions.
        setMeasuredDimension(getPaddingLeft() + getPaddingRight() + mSelectBitmap.mWidth, getPaddingTop() + mSelectBitmap.mHeight + getPaddingBottom());
    }

    public void scaleView(float fromX, float toX, float fromY, float toY, final Runnable runnable) {

        mScaleAnimation = new ScaleAnimation(fromX, toX, fromY,
                toY);

        mScaleAnimation.setDuration(200);
        mScaleAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // onAnimationEnd fires inside getTransformation during onDraw, so the callback is
                // deferred until after the current draw pass.
                post(new Runnable() {

                    @Override
                    public void run() {
                        if (runnable != null)
                            runnable.run();
                    }
                });
            }

        });
        mScaleAnimation.start();
        invalidate();
    }

    public void setDisableState(boolean isDisable) {
        if (mSelectBitmap == null) {
            return;
        }

        // Returning early on an unchanged state avoids reloading the bitmap.
        if (mIsDisable == isDisable) {
            return;
        }

        mIsDisable = isDisable;
        if (isDisable) {
            mSelectBitmap.setSelectDefaultBp(VolleyLoader.getInstance().get(PluginRely.getAppContext(), R.drawable.preview_check_off));
        } else {
            mSelectBitmap.setSelectDefaultBp(VolleyLoader.getInstance().get(PluginRely.getAppContext(), R.drawable.icon_detail_defult));
        }
        // Reapplies the mark rule for the new disabled flag.
        setSelect(mSelect, mPosition);
    }

    public void setSelect(boolean isSelect) {
        setSelect(isSelect, mPosition);
    }

    public void setSelectDefaultBp(Bitmap selectDefaultBp) {
        mSelectBitmap.setSelectDefaultBp(selectDefaultBp);
        // Layout is requested because onMeasure reads its size from mSelectBitmap, which a new
        // bitmap may change.
        requestLayout();
        invalidate();
    }

    public void setSelectedBp(Bitmap selectedBp) {
        mSelectBitmap.setSelectedBp(selectedBp);
        requestLayout();
        invalidate();
    }

    public void setSelect(boolean isSelect, int position) {
        mSelect = isSelect;
        mPosition = position;
        // The mark shows only while the box is disabled and unselected.
        if (mIsDisable && !mSelect) {
            mSelectBitmap.showBitmapMark(true);
        } else {
            mSelectBitmap.showBitmapMark(false);
        }
        invalidate();
    }


}
