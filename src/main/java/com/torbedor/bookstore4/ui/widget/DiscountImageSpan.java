/*
 * Draws its drawable vertically centred on the text line and paints an optional tag string centred
 * over the image. getSize reports the width (the drawable's right edge plus both margins). When
 * asked for metrics, it also reshapes the line so its ascent-to-descent span equals the drawable
 * height, and caches the paint's metrics in fontMetrics. draw centres on those cached metrics and
 * fills them itself only if they are still unset. Margins and tag text are plain fields read at
 * measure and draw time, so setting them changes nothing until the text is measured or drawn
 * again.
 */
package com.torbedor.bookstore4.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.style.ImageSpan;

import androidx.annotation.DrawableRes;

import com.torbedor.bookstore4.util.Util;

/**
 * 在图片上居中绘制标签文字的 ImageSpan
 */
public class DiscountImageSpan extends ImageSpan {

    /**
     * Gap in pixels before the image; draw shifts by it, and getSize adds it, with marginRight, to
     * the reported width.
     */
    protected int marginLeft;
    protected int marginRight;
    /**
     * Metrics of the paint last seen by getSize, refreshed on each call that passes metrics, or by
     * the first draw; draw centres both image and tag on them.
     */
    protected Paint.FontMetricsInt fontMetrics;

    /**
     * 标签文字
     */
    private String tagText;

    public DiscountImageSpan(Context context, Bitmap b) {
        super(context, b);
    }

    public DiscountImageSpan(Context context, Bitmap b, int verticalAlignment) {
        super(context, b, verticalAlignment);
    }

    public DiscountImageSpan(Drawable d) {
        super(d);
    }

    public DiscountImageSpan(Drawable d, int verticalAlignment) {
        super(d, verticalAlignment);
    }

    public DiscountImageSpan(Drawable d, String source) {
        super(d, source);
    }

    public DiscountImageSpan(Drawable d, String source, int verticalAlignment) {
        super(d, source, verticalAlignment);
    }

    public DiscountImageSpan(Context context, Uri uri) {
        super(context, uri);
    }

    public DiscountImageSpan(Context context, Uri uri, int verticalAlignment) {
        super(context, uri, verticalAlignment);
    }

    public DiscountImageSpan(Context context, @DrawableRes int resourceId) {
        super(context, resourceId);
    }

    public DiscountImageSpan(Context context, @DrawableRes int resourceId, int verticalAlignment) {
        super(context, resourceId, verticalAlignment);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text,
                     int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {

        Drawable b = getDrawable();
        if (b == null) {
            // Without a drawable the stock ImageSpan drawing is used and no tag text is painted.
            super.draw(canvas, text, start, end, x, top, y, bottom, paint);
            return;
        }

        if (fontMetrics == null) {
            fontMetrics = paint.getFontMetricsInt();
        }

        //画背景图片
        final int fontBottom = fontMetrics.descent;
        // Midpoint between ascent and descent as a y coordinate: y=100, descent=5, ascent=-20
        // gives 100 + 5 - 25/2 = 93.
        final int baseY = y + fontBottom - (fontBottom - fontMetrics.ascent) / 2;
        // Top edge that puts the image's middle (half of its bounds bottom) on that midpoint;
        // clamped so the image never starts above the line top.
        int transY = baseY - b.getBounds().bottom / 2;
        if (transY < top) {
            transY = top;
        }

        if (mVerticalAlignment == ALIGN_BASELINE) {
            // Baseline alignment lifts the image by the descent of the paint passed in now, not by
            // the cached metrics.
            transY -= paint.getFontMetricsInt().descent;
        }

        //画文字
        final float textStartX = b.getBounds().width() / 2 - (tagText == null ? 0 : paint.measureText(tagText)) / 2;
        // The tag is centred horizontally in the drawable's width, and its top-to-bottom box is
        // centred on baseY: top=-25 and bottom=7 put the tag baseline at baseY + 16 - 7 = baseY +
        // 9.
        final int bottomOffset = fontMetrics.bottom;
        final float textBaseY = baseY + (bottomOffset - fontMetrics.top) / 2 - bottomOffset;

        canvas.save();
        // After this translate the image draws at its own bounds, so the tag's y is shifted back
        // by transY to stay on the line; save/restore undo the translation for later spans.
        canvas.translate(marginLeft + x, transY);
        b.draw(canvas);
        // Null or empty tag text draws the image alone.
        if (!Util.isEmptyNull(tagText)) {
            paint.setColor(-197380);
            canvas.drawText(tagText, textStartX, textBaseY - transY, paint);
        }
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fontMetricsInt) {
        Drawable b = getDrawable();
        Rect rect = b != null ? b.getBounds() : null;
        // A null fontMetricsInt means the caller only wants the width, so the line metrics are
        // left alone.
        if (fontMetricsInt != null && rect != null) {
            fontMetrics = paint.getFontMetricsInt();
            final int fontHeight = fontMetrics.bottom - fontMetrics.top;
            final int drHeight = rect.bottom - rect.top;
            // Half the image sits above a point a quarter of the font height above the baseline:
            // an image 40 high and a font 32 high give box 20, ascent -28 and descent 12, a
            // 40-pixel line. An odd image height loses one pixel here.
            final int boxHeight = drHeight / 2;
            final int fontAscent = fontHeight / 4;
            final int fontDescent = boxHeight - fontAscent;

            fontMetricsInt.top = -(boxHeight + fontAscent);
            fontMetricsInt.ascent = -(boxHeight + fontAscent);
            fontMetricsInt.bottom = fontDescent;
            fontMetricsInt.descent = fontDescent;
        }
        // Width is the bounds' right edge, so the image is expected to start at x 0; without a
        // drawable only the margins count.
        return (rect != null ? rect.right : 0) + marginLeft + marginRight;
    }

    public void setMargin(int leftPx, int rightPx) {
        this.marginLeft = leftPx;
        this.marginRight = rightPx;
    }

    public void setMaxSize(int maxWidth) {

    }

    public void setTagText(String tagText) {
        this.tagText = tagText;
    }
}
