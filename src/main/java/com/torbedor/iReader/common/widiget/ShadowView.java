/*
 * A TextView whose background is a rounded rectangle painted in a top-to-bottom gradient. The text
 * is drawn on top because the TextView's own drawing runs after the fill. By default the gradient
 * goes from fully transparent at the top to a partly opaque black at the bottom.
 * setGradientBackgracd replaces the colors and redraws.
 */
package com.torbedor.iReader.common.widiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

public class ShadowView extends TextView {

    private LinearGradient linearGradient;
    private Paint mPaint;
    private int[] normalBgColor = new int[]{ 0x00000000,
                    0x96000000 };
    private RectF mRectF;
    private boolean mIsVerticalGradient = true;

    public ShadowView(Context context) {
        this(context, null);
    }

    public ShadowView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mRectF = new RectF();
        // This assigns the same default array as the field initializer.
        normalBgColor = new int[]{ 0x00000000, 0x96000000 };
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // 垂直渐变
        linearGradient = new LinearGradient(0, 0, 0, height, normalBgColor, null, Shader.TileMode.CLAMP);
        mRectF.set(0, 0, width, height);
        mPaint.setShader(linearGradient);
        // The corner radius is 6 raw pixels.
        canvas.drawRoundRect(mRectF, 6, 6, mPaint);
        // The text is drawn after the gradient, so it sits on top of it.
        super.onDraw(canvas);
    }

    /**
     * The array is stored by reference and must hold at least two colors for LinearGradient.
     */
    public void setGradientBackgracd(int[] colors) {
        normalBgColor = colors;
        invalidate();
    }
}
