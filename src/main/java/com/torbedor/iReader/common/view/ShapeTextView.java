/*
 * A TextView that can use a ShapeDrawable outline as its background and keep a stored rotation.
 * With the circle shape and non-empty text, it measures itself as a square sized from the text
 * width, padding and the drawable's three widths, and it draws the text centred itself instead of
 * through TextView. setBgShape installs a new drawable, so setBorderWidth and setStrokeColor only
 * take effect when called after it.
 */
package com.torbedor.iReader.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

public class ShapeTextView extends TextView {
    public static final int SHAPE_CIRCLE = 0;
    public static final int SHAPE_REC = 1;
    /**
     * Defaults to 0, SHAPE_CIRCLE, so onDraw centres text even before setBgShape; onMeasure
     * squares only when the background is a ShapeDrawable.
     */
    private int mShape; // 形状
    /**
     * Set by setRotationXY and applied on each layout pass.
     */
    private float mRotation;
    private int mTextColor;

    public ShapeTextView(Context context) {
        super(context);
    }

    public ShapeTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ShapeTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Each call builds a new grey drawable, dropping border and colour set on the old one; an
     * unknown shape returns null, which clears the background.
     */
    private Drawable getBackground(int shape) {
        switch (shape) {
            case SHAPE_CIRCLE:
                return new ShapeDrawable(ShapeDrawable.SHAPE_CIRCLE, Color.parseColor("#E4E4E4"));
            case SHAPE_REC:
                return new ShapeDrawable(ShapeDrawable.SHAPE_REC, Color.parseColor("#E4E4E4"));
        }
        return null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //居中
        if (mShape == SHAPE_CIRCLE && !TextUtils.isEmpty(getText())) {
            canvas.save();
            getPaint().setTextAlign(Paint.Align.CENTER);
            // Font top is negative, so this centres the glyph box vertically. With height 60, top
            // -20 and bottom 5: (60-5+20)/2 = 37.
            int baseline = (int) ((getHeight() - getPaint().getFontMetrics().bottom - getPaint().getFontMetrics().top) / 2);
            // Uses TextView's current text colour, so colours from XML or a ColorStateList apply too.
            getPaint().setColor(getCurrentTextColor());
            // Drawn as one run at the horizontal centre; super.onDraw is skipped here.
            canvas.drawText(getText(), 0, getText().length(), getWidth() / 2, baseline, getPaint());
            canvas.restore();
        } else {
            // The text align set in the circle branch stays on the shared paint, so it is reset
            // before TextView draws.
            getPaint().setTextAlign(Paint.Align.LEFT);
            super.onDraw(canvas);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Reapplied after layout so the pivot uses the newly measured size.
        this.setRotation(mRotation);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getBackground() instanceof ShapeDrawable) {
            //圆形自适应宽度
            if (mShape == SHAPE_CIRCLE && !TextUtils.isEmpty(getText())) {
                // For text 30px wide, padding 4+4, border 2, inner 1 and divider 1: 38 + (2+1+1)*2
                // = 46, giving a 46x46 square that ignores the measure specs.
                int width = (int) getPaint().measureText(getText(), 0, getText().length()) + getPaddingLeft() + getPaddingRight();
                width += (((ShapeDrawable) getBackground()).getBorderWidth() +
                        ((ShapeDrawable) getBackground()).getInnerWidth() +
                        ((ShapeDrawable) getBackground()).getDivider()) * 2;

                setMeasuredDimension(width, width);
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * @param shape= {@link #SHAPE_CIRCLE}
     *               {@link #SHAPE_REC}
     */
    public void setBgShape(int shape) {
        mShape = shape;
        // Layout is requested because the circle shape changes how onMeasure sizes the view.
        this.setBackgroundDrawable(getBackground(shape));
        this.requestLayout();
    }

    /**
     * 设置边框宽度
     * @param outRing  外圈的宽度
     * @param ring     内圈的宽度
     * @param divider  中间的间隙
     */
    public void setBorderWidth(int outRing, int ring, int divider) {
        // Does nothing until a ShapeDrawable background is in place, for example before
        // setBgShape.
        if (getBackground() instanceof ShapeDrawable) {
            ((ShapeDrawable) getBackground()).setBorder(outRing, ring, divider);
        }
    }

    @Override
    public void setRotation(float rotation) {
        // The pivot is the centre of the measured size, so it is only correct once the view has
        // been measured.
        super.setPivotX(getMeasuredWidth() / 2);
        super.setPivotY(getMeasuredHeight() / 2);
        super.setRotation(rotation);
    }

    /**
     * Only stores the angle; it is applied at the next onLayout.
     */
    public void setRotationXY(float value) {
        mRotation = value;
    }

    /**
     * Like setBorderWidth, this has no effect without a ShapeDrawable background.
     */
    public void setStrokeColor(int color) {
        if (getBackground() instanceof ShapeDrawable) {
            ((ShapeDrawable) getBackground()).setStokeColor(color);
        }
    }

    @Override
    public void setTextColor(@ColorInt int color) {
        super.setTextColor(color);
        mTextColor = color;
    }
}
