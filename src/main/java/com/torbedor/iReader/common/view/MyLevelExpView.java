/*
 * Draws a horizontal progress bar: a rounded background filled with one gradient, and over it a
 * rounded bar filled with a second gradient whose width is progress/max of the view width.
 * animateToProgress drives setProgress through an ObjectAnimator property named "progress", so
 * setProgress keeps that name and is marked @Keep; each set redraws the view.
 */
package com.torbedor.iReader.common.view;

import android.animation.FloatEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.torbedor.iReader.common.util.CommonUtil;

public class MyLevelExpView extends View{
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Corner radius of both the background and the bar, 4dp in pixels.
     */
    private float radius = CommonUtil.dipToPixel2(4);

    private RectF bgRectF = new RectF();
    private RectF progressRectF = new RectF();

    @Nullable
    private ObjectAnimator animator;
    @Nullable
    private LinearGradient shader;
    @Nullable
    private LinearGradient bgShader;

    private float progress;
    private float max = 100;
    public MyLevelExpView(Context context) {
        super(context);
    }

    public MyLevelExpView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MyLevelExpView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The animator is created once and reused. Each run goes from 0 to the target over 400 ms and
     * decelerates, and it starts only when the target differs from the current value or force is
     * set.
     */
    public void animateToProgress(float progress,boolean force){
        if(animator == null){
            animator = ObjectAnimator.ofObject(this, "progress", new FloatEvaluator(), 0,progress);
            animator.setDuration(400);
            animator.setInterpolator(new DecelerateInterpolator());
        }
        if(progress != this.progress || force){
            animator.setFloatValues(0,progress);
            animator.start();
        }
    }
    @Keep
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }
    public void setMax(float max) {
        this.max = max;
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Both gradients are created on the first draw from the width at that time, and later size
        // changes keep them.
        if(bgShader == null){
            bgShader = new LinearGradient(0, 0, getWidth(), 0, Color.parseColor("#4FA6F2"),Color.parseColor("#56AEF5"), Shader.TileMode.CLAMP);
            bgPaint.setShader(bgShader);
        }
        bgRectF.set(0,0,getWidth(),getHeight());
        canvas.drawRoundRect(bgRectF,radius,radius,bgPaint);
        if(shader == null){
            shader = new LinearGradient(0, 0, getWidth(), 0, Color.parseColor("#6AD8FD"),Color.parseColor("#5FEBF4"), Shader.TileMode.CLAMP);
            paint.setShader(shader);
        }
        // Progress is clamped to 0..max and stored back. With max 100 and width 300, a progress of
        // 40 draws 120 px and 150 draws the full 300.
        progress = Math.max(0,progress);
        progress = Math.min(max,progress);
        float progressWidth = progress/max*getWidth();
        progressRectF.set(0,0,progressWidth,getHeight());
        canvas.drawRoundRect(progressRectF,radius,radius,paint);
    }
}
