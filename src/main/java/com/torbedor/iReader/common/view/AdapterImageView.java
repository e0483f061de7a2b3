/*
 * Image view whose measured height follows its width by a ratio, 456:190 by default or whatever
 * setWH supplies. When needAnimation is true it draws through MultiShapeView. Otherwise it
 * stretches the bitmap straight into mRcBitmap. While pressed, both paints are tinted with the
 * pressed colour. resetCover drops the bitmap before deferring to the parent.
 */
package com.torbedor.iReader.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.view.View;

import com.torbedor.iReader.common.R;

public class AdapterImageView extends MultiShapeView {
    private int ratioWidth;// 控件宽比例
    private int ratioHeight;// 控件高比例
    private boolean needAnimation = true;


    public AdapterImageView(Context context) {
        this(context, null);
    }

    public AdapterImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdapterImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        ratioWidth = 456;// 默认宽高比例456:190
        ratioHeight = 190;
    }

    @Override
    public Bitmap getBitmap() {
        return mBitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // needAnimation starts as true, so the parent's drawing is the default path.
        if (needAnimation) {
            super.onDraw(canvas);
        } else {
            if (mBitmap != null) {
                // A null source rect draws the whole bitmap scaled into mRcBitmap. No paint is
                // passed, so the pressed tint on mBitmapPaint does not show on this path.
                canvas.drawBitmap(mBitmap, null, mRcBitmap, null);
            }
        }
    }

    public void setWH(int w, int h) {
        // A zero side falls back to the default ratio, since a zero ratioWidth would make
        // onMeasure divide by zero.
        if (w == 0 || h == 0) {
            // 宽或高为0时使用默认比例
            init();
        } else {
            ratioWidth = w;
            ratioHeight = h;
        }

        // requestLayout makes onMeasure run again with the new ratio.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int newWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        // The height spec is ignored. For example, width 912 gives 912 * 190 / 456 = 380.
        // Multiplying before dividing keeps precision, and the result is truncated.
        int newHeight = newWidth * ratioHeight / ratioWidth;
        setMeasuredDimension(newWidth, newHeight);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        if (pressed) {
            // SRC_ATOP tints only the pixels already drawn, so transparent areas stay clear.
            mBitmapPaint.setColorFilter(
                    new PorterDuffColorFilter(getResources().getColor(R.color.item_book_pressed_color),
                            PorterDuff.Mode.SRC_ATOP));
            mBgPaint.setColorFilter(
                    new PorterDuffColorFilter(getResources().getColor(R.color.item_book_pressed_color),
                            PorterDuff.Mode.SRC_ATOP));
        } else {
            mBitmapPaint.setColorFilter(null);
            mBgPaint.setColorFilter(null);
        }
        invalidate();
    }

    public void setNeedAnimation(boolean needAnimation) {
        // No invalidate is called here, so the change takes effect on the next draw.
        this.needAnimation = needAnimation;
    }

    @Override
    public void resetCover() {
        mBitmap = null;
        invalidate();
        super.resetCover();
    }
}
