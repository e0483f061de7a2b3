/*
 * A custom view that shows a book cover with rounded corners and sets its height from its width
 * and a ratio. While the inherited animation progress is below 1, it draws a faint rounded
 * background and a default placeholder image. Once a cover bitmap is set and not recycled, it
 * draws that bitmap fading in with the animation, then a radial shadow over it. Pressing tints
 * both images, and any size change resets the shadow geometry.
 */
package com.torbedor.iReader.common.widiget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;

import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.util.CommonUtil;
import com.torbedor.iReader.common.view.CustomAnimationView;
import com.torbedor.iReader.ui.view.widget.roundedimageview.RoundedDrawable;

public class RoundedView extends CustomAnimationView {
    private Paint mBgPaint;//解决当封面背景图为透明的时候的颜色
    private Paint mCoverPaint;
    private RectF mCoverRectF;//圆角的封面尺寸
    private Rect mCoverRect;
    private RoundedDrawable mSourceDrawable;
    private RoundedDrawable mDefaultDrawable;
    /**
     * Corner radius in pixels, converted from 4dp in init and shared by both drawables and the
     * background rectangle.
     */
    private int mRadius;
    /**
     * Width divided by height. onMeasure divides the width by it, so the default 3/4 turns a width
     * of 300 into a height of 400.
     */
    private float mHwRatio = 3f / 4;
    private RadialGradient mCoverGradient;
    private Paint mPaintShaderCover;
    /**
     * Centre and reach of the shadow gradient, recomputed in onSizeChanged.
     */
    private float centerX;
    private float centerY;
    private float radius;
    private boolean needBookCover = true;


    public RoundedView(Context context) {
        super(context);
        init(context);
    }

    public RoundedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RoundedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Called by every constructor. It gives both drawables the same corner radius and loads the
     * placeholder bitmap into the default drawable.
     */
    private void init(Context context) {
        mRadius = CommonUtil.dipToPixel2(context, 4);
        mSourceDrawable = new RoundedDrawable();
        mSourceDrawable.setCornerRadius(mRadius);

        mDefaultDrawable = new RoundedDrawable();
        mDefaultDrawable.setCornerRadius(mRadius);
        mCoverRectF = new RectF();
        mCoverRect = new Rect();
        mCoverPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCoverPaint.setStyle(Paint.Style.FILL);
        mPaintShaderCover = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintShaderCover.setStyle(Paint.Style.FILL);
        mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBgPaint.setColor(CommonUtil.getAlphaColor(0xff222222, 0.1F));
        mBgPaint.setStyle(Paint.Style.FILL);
        mDefaultDrawable.setBitmap(VolleyLoader.getInstance().get(getContext(), R.drawable.icon_cover_default));
    }

    @Override
    public boolean isBmpRecycled() {
        return (mSourceDrawable == null || mSourceDrawable.getSourceBitmap() == null
                || mSourceDrawable.getSourceBitmap().isRecycled());
    }

    public void setCoverDafault() {
        resetAnimation();
        // Clearing the bitmap makes isBmpRecycled return true, so onDraw stops drawing any cover.
        mSourceDrawable.setBitmap(null);
        invalidate();
    }

    public boolean setCoverBitmap(Bitmap bitmap) {
        resetAnimation();
        // Compares by reference, so passing the same Bitmap object again reports no change. Unlike
        // setCoverDafault, this method does not call invalidate.
        boolean changed = mSourceDrawable.getSourceBitmap() != bitmap;
        mSourceDrawable.setBitmap(bitmap);
        return changed;
    }

    public void setHWRatio(float value) {
        // Only takes effect at the next measure pass, since nothing here requests a layout.
        this.mHwRatio = value;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The height spec is ignored, so the height always follows from the width and mHwRatio.
        int height = (int) (width / mHwRatio);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mCoverRect.set(0, 0, getWidth(), getHeight());
        mCoverRectF.set(0, 0, getWidth(), getHeight());

        // The centre is placed using the width for both axes, and the radius is the distance to
        // the bottom-right corner. For a 300x400 view the centre is (90, 82.5) and the radius is
        // sqrt(210² + 317.5²) ≈ 380.7.
        centerX = mCoverRectF.width() * 0.3f;
        centerY = mCoverRectF.width() * 0.275f;
        radius = (float) Math.sqrt((mCoverRectF.width() - centerX) * (mCoverRectF.width() - centerX)
                + (mCoverRectF.height() - centerY) * (mCoverRectF.height() - centerY));
        mCoverGradient = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The placeholder is drawn only while the fade is unfinished, because the cover drawn
        // later would hide it anyway.
        if (mInterpolatedTime < 1) {
            canvas.drawRoundRect(mCoverRectF, mRadius, mRadius, mBgPaint);
            if (mDefaultDrawable.getSourceBitmap() != null) {
                mDefaultDrawable.setBounds(mCoverRect);
                mDefaultDrawable.draw(canvas);
            }
        }

        if (!isBmpRecycled()) {
            if (mCoverAnimation != null) {
                // Lets the animation advance mInterpolatedTime before the alpha below is read.
                mCoverAnimation.onCallDraw(this);
            }
            if (mCoverAnimation != null && mCoverAnimation.hasStarted() && !mCoverAnimation.hasEnded()) {
                // Alpha follows progress during the fade, so a progress of 0.5 gives an alpha of
                // 127. Otherwise the cover is fully opaque.
                mSourceDrawable.setAlpha((int) (255 * mInterpolatedTime));
            } else {
                mSourceDrawable.setAlpha(255);
            }
            mSourceDrawable.setBounds(mCoverRect);
            mSourceDrawable.draw(canvas);
            drawCoverShadow(canvas);
        }
    }

    private void drawCoverShadow(Canvas canvas) {
        if (needBookCover && radius > 0) {
            // The gradient is built on the first draw after each size change, from the geometry at
            // that time, and then reused. A radius above 0 means onSizeChanged has already run with
            // a non-zero size.
            if (mCoverGradient == null) {
                // Fades from transparent at the centre to about 12% black (0x1e = 30/255) at the
                // radius. CLAMP keeps that colour beyond the radius.
                mCoverGradient = new RadialGradient(centerX, centerY, radius, 0X00000000, 0X1e000000, Shader.TileMode.CLAMP);
                mPaintShaderCover.setShader(mCoverGradient);
            }
            // The corners come from SingleBookView.BOOK_ROUND_RADIUS, not from mRadius.
            canvas.drawRoundRect(mCoverRectF, SingleBookView.BOOK_ROUND_RADIUS, SingleBookView.BOOK_ROUND_RADIUS, mPaintShaderCover);
        }
    }

    private void invalidateView() {
        // From API 16, the redraw is scheduled for the next animation frame; older versions
        // invalidate directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            postInvalidateOnAnimation();
        } else {
            invalidate();
        }
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        if (pressed) {
            if (mDefaultDrawable != null) {
                // SRC_ATOP tints only the opaque pixels of each image with the pressed color.
                // Releasing the press removes the filter.
                mDefaultDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.item_book_pressed_color), PorterDuff.Mode.SRC_ATOP));
            }
            mSourceDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.item_book_pressed_color), PorterDuff.Mode.SRC_ATOP));
        } else {
            if (mDefaultDrawable != null) {
                mDefaultDrawable.setColorFilter(null);
            }
            mSourceDrawable.setColorFilter(null);
        }
        invalidateView();
    }
}
