/*
 * Draws a solid colored strip down the left edge of a RelativeLayout, with rounded left corners
 * and a square right side. onMeasure sizes a rounded rectangle twice the edge width wide and a
 * clip rectangle one edge width wide. onDraw paints the rectangle through the clip, so only its
 * left half shows. Once setBackgroundDrawable has run, both rectangles are inset by the
 * background's padding, and the edge width is also added to the left padding so children sit to
 * the right of the strip.
 */
package com.torbedor.bookstore4.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ColorEdgeLayout extends RelativeLayout {
    private Paint edgePaint;         // 画笔
    private int edgeColor;           // 描边颜色
    private float edgeWidth;         // 描边宽度
    private int edgePadding;         // left padding added by setEdgeWidth
    private Rect padding;
    RectF roundRect;
    RectF clipRect;
    public static final int RADIUS = 12;

    public ColorEdgeLayout(Context context) {
        this(context, null);
    }

    public ColorEdgeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorEdgeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // ViewGroups skip onDraw by default, so without this the strip is never painted.
        setWillNotDraw(false);
        edgeColor = getResources().getColor(android.R.color.transparent);
        edgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        roundRect = new RectF();
        clipRect = new RectF();
        // Starts at the corner radius, in pixels, until setEdgeWidth replaces it.
        edgeWidth = RADIUS;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        edgePaint.setColor(edgeColor);
        canvas.save();
        canvas.clipRect(clipRect);
        // Example: with padding.left 10 and edgeWidth 8, the round rect spans 10..26 and is
        // clipped to 10..18. That leaves an 8px strip whose left corners use the 12px radius.
        canvas.drawRoundRect(roundRect, RADIUS, RADIUS, edgePaint);
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (padding != null) {
            roundRect.left = padding.left;
            roundRect.right = padding.left + edgeWidth * 2;
            roundRect.top = padding.top;
            roundRect.bottom = getMeasuredHeight() - padding.bottom;

            clipRect.left = padding.left;
            clipRect.right = padding.left + edgeWidth;
            clipRect.top = padding.top;
            clipRect.bottom = getMeasuredHeight() - padding.bottom;
        } else {
            roundRect.left = 0;
            roundRect.right = edgeWidth * 2;
            roundRect.top = 0;
            roundRect.bottom = getMeasuredHeight();

            clipRect.left = 0;
            clipRect.right = edgeWidth;
            clipRect.top = 0;
            clipRect.bottom = getMeasuredHeight();
        }
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        super.setBackgroundDrawable(background);
        // Once created, padding stays non-null, so onMeasure insets the strip by whatever it holds
        // from then on, even after a null background.
        if (padding == null) {
            padding = new Rect();
        }
        if (background != null && background.getPadding(padding)) {
            // Adds the current edgeWidth to the left padding. This amount is not recorded in
            // edgePadding, so a later setEdgeWidth removes only its own earlier addition.
            setPadding((int) (getPaddingLeft() + edgeWidth), getPaddingTop(),
                    getPaddingRight(), getPaddingBottom());
        }
    }

    /**
     * 设置描边颜色
     *
     * @param color
     */
    public void setEdgeColor(int color) {
        this.edgeColor = color;
        invalidate();
    }

    /**
     * 设置描边宽度
     *
     * @param width
     */
    public void setEdgeWidth(float width) {
        this.edgeWidth = width;
        // Each call replaces the width added by the previous call in the left padding.
        int added = (int) edgeWidth;
        // edgePadding starts at 0, so the first call only adds; the initial RADIUS width was never
        // added here. Example: left padding 20, then width 4 gives 24, then width 6 gives 24 - 4 +
        // 6 = 26.
        setPadding(getPaddingLeft() - edgePadding + added, getPaddingTop(),
                getPaddingRight(), getPaddingBottom());
        edgePadding = added;
        invalidate();
    }
}
