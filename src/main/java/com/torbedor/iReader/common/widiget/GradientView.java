/*
 * Fills its whole area with a rounded rectangle painted in a top-to-bottom linear gradient, then
 * lets View draw over it. The colors default to a two-stop array. setGradientBackgracd swaps in
 * another array and triggers a redraw.
 */
package com.torbedor.iReader.common.widiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class GradientView extends View {
    private LinearGradient linearGradient;
    private Paint mPaint;
    private int[] normalBgColor = new int[]{ 0xFFFFD7A7,
            0x00FFE6C8 };
    private RectF mRectF;
    private boolean mIsVerticalGradient = true;

    public GradientView(Context context) {
        this(context, null);
    }

    public GradientView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GradientView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mRectF = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // 垂直渐变
        linearGradient = new LinearGradient(0, 0, 0, height, normalBgColor, null, Shader.TileMode.CLAMP);
        mRectF.set(0, 0, width, height);
        mPaint.setShader(linearGradient);
        // The corner radius is a fixed 6 pixels, not scaled by density.
        canvas.drawRoundRect(mRectF, 6, 6, mPaint);
        super.onDraw(canvas);
    }

    /**
     * The array is kept by reference, so later changes the caller makes to it show on the next
     * draw. LinearGradient needs at least two colors.
     */
    public void setGradientBackgracd(int[] colors) {
        normalBgColor = colors;
        invalidate();
    }


}
