/*
 * An ImageSpan that draws its drawable vertically centred on the text line and paints a 1dp
 * horizontal bar across it in textColor. getSize reports the drawable's right edge plus both
 * margins as the width. When given metrics, it rewrites them to a box around the drawable's
 * middle. draw reuses the font metrics cached by getSize, or takes them from its own paint, to
 * place both the image and the bar.
 */
package com.torbedor.bookstore4.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.style.ImageSpan;

import androidx.annotation.DrawableRes;

import com.torbedor.bookstore4.util.Util;
import com.torbedor.iReader.plugin.PluginRely;

/**
 * <p>需要居中划一条线的图片</p>
 */
public class CenterCrossLineSpan extends ImageSpan {
    /**
     * marginStart shifts the drawing to the right; both margins are added to the reported width.
     */
    protected int marginStart;
    protected int marginEnd;
    protected int baselineOffset;  // 与baseline的偏移距离 默认居中

    /**
     * Refreshed on every getSize call with non-null fm, but filled in draw only while still null.
     */
    protected Paint.FontMetricsInt fontMetrics;

    private int textColor; // 线条颜色

    public CenterCrossLineSpan(Drawable b) {
        super(b);
    }

    public CenterCrossLineSpan(Drawable d, int verticalAlignment) {
        super(d, verticalAlignment);
    }

    public CenterCrossLineSpan(Drawable d, String source) {
        super(d, source);
    }


    public CenterCrossLineSpan(Drawable d, String source, int verticalAlignment) {
        super(d, source, verticalAlignment);
    }

    public CenterCrossLineSpan(Context context, Bitmap b) {
        super(context, b);
    }

    public CenterCrossLineSpan(Context context, Bitmap b, int verticalAlignment) {
        super(context, b, verticalAlignment);
    }

    public CenterCrossLineSpan(Context context, Uri uri) {
        super(context, uri);
    }

    public CenterCrossLineSpan(Context context, Uri uri, int verticalAlignment) {
        super(context, uri, verticalAlignment);
    }

    public CenterCrossLineSpan(Context context, @DrawableRes int resourceId) {
        super(context, resourceId);
    }

    public CenterCrossLineSpan(Context context, @DrawableRes int resourceId, int verticalAlignment) {
        super(context, resourceId, verticalAlignment);
    }

    public void setMaxSize(int maxSize) {

    }

    public void setTagText(String text) {

    }

    public void setText(String s) {

    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {
        // Without a drawable, drawing falls back to ImageSpan.
        Drawable b = getDrawable();
        if (b == null) {
            super.draw(canvas, text, start, end, x, top, y, bottom, paint);
            return;
        }
        if (fontMetrics == null) {
            fontMetrics = paint.getFontMetricsInt();
        }

        // The midpoint between ascent and descent, raised by baselineOffset. With y=100, ascent
        // −30 and descent 8 this gives 100 + 8 − 19 = 89.
        int baselineY = y + fontMetrics.descent - (fontMetrics.descent - fontMetrics.ascent) / 2 -
                baselineOffset;
        // Centres the drawable on baselineY using its bounds' bottom, clamped so it never starts
        // above the line top. A bottom of 20 gives 79.
        int transY = baselineY - b.getBounds().bottom / 2;
        if (transY < top) {
            transY = top;
        }
        if (mVerticalAlignment == ALIGN_BASELINE) {
            transY -= paint.getFontMetricsInt().descent;
        }
        // Measured in the translated space. With bottom 10 and top −32: 21 + 89 − 10 − 79 = 21.
        // The bar spans the drawable's width and the 1dp just above this y.
        float lineBottomY = (fontMetrics.bottom - fontMetrics.top) / 2 + baselineY - fontMetrics.bottom - transY;
        float lineLeftX = 0;

        canvas.save();
        canvas.translate(marginStart + x, transY);
        b.draw(canvas);

        // An unset textColor is 0, which is fully transparent.
        paint.setColor(textColor);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        canvas.drawRect(lineLeftX, lineBottomY - Util.dipToPixel(PluginRely.getAppContext(), 1),
                lineLeftX + b.getBounds().width(), lineBottomY, paint);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text,
                       int start, int end,
                       Paint.FontMetricsInt fm) {


        Drawable d = getDrawable();
        Rect dBounds = null;
        if (d != null) {
            dBounds = d.getBounds();
        }
        // Drawable height 20 and font height 40 give ascent/top −20 and descent/bottom 0.
        if (fm != null && dBounds != null) {
            fontMetrics = paint.getFontMetricsInt();
            int fontHeight = fontMetrics.bottom - fontMetrics.top;
            int drHeight = dBounds.bottom - dBounds.top;

            int top = drHeight / 2 - fontHeight / 4;
            int bottom = drHeight / 2 + fontHeight / 4;

            fm.ascent = -bottom;
            fm.top = -bottom;
            fm.bottom = top;
            fm.descent = top;
        }
        // With no drawable the width is only the margins.
        return (dBounds == null ? 0 : dBounds.right) + marginStart + marginEnd;
    }

    /**
     * bottomMargin becomes baselineOffset, which raises the drawn image and bar.
     */
    public void setMargin(int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        this.marginStart = leftMargin;
        this.marginEnd = rightMargin;
        this.baselineOffset = bottomMargin;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }
}
