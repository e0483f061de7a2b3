/*
 * Draws an album title centred together with an arrow bitmap placed right after it, shortening the
 * title with "..." when it would not fit, and can rotate the arrow between 0 and 180 degrees.
 * onMeasure records the size, works out the width left for text once the side borders and the
 * arrow are taken off, and then reapplies the title through setText. setText truncates the title
 * and calls preDraw, which fixes the text baseline and the arrow's rect. onDraw only paints from
 * those stored values. Until the view has a measured size, setText returns without storing
 * anything.
 */
package com.torbedor.iReader.common.widiget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.util.CommonUtil;

public class AlbumNameView extends View {


    /**
     * Duration in milliseconds shared by both arrow animators.
     */
    private static final int  ANIMATION_DURATION = 300;
    private              Paint mTxtPaint;
    private              Paint mBpPaint;
    private              Bitmap mArrow;

    private int mBpWidth;
    private int mBpHeight;
    private int mLeftBorder;
    private int mRightBorder;
    /**
     * Pixels left for title text: the measured width minus both borders and the arrow's width.
     */
    private int mMaxShowWidth;
    private int mWidth;
    private int mHeight;

    private float mBaseLineX;
    private float mBaseLineY;

    private Rect mRect;

    /**
     * mText is what is drawn and may be truncated; mFullText keeps the whole last title so
     * onMeasure can reapply it at a new width.
     */
    private String mText;
    private String mFullText;

    /**
     * Current arrow rotation in degrees, written by whichever animator is running.
     */
    private float mAngle;
    private ValueAnimator mArrowAnimator;
    private ValueAnimator mArrowReverseAnimator;


    public AlbumNameView(Context context) {
        this(context, null);
    }

    public AlbumNameView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlbumNameView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(final Context context) {
        mArrow = VolleyLoader.getInstance().get(context, R.drawable.photo_album_arrow_down);
        mTxtPaint = new Paint();
        mTxtPaint.setStyle(Paint.Style.FILL);
        mTxtPaint.setAntiAlias(true);
        mTxtPaint.setColor(0xb3000000);
        mTxtPaint.setTextSize(CommonUtil.dipToPixel(context, 16));
        mBpPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mBpPaint.setStyle(Paint.Style.FILL);
        // The arrow's size is read once here and used for layout, for the rotation pivot and for
        // mMaxShowWidth.
        mBpWidth = mArrow.getWidth();
        mBpHeight = mArrow.getHeight();
        // Horizontal space reserved at each side (116dp left, 96dp right) and kept free of the
        // title.
        mLeftBorder = CommonUtil.dipToPixel(context, 116);
        mRightBorder = CommonUtil.dipToPixel(context, 96);
        mRect = new Rect();

        mArrowAnimator = ValueAnimator.ofFloat(0, 180);
        mArrowAnimator.setInterpolator(new LinearInterpolator());
        mArrowAnimator.setDuration(ANIMATION_DURATION);
        mArrowAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mAngle = (float) animation.getAnimatedValue();
                invalidate();
            }
        });

        mArrowReverseAnimator = ValueAnimator.ofFloat(180, 0);
        mArrowReverseAnimator.setInterpolator(new LinearInterpolator());
        mArrowReverseAnimator.setDuration(ANIMATION_DURATION);
        mArrowReverseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mAngle = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
    }

    private void preDraw() {
        int w = (int) mTxtPaint.measureText(mText);
        int h = (int) (mTxtPaint.getFontMetrics().descent - mTxtPaint.getFontMetrics().ascent);
        // Centres text and arrow as one block: with a width of 400, text 200 and arrow 20, the
        // text starts at 90 and the arrow at 290.
        mBaseLineX = (mWidth - w - mBpWidth) / 2;
        // Centres the text box vertically, then subtracts the ascent, which is negative, to move
        // from the box's top down to the baseline.
        mBaseLineY = (mHeight - h) / 2 - mTxtPaint.getFontMetrics().ascent;
        int x = (int) (mBaseLineX + w);
        // The arrow is centred vertically on its own, independent of the text's metrics.
        int y = (mHeight - mBpHeight) / 2;
        mRect.set(x, y, x + mBpWidth, y + mBpHeight);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!TextUtils.isEmpty(mText)) {
            canvas.drawText(mText, mBaseLineX, mBaseLineY, mTxtPaint);
            canvas.save();
            canvas.translate(mRect.left, mRect.top);
            // Rotating about the bitmap's centre after the translate turns the arrow in place
            // instead of swinging it around its corner.
            canvas.rotate(mAngle, mBpWidth / 2, mBpHeight / 2);
            canvas.drawBitmap(mArrow, 0, 0, mBpPaint);
            canvas.restore();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
        // Example: a width of 1080 at density 3 reserves 348 + 288 pixels; with a 36px arrow,
        // 408px are left for text.
        mMaxShowWidth = mWidth - mLeftBorder - mRightBorder - mBpWidth;
        // Every measure pass re-applies the current title, or this default text when none is set.
        setText(mFullText == null ? "全部图片" : mFullText);
    }

    public void setText(String s) {
        // A zero value means the view has not been measured yet, so there is no width to truncate
        // against.
        if (mMaxShowWidth == 0 || mWidth == 0 || mHeight == 0) return;
        mFullText = s;
        mText = s;
        int length = mText.length();
        // breakText counts how many leading characters fit into the width left after reserving
        // room for "..."; when the whole title fits, n equals length and no ellipsis is added.
        int n = mTxtPaint.breakText(mText, true, mMaxShowWidth - mTxtPaint.measureText("..."),
                null);
        if (n < length) {
            mText = mText.substring(0, n) + "...";
        }
        preDraw();
    }

    /**
     * true plays the arrow from 180 back to 0 degrees; false plays it from 0 to 180.
     */
    public void startAnimator(boolean isReverse) {
        if (isReverse) {
            mArrowReverseAnimator.start();
        } else {
            mArrowAnimator.start();
        }
    }

}
