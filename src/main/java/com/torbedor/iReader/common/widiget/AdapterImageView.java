/*
 * An image view built on MultiShapeView that sizes itself to a fixed aspect ratio and can tint
 * itself while pressed. It reuses the parent's drawing state: mBitmap, mRcBitmap, mBitmapPaint and
 * mBgPaint. Height always follows width; the ratio defaults to 456:190 and setWH replaces it. With
 * animation turned off, onDraw skips the parent and draws the bitmap straight into mRcBitmap.
 */
package com.torbedor.iReader.common.widiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.view.MultiShapeView;

public class AdapterImageView extends MultiShapeView {
    private int aspectHeight;
    private int aspectWidth;
    private boolean mNeedPress;

    public AdapterImageView(Context context) {
        this(context, null);
    }

    public AdapterImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdapterImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * These defaults are also restored by setWH whenever it gets a zero side.
     */
    private void init() {
        aspectHeight = 190; // 默认的宽高比
        aspectWidth = 456;
    }

    public void needPressedState(boolean isNeed) {
        mNeedPress = isNeed;
    }

    private boolean needAnimation = true;

    @Override
    protected void onDraw(Canvas canvas) {
        if (needAnimation) {
            super.onDraw(canvas);
        } else {
            // With no bitmap loaded, this path draws nothing at all.
            if (mBitmap != null) {
                canvas.drawBitmap(mBitmap, null, mRcBitmap, null);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the width's size is used: the width mode and the whole height spec are ignored. For
        // example, a width of 300 at the default ratio gives 190 * 300 / 456 = 125 by integer
        // division.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = aspectHeight * width / aspectWidth;
        setMeasuredDimension(width, height);
    }

    @Override
    public void resetCover() {
        // The bitmap is cleared here, before the parent's reset runs.
        mBitmap = null;
        invalidate();
        super.resetCover();
    }

    public void setNeedAnimation(boolean needAnimation) {
        this.needAnimation = needAnimation;
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // The tint applies only when enabled through needPressedState and the view is pressed. Any
        // other state clears both filters, so releasing the press removes the tint.
        if (mNeedPress && pressed) {
            mBitmapPaint.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.item_book_pressed_color),
                    PorterDuff.Mode.SRC_ATOP));
            mBgPaint.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.item_book_pressed_color),
                    PorterDuff.Mode.SRC_ATOP));
        } else {
            mBitmapPaint.setColorFilter(null);
            mBgPaint.setColorFilter(null);
        }

        invalidate();
    }


    public void setWH(int w, int h) {
        // Falling back to the defaults keeps aspectWidth nonzero, so the division in onMeasure
        // cannot divide by zero. requestLayout then re-measures with the new ratio.
        if (w == 0 || h == 0) {
            this.init();
        } else {
            // 设置宽高比
            aspectWidth = w;
            aspectHeight = h;
        }
        requestLayout();
    }


}
