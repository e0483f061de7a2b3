/*
 * Draws a small outlined button by hand: a rounded background drawable from ResourceUtil plus one
 * line of text, both in the same colour. onMeasure sizes the view to the text plus padding,
 * onLayout fits the background and computes the text baseline, and onDraw paints both. Pressing
 * swaps in a new background with a fill colour, and changing the text or its size recomputes the
 * cached width.
 */
package com.torbedor.bookstore4.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.torbedor.bookstore4.util.ResourceUtil;
import com.torbedor.bookstore4.util.Util;
import com.torbedor.iReader.common.R;

public class RoundShapeButton extends View {
    private Drawable background;
    private Paint.FontMetricsInt fontMetrics;
    private Paint paint;
    private PaintFlagsDrawFilter pfd;
    private int baseline;
    /**
     * Copy of the minimum width, kept because onMeasure reads it.
     */
    private int minWidth;
    private int radius;
    private int stroke;
    /**
     * Cached text width used for centring in onDraw; setText and setTextSize refresh it.
     */
    private int textWidth;
    private int textColor;
    private String text;

    public RoundShapeButton(Context context) {
        super(context);
        this.initView(context);
    }

    private void initView(Context context) {
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.textColor = Color.parseColor("#ff0000");
        this.paint.setColor(this.textColor);
        this.paint.setTextSize(Util.spToPixel2(context, 10));
        this.radius = Util.dipToPixel2(context, 10);
        this.stroke = 1;
        this.fontMetrics = this.paint.getFontMetricsInt();
        // A last argument of 0 gives the normal background; setPressed passes the press colour
        // there instead.
        this.background = ResourceUtil.getShapeRoundBg(this.stroke, this.textColor, this.radius, 0);
        // Clears no flags and sets both flags on the canvas for every draw.
        this.pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        this.setMinimumWidth(Util.dipToPixel(context, 54));
    }

    protected void onDraw(Canvas canvas) {
        canvas.setDrawFilter(this.pfd);
        this.background.draw(canvas);
        if(this.text != null) {
            // Centres the text: a width of 100 and a textWidth of 40 give startX 50 - 20 = 30.
            int startX = this.getMeasuredWidth() / 2 - this.textWidth / 2;
            canvas.drawText(this.text, 0, this.text.length(), startX, this.baseline, this.paint);
        }

    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        this.background.setBounds(0, 0, this.getMeasuredWidth(), this.getMeasuredHeight());
        int center = this.getMeasuredHeight() / 2;
        // Puts the middle of the ascent-to-descent box on the centre line: height 40, ascent -10
        // and descent 3 give 20 - 3 + 6 = 23.
        this.baseline = center - this.fontMetrics.descent + (this.fontMetrics.descent - this.fontMetrics.ascent) / 2;
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // With null or empty text, the sizes from the specs are used as given, whatever their
        // mode.
        if(!TextUtils.isEmpty(this.text)) {
            if(widthMode != MeasureSpec.EXACTLY) {
                width = (int)this.paint.measureText(this.text);
                width += this.getPaddingLeft();
                width += this.getPaddingRight();
                // The minimum width applies only to a measured width, never to an exact one.
                width = Math.max(width, this.minWidth);
            }

            if(heightMode != MeasureSpec.EXACTLY) {
                height = (int)(this.paint.descent() - this.paint.ascent());
                height += this.getPaddingTop();
                height += this.getPaddingBottom();
            }
        }

        this.setMeasuredDimension(width, height);
    }

    /**
     * Overloads View.setAlpha(float) rather than overriding it: takes 0 to 255 and fades only the
     * background and text, not the view itself.
     */
    public void setAlpha(int alpha) {
        this.background.setAlpha(alpha);
        this.paint.setAlpha(alpha);
        this.invalidate();
    }

    public void setEnable(boolean enabled) {
        this.setEnabled(enabled);
        if(enabled) {
            this.setAlpha(255);
        } else {
            this.setAlpha(89);
        }

    }

    public void setMinimumWidth(int minWidth) {
        this.minWidth = minWidth;
        super.setMinimumWidth(minWidth);
    }

    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        if(pressed) {
            // Rebuilt with the current colour and radius, so earlier setTextColor and setRadio
            // values carry over.
            this.background = ResourceUtil.getShapeRoundBg(this.stroke, this.textColor, this.radius, this.getResources().getColor(R.color.button_press));
        } else {
            this.background = ResourceUtil.getShapeRoundBg(this.stroke, this.textColor, this.radius, 0);
        }

        // A new drawable has no bounds of its own and a press need not trigger onLayout, so the
        // bounds are set here.
        this.background.setBounds(0, 0, this.getMeasuredWidth(), this.getMeasuredHeight());
        this.invalidate();
    }

    public void setRadio(int radio) {
        // Only stored; the current background keeps its radius until setPressed builds a new one,
        // and nothing is redrawn.
        this.radius = radio;
    }

    public void setText(String text) {
        // Null is ignored and equal text is skipped, so the last text stays.
        if(text != null) {
            if(!text.equals(this.text)) {
                this.text = text;
                this.textWidth = (int)this.paint.measureText(this.text);
                // The size may change with the text.
                this.requestLayout();
                this.invalidate();
            }

        }
    }

    public void setTextColor(int color) {
        if(this.textColor != color) {
            this.textColor = color;
            this.paint.setColor(this.textColor);
            ((GradientDrawable)this.background).setStroke(this.stroke, this.textColor);
            this.invalidate();
        }
    }

    public void setTextSize(float textSize) {
        this.paint.setTextSize(textSize);
        // The cached metrics and width follow the new size.
        this.fontMetrics = this.paint.getFontMetricsInt();
        if(this.text != null) {
            this.textWidth = (int)this.paint.measureText(this.text);
        }
        this.requestLayout();
        this.invalidate();
    }

    public RoundShapeButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.initView(context);
        // Index 0 is read as the text and index 1 as the colour.
        TypedArray ta = context.obtainStyledAttributes(attrs, com.torbedor.bookstore4.R.styleable.c);
        // Through the setters, so the text width, paint and stroke follow the attributes.
        this.setText((String)ta.getText(0));
        // The default matches initView's red, so with no colour attribute the setter changes
        // nothing.
        this.setTextColor(ta.getColor(1, Color.parseColor("#ff0000")));
    }

    public RoundShapeButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Unlike the two-argument constructor, this one reads no attributes.
        this.initView(context);
    }
}
