/*
 * Covers the canvas with a translucent mask everywhere outside a frame rectangle, then strokes the
 * frame's outline. The frame is either supplied through setRect or computed from the display size:
 * 20dp side margins, a height of four thirds of the frame width, and vertical centring. onDraw
 * caches the computed frame on first use, while getRect recomputes it on each call until a frame
 * exists.
 */
package com.torbedor.iReader.common.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.torbedor.iReader.common.util.CommonUtil;
import com.torbedor.iReader.plugin.PluginRely;

public class AlbumBorderView extends View {
    private Rect frame;

    private float LINEOFFSET = 3.0f;
    private float LINEWIDTH = 8.0f;

    private Paint mPaint;
    private int mScreenRate;

    private Rect framingRect;
    private int mMaskColor;
    private int mCornerColor;
    private int mDp20;
    private boolean mIsDraw = true;// 是否可以绘制

    /**
     * The field is static, so every new instance overwrites the value shared by all of them.
     */
    private static float density;

    private Context mContext;


    public AlbumBorderView(Context context) {
        this(context, null);
    }

    public static final int dipToPixel(Context context, int dip) {
        // Truncation after adding 1 rounds up. For example, 20dp at density 2.0 gives 40 + 1 = 41.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) dip, context.getResources().getDisplayMetrics()) + 1);
    }

    /**
     * The same Rect object is reused and overwritten on every call, so callers that keep it will
     * see later recomputations.
     */
    public Rect getFramingRect() {
        int width = PluginRely.getDisplayWidth();
        int height = PluginRely.getDisplayHeight();

        if (framingRect == null) {
            framingRect = new Rect();
        }

        int frameWidth = width - 2 * mDp20;
        // Example: a display width of 1080 with mDp20 = 60 gives frameWidth 960 and frameHeight
        // 1280. With a display height of 1920, spareHeight is 640, so top is 320 and bottom is
        // 1600. If the frame is taller than the display, spareHeight is negative and top goes
        // above zero.
        int frameHeight =  (int) (4 * frameWidth / 3.0f);

        framingRect.left = mDp20;
        framingRect.right = width - mDp20;

        int spareHeight = height - frameHeight;

        framingRect.top = spareHeight / 2;
        framingRect.bottom = spareHeight / 2 + frameHeight;
        return framingRect;
    }

    public AlbumBorderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;

        Resources resources = getResources();
        mPaint = new Paint();
        density = resources.getDisplayMetrics().density;
        // initialize constants
        mScreenRate = (int) (30 * density);
        mMaskColor = 0xa6222222;
        mCornerColor = 0xfffcfcfc;
        mDp20 = CommonUtil.dipToPixel(getContext(), 20);
        // The 2dp stroke width replaces the 8.0f initial value.
        LINEWIDTH = CommonUtil.dipToPixel(getContext(), 2);
    }

    /**
     * Unlike onDraw, this does not store the computed rect in frame.
     */
    public Rect getRect() {
        if (frame == null) {
            return getFramingRect();
        }
        return frame;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (!mIsDraw) {
            return;
        }
        // Once computed, the frame stays cached, so later display size changes only take effect
        // through setRect.
        if (frame == null) {
            frame = getFramingRect();
        }
        if (frame == null) {
            return;
        }

        int width = canvas.getWidth();
        int height = canvas.getHeight();
        mPaint.setColor(mMaskColor);
        mPaint.setStyle(Paint.Style.FILL);

        // Four strips are drawn: a full-width band above the frame, left and right bands level
        // with it, and a full-width band below. Together they leave only the frame's interior
        // unmasked.
        canvas.drawRect(0, 0, width, frame.top, mPaint);
        //边框左侧的遮罩
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, mPaint);


        //边框右侧的遮罩
        canvas.drawRect(frame.right, frame.top, width,
                frame.bottom, mPaint);
        canvas.drawRect(0, frame.bottom, width, height, mPaint);

        // 画出框边
        mPaint.setColor(mCornerColor);
        mPaint.setStrokeWidth(LINEWIDTH);// 线宽
        mPaint.setStyle(Paint.Style.STROKE);
        // A STROKE rect is centred on the frame edges, so half of the line width falls over the
        // mask.
        canvas.drawRect(frame, mPaint);
    }

    public void setRect(Rect rect) {
        // A null rect is ignored. Otherwise the caller's Rect object itself is stored, so later
        // changes the caller makes to it affect later draws.
        if (rect != null) {
            this.frame = rect;
            invalidate();
        }
    }

}
