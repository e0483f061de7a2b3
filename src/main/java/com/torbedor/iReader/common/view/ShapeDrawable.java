/*
 * Draws two concentric stroked outlines, a circle or a rectangle, with one anti-aliased paint: an
 * outer border, a gap, then an inner ring. The three widths start at 2dp, 1dp and 1dp and can be
 * changed through setBorder. Every setter invalidates, so an attached view redraws.
 */
package com.torbedor.iReader.common.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.util.CommonUtil;
import com.torbedor.iReader.plugin.PluginRely;

/**
 * desc:矢量图，可画圆和矩形
 * <p>
 */
public class ShapeDrawable extends Drawable {
    /**
     * Any other shape value makes draw paint nothing.
     */
    public static final int SHAPE_CIRCLE = 0;
    public static final int SHAPE_REC = 1;

    private int mBorderWidth;
    private int mInnerWidth;
    //内外圆之间的间距
    private int mDivider;
    private int mShape; // 形状

    /**
     * 默认的构造函数，圆形
     */
    public ShapeDrawable() {
        // Default colour comes from a resource read through PluginRely's app context.
        this(SHAPE_CIRCLE, PluginRely.getAppContext().getResources().getColor(R.color.item_h2_text_color));
    }

    private Paint mPaint;

    /**
     * @param shape= {@link #SHAPE_CIRCLE},
     *               {@link #SHAPE_REC}
     */
    public ShapeDrawable(int shape, int color) {
        mShape = shape;
        // A single stroke paint serves both outlines; draw switches its stroke width before each
        // one.
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.STROKE);
        setBorder(CommonUtil.dipToPixel(PluginRely.getAppContext(), 2), CommonUtil.dipToPixel(PluginRely.getAppContext(), 1), CommonUtil.dipToPixel(PluginRely.getAppContext(), 1));
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        final int width = getBounds().width();
        final int height = getBounds().height();
        // Empty bounds skip drawing entirely.
        if (width != 0 && height != 0) {
            if (mShape == SHAPE_CIRCLE) {
                canvas.save();
                mPaint.setStrokeWidth(mBorderWidth);
                // Strokes are centred on the path, so a radius of (width - border)/2 puts the
                // outer edge on the bounds. For width 100 and border 4, the radius is 48 and the
                // stroke covers 46 to 50. The radius uses width only, so non-square bounds give a
                // circle sized by width.
                canvas.drawCircle(getBounds().centerX(), getBounds().centerY(), (width - mBorderWidth) / 2, mPaint);
                canvas.restore();

                canvas.save();
                mPaint.setStrokeWidth(mInnerWidth);
                // For width 100, border 4, divider 2 and inner 2, the radius is 50-4-2-2 = 42.
                canvas.drawCircle(getBounds().centerX(), getBounds().centerY(), (width / 2) - mBorderWidth - mDivider - mInnerWidth, mPaint);
                canvas.restore();
            } else if (mShape == SHAPE_REC) {
                canvas.save();
                // The translation lets the rectangles use coordinates relative to the bounds; the
                // save/restore pair undoes it before the next outline.
                canvas.translate(getBounds().left, getBounds().top);
                mPaint.setStrokeWidth(mBorderWidth);
                // Insetting by half the border keeps the stroke inside the bounds; integer
                // division makes a border of 3 inset by 1.
                canvas.drawRect(mBorderWidth / 2, mBorderWidth / 2, width - mBorderWidth / 2, height - mBorderWidth / 2, mPaint);
                canvas.restore();

                canvas.save();
                canvas.translate(getBounds().left, getBounds().top);
                mPaint.setStrokeWidth(mInnerWidth);
                // For 100x60 bounds with border 4 and divider 2, the inner rectangle runs from
                // (6,6) to (94,54).
                canvas.drawRect(mBorderWidth + mDivider, mBorderWidth + mDivider, width - (mBorderWidth + mDivider), height - (mBorderWidth + mDivider), mPaint);
                canvas.restore();
            }
        }
    }

    public int getBorderWidth() {
        return mBorderWidth;
    }

    public int getDivider() {
        return mDivider;
    }

    public int getInnerWidth() {
        return mInnerWidth;
    }

    @Override
    public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {
        // Alpha goes on the shared paint, so it applies to both outlines.
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    /**
     * @param outRing 外圈的宽度
     * @param ring    内圈的宽度
     * @param divider 中间的间隙
     */
    public void setBorder(int outRing, int ring, int divider) {
        mBorderWidth = outRing;
        mInnerWidth = ring;
        mDivider = divider;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    /**
     * @param shape = {@link #SHAPE_CIRCLE},
     *              {@link #SHAPE_REC}
     */
    public void setShape(int shape) {
        mShape = shape;
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because only the outlines are painted and the rest stays
        // transparent.
        return PixelFormat.TRANSLUCENT;
    }

    public void setStokeColor(int colcor) {
        mPaint.setColor(colcor);
        invalidateSelf();
    }
}
