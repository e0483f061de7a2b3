/*
 * Draws a diagonal corner ribbon, a filled band running from the left edge to the top edge of the
 * view, with an optional text label rotated 45 degrees to lie along it. The band's colour and
 * colour filter and the text's colour and size are held on two Paint objects, and their setters
 * trigger a redraw. Drawing is skipped while the view has no size.
 */
package com.torbedor.iReader.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class DiscountCornerView extends View {

    private Paint mPaintBg;
    private Paint mPaintText;
    private Path mPath;
    private Path mPathText;
    private String mStr;

    public DiscountCornerView(Context context) {
        this(context, null);
    }

    public DiscountCornerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiscountCornerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The band lies between the line from the mid-left point to the mid-top point and the line
     * from the bottom-left corner to the top-right corner.
     */
    private void drawBg(Canvas canvas) {
        mPath.reset();
        mPath.moveTo(0.0f, getHeight() / 2);
        mPath.lineTo(0.0f, getHeight());
        mPath.lineTo(getWidth(), 0.0f);
        mPath.lineTo(getWidth() / 2, 0.0f);
        mPath.close();

        canvas.drawPath(mPath, mPaintBg);
    }

    private void drawText(Canvas canvas) {
        if (!TextUtils.isEmpty(mStr)) {
            canvas.save();
            // The baseline applies in the rotated frame; subtracting the font metrics' top and
            // bottom centres the glyphs vertically inside the band.
            float y = (getHeight() + getHeight() - (getHeight() * 1.414f) / 4 - mPaintText.getFontMetrics().bottom -
                    mPaintText.getFontMetrics().top) / 2;
            // Rotating about the bottom-left corner turns the x axis onto the diagonal toward the
            // top-right corner; for a square view, x = width * 1.414 / 2 is the midpoint of that
            // diagonal, where the centred text is anchored.
            canvas.rotate(-45f, 0, getHeight());
            canvas.drawText(mStr, (getWidth() * 1.414f) / 2, y, mPaintText);
            canvas.restore();
        }
    }

    private void init(Context context) {
        mPaintBg = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintText = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintText.setTextAlign(Paint.Align.CENTER);

        mPath = new Path();
        mPathText = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        drawBg(canvas);
        drawText(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setBackgroundColor(int color) {
        mPaintBg.setColor(color);
        invalidate();
    }

    public void setColorFilter(ColorFilter colorFilter) {
        mPaintBg.setColorFilter(colorFilter);
        invalidate();
    }

    public void setText(String text) {
        mStr = text;
        requestLayout();
        invalidate();
    }

    public void setTextColor(int color) {
        mPaintText.setColor(color);
        invalidate();
    }

    public void setTextSize(float size) {
        mPaintText.setTextSize(size);
        requestLayout();
        invalidate();
    }
}
