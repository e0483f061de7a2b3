// Stand-in for the host app's BookCoverView: a blank book cover of a set width (3:4) with a drop shadow at its right and bottom.
package com.torbedor.iReader.ui.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class BookCoverView extends View
{
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mCoverWidth;
    private boolean mShadow;

    public BookCoverView(Context context)
    {
        super(context);
    }

    /**
     * The cover's own width; with the shadow the view is that much wider and taller.
     */
    public void setCoverWidth(int width, boolean shadow)
    {
        mCoverWidth = width;
        mShadow = shadow;
        requestLayout();
    }

    public int getShadowHor()
    {
        return mShadow ? dp(2) : 0;
    }

    public int getShadowHeightBottom()
    {
        return mShadow ? dp(4) : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int width = mCoverWidth > 0 ? mCoverWidth : getSuggestedMinimumWidth();
        setMeasuredDimension(resolveSize(width + getShadowHor() * 2, widthMeasureSpec),
                resolveSize(width * 4 / 3 + getShadowHeightBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        int right = getWidth() - getShadowHor();
        int bottom = getHeight() - getShadowHeightBottom();
        if (mShadow)
        {
            mPaint.setColor(0x22000000);
            canvas.drawRect(getShadowHor() * 2, getShadowHeightBottom(), getWidth(), getHeight(), mPaint);
        }
        mPaint.setColor(0xFFE8E8E8);
        canvas.drawRect(getShadowHor(), 0, right, bottom, mPaint);
    }

    private int dp(float dp)
    {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
