/*
 * Draws a still picture of water. onDraw builds the shape path, clips to it, fills two sine waves
 * from the water level down to the bottom, then strokes the border on top. Every setter just
 * stores a value and invalidates; nothing here moves the waves over time.
 */
package com.torbedor.iReader.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Water in a square or a circle: a front and a behind sine wave, a quarter wave apart, fill the
 * view from its bottom up to the water level, with an optional border around the shape.
 */
public class WaveView extends View {

    /**
     * Half full until setWaterLevelRatio changes it.
     */
    private static final float DEFAULT_WATER_LEVEL_RATIO = 0.5f;
    /**
     * Wave height as a share of the view height: 5% of 200 px is 10 px above and below the level.
     */
    private static final float DEFAULT_AMPLITUDE_RATIO = 0.05f;
    /**
     * Each wave is drawn as 40 straight pieces through 41 points, approximating the sine.
     */
    private static final int SEGMENTS = 40;

    public enum ShapeType {
        CIRCLE,
        SQUARE
    }

    private ShapeType mShapeType = ShapeType.CIRCLE;
    private float mWaterLevelRatio = DEFAULT_WATER_LEVEL_RATIO;
    private final Paint mBehindWavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFrontWavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mWavePath = new Path();
    private final Path mShapePath = new Path();

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        // A stroke width of 0 means no border, because onDraw only strokes when the width is above
        // 0.
        mBorderPaint.setStrokeWidth(0);
    }

    public void setShapeType(ShapeType shapeType) {
        mShapeType = shapeType;
        invalidate();
    }

    public void setWaveColor(int behindWaveColor, int frontWaveColor) {
        mBehindWavePaint.setColor(behindWaveColor);
        mFrontWavePaint.setColor(frontWaveColor);
        invalidate();
    }

    /**
     * How high the water stands, 0 (empty) to 1 (full).
     */
    public void setWaterLevelRatio(float waterLevelRatio) {
        // Not clamped. The level is height × (1 - ratio), so 0.3 on a 200 px view puts it at y
        // 140.
        mWaterLevelRatio = waterLevelRatio;
        invalidate();
    }

    public void setBorder(int width, int color) {
        mBorderPaint.setStrokeWidth(width);
        mBorderPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            return;
        }
        float border = mBorderPaint.getStrokeWidth();
        mShapePath.reset();
        if (mShapeType == ShapeType.SQUARE) {
            // Inset by half the stroke, because a stroke is centred on the path and would
            // otherwise be cut at the edges.
            mShapePath.addRect(border / 2f, border / 2f, width - border / 2f, height - border / 2f, Path.Direction.CW);
        } else {
            // The circle fits the shorter side, minus half the stroke for the same reason.
            mShapePath.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f - border / 2f, Path.Direction.CW);
        }

        canvas.save();
        // Clipping keeps the waves inside the shape; save and restore undo the clip before the
        // border is drawn.
        canvas.clipPath(mShapePath);
        float waterLevel = height * (1 - mWaterLevelRatio);
        float amplitude = height * DEFAULT_AMPLITUDE_RATIO;
        // The behind wave is drawn first so the front wave paints over it; shifting by width / 4
        // offsets it by a quarter wave.
        drawWave(canvas, width, height, waterLevel, amplitude, width / 4f, mBehindWavePaint);
        drawWave(canvas, width, height, waterLevel, amplitude, 0, mFrontWavePaint);
        canvas.restore();

        if (border > 0) {
            canvas.drawPath(mShapePath, mBorderPaint);
        }
    }

    /**
     * One wave length across the width, shifted right by shift pixels, filled down to the bottom.
     */
    private void drawWave(Canvas canvas, int width, int height, float waterLevel, float amplitude, float shift, Paint paint) {
        mWavePath.reset();
        // Runs from the bottom-left corner along the wave to the bottom-right corner, and close
        // fills everything below the wave.
        mWavePath.moveTo(0, height);
        for (int i = 0; i <= SEGMENTS; i++) {
            float x = width * i / (float) SEGMENTS;
            // y grows downward: with shift 0, at x = width / 4 the sine is 1 and the point sits
            // one amplitude below the level.
            float y = waterLevel + amplitude * (float) Math.sin(2 * Math.PI * (x - shift) / width);
            mWavePath.lineTo(x, y);
        }
        mWavePath.lineTo(width, height);
        mWavePath.close();
        canvas.drawPath(mWavePath, paint);
    }
}
