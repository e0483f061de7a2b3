// Stand-in for the host app's PlayTrendsView: the "audio playing" entry icon, drawn as three bars.
package com.torbedor.iReader.ui.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class PlayTrendsView extends View
{
    private static final int THEME_COLOR = 0xFF222222;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mApplyTheme = true;
    private int mAnimColor = THEME_COLOR;

    public PlayTrendsView(Context context)
    {
        this(context, null);
    }

    public PlayTrendsView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setDefaultPadding()
    {
        int padding = dp(12);
        setPadding(padding, 0, padding, 0);
    }

    /**
     * With the theme applied the bars take the theme's text colour, otherwise the anim colour.
     */
    public void setApplyTheme(boolean applyTheme)
    {
        mApplyTheme = applyTheme;
        invalidate();
    }

    public void setAnimColor(int color)
    {
        mAnimColor = color;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        setMeasuredDimension(resolveSize(dp(20) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(dp(20) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        mPaint.setColor(mApplyTheme ? THEME_COLOR : mAnimColor);
        int size = dp(16);
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f;
        float bottom = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() + size) / 2f;
        float bar = size / 5f;
        float[] heights = {0.5f, 1f, 0.7f};
        for (int i = 0; i < heights.length; i++)
        {
            float x = left + i * 2 * bar;
            canvas.drawRect(x, bottom - size * heights[i], x + bar, bottom, mPaint);
        }
    }

    private int dp(float dp)
    {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
