/*
 * Paints a display-sized rectangle behind its children with a paint whose color startAnimator
 * fades, giving the children an animated black backdrop. The rectangle is fixed at construction
 * from the display width and height. Each animation frame updates the shared paint and
 * invalidates, so dispatchDraw repaints with the new color.
 */
package com.torbedor.iReader.common.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.util.CommonUtil;
import com.torbedor.iReader.common.util.ResourceUtil2;
import com.torbedor.iReader.plugin.PluginRely;

public class FolderFrameLayout extends FrameLayout {

    private Rect mRect;
    private Paint mPaint;

    public FolderFrameLayout(Context context) {
        super(context);
        initView();
    }

    public FolderFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FolderFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        mRect = new Rect();
        mRect.set(0, 0, PluginRely.getDisplayWidth(), PluginRely.getDisplayHeight());
        mPaint = new Paint();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The rectangle goes first so the children draw on top of it.
        canvas.drawRect(mRect, mPaint);
        super.dispatchDraw(canvas);
    }

    public void startAnimator(float startAlpha, float endAlpha) {
        // On every frame over 300 ms, the value moving from startAlpha to endAlpha is combined
        // with the black color resource by CommonUtil.getAlphaColor.
        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(startAlpha, endAlpha);
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) (animation.getAnimatedValue());
                mPaint.setColor(CommonUtil.getAlphaColor(ResourceUtil2.getColor(R.color.black), value));
                invalidate();
            }
        });
        alphaAnimator.setDuration(300).start();
    }

}
