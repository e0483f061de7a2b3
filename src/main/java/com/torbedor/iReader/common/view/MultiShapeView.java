/*
 * Draws a bitmap clipped to a circle or a rounded rectangle, with an optional stroked border and
 * an optional placeholder bitmap underneath that fades out while the main bitmap fades in. Setters
 * and the size and layout callbacks store a bitmap and then call preDraw or preDrawBg. Those build
 * a BitmapShader, recompute the border rectangle, the content rectangle and the radii, and call
 * updateShaderMatrix to centre-crop each bitmap into mRcBitmap. onDraw fills the shape with the
 * two shader paints, using mInterpolatedTime from the cover animation as alpha for the crossfade.
 * Both preDraw methods write the same shared geometry fields, and the size and layout callbacks
 * run both again.
 */
package com.torbedor.iReader.common.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.LinearInterpolator;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.util.CommonUtil;

/**
 * 图片形状显示控件，默认圆角矩形，可圆角矩形，可圆形
 */
public class MultiShapeView extends CoverView
{
    
    /**
     * Shape code for the rounded rectangle; it is also the default when the shape attribute is
     * absent.
     */
    public final static int   SHAPE_REC         = 1;
    
    /**
     * Shape code for the circle; any other value makes preDraw leave mRcBitmap and onDraw draw
     * nothing.
     */
    public final static int   SHAPE_CIRCLE      = 2;
    
    private static final int  DEFAULT_BORDER_WIDTH   = 0;
    
    private static final int  DEFAULT_BORDER_COLOR   = 0;
    
    /**
     * Default for the cover_color attribute.
     */
    private static final int  DEFAULT_COVER_COLOR    = Color.parseColor("#40333333");      
    
    private static final int  DEFAULT_ROUND_RADIUS   = 0;
    /**
     * Radius used to fill circles: half the shorter side of mRcBitmap, set in preDraw and
     * preDrawBg.
     */
    private float             mCircleRadius;
    
    /**
     * Stored by the constructor and setCoverColor, and read in this class only by getCoverColor.
     */
    private int               mCoverColor;
    
    private int               mShape;
    
    private int               mBorderWidth;
    
    private int               mBorderColor;
    
    /**
     * Corner radius in pixels for SHAPE_REC, used for both the images and the border.
     */
    private float             mRoundRadius;
    /**
     * Radius of the border circle, on the middle of the stroke. For a 100x80 view with border 4 it
     * is min((80-4)/2, (100-4)/2) = 38.
     */
    private float             mBorderRadius;
    
    protected Paint           mBitmapPaint;
    protected Paint           mBgPaint;
    
    private Paint             mBorderPaint;
    
    /**
     * Main image, drawn on top; mBpBg below is the placeholder drawn under it.
     */
    protected Bitmap          mBitmap;
    private Bitmap              mBpBg;
    
    protected Shader            mBitmapShader;
    private Shader                mBgShader;
    /**
     * Area the images fill: inset from the view by the border, with the inset set by the shape.
     */
    protected RectF           mRcBitmap;
    
    /**
     * Whole view bounds; the rounded-rectangle border is stroked along it.
     */
    private RectF               mRcBorder;
    
    private Matrix              mShaderMatrix;  
    private Matrix              mShaderBgMatrix;
    
    /**
     * Draw filter set on the canvas in onDraw; it adds anti-aliasing and bitmap filtering to every
     * paint drawn there.
     */
    private PaintFlagsDrawFilter pfd;
    
    /**
     * Crossfade progress from 0 to 1. At 1 the main bitmap is fully opaque. animIsRunning is true
     * from onAnimationStart until the end or cancel callback.
     */
    private float                mInterpolatedTime      = 0;
    private boolean             animIsRunning          = false;
    private boolean             mIsPressed;
    
    private ValueAnimator        mCoverAnimation;
    /**
     * Used by setImageResource to reach the resources.
     */
    private Context              mContext;
    
    public MultiShapeView(Context context)
    {
        this(context, null);
    }
    
    public MultiShapeView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }
    
    /**
     * Returns a BitmapDrawable's own bitmap. A ColorDrawable becomes a 1x1 bitmap that the shader
     * stretches. Other drawables are rendered at their intrinsic size. Returns null for a null
     * drawable, for one without a positive intrinsic size, or on OutOfMemoryError.
     */
    private Bitmap getBitmapFromDrawable(Drawable drawable)
    {
        if (drawable == null)
        {
            return null;
        }
        
        if (drawable instanceof BitmapDrawable)
        {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        
        try
        {
            Bitmap bitmap;
            
            if (drawable instanceof ColorDrawable)
            {
                bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            } else
            {
                // Drawables without a positive intrinsic size make createBitmap throw
                // IllegalArgumentException, which the catch below turns into null.
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            }
            
            Canvas canvas = new Canvas(bitmap);
            // The bounds cover the whole bitmap, so the drawable paints every pixel; a
            // ColorDrawable fills its single pixel with its color.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (OutOfMemoryError e)
        {
            return null;
        } catch (IllegalArgumentException e)
        {
            return null;
        }
    }
    
    /**
     * Called at the end of the three-argument constructor, after the attributes are read, so the
     * border paint takes the parsed color and width.
     */
    private void init()
    {
        mBitmapPaint = CommonUtil.getPaint(Paint.ANTI_ALIAS_FLAG);
        mBgPaint = CommonUtil.getPaint(Paint.ANTI_ALIAS_FLAG);
        mBorderPaint = CommonUtil.getPaint(Paint.ANTI_ALIAS_FLAG);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(mBorderColor);
        mBorderPaint.setStrokeWidth(mBorderWidth);
        mRcBitmap = new RectF();
        mRcBorder = new RectF();
        mShaderMatrix = new Matrix();
        mShaderBgMatrix = new Matrix();
        // Clears no flags and sets anti-alias and bitmap filtering.
        pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }
    
    /**
     * Rebuilds the main shader and the geometry for the current size. It returns at once while
     * mBitmap is null, so the geometry and invalidate wait for a bitmap.
     */
    private void preDraw()
    {
        if (mBitmap == null)
        {
            return;
        }
        mBitmapShader = new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        mBitmapPaint.setShader(mBitmapShader);
        mRcBorder.set(0, 0, getWidth(), getHeight());
        mBorderRadius = Math.min((mRcBorder.height() - mBorderWidth) / 2f, (mRcBorder.width() - mBorderWidth) / 2f);
        
        // A circle is inset by a full border width on each side: a 100x100 view with border 4
        // gives 4..96, a radius of 46, just inside a stroke centred at 48. A rectangle is inset by
        // half the width in integer division, so border 5 insets by 2.
        if (mShape == SHAPE_CIRCLE)
        {
            mRcBitmap.set(mBorderWidth, mBorderWidth, mRcBorder.width() - mBorderWidth, mRcBorder.height() - mBorderWidth);
        } else if (mShape == SHAPE_REC)
            mRcBitmap.set(mBorderWidth / 2, mBorderWidth / 2, mRcBorder.width() - mBorderWidth / 2, mRcBorder.height() - mBorderWidth / 2);
        
        // Shorter half-side of the content area, so a non-square view still gets a round circle.
        mCircleRadius = Math.min(mRcBitmap.height() / 2, mRcBitmap.width() / 2);
        updateShaderMatrix();
        invalidate();
    }
    
    /**
     * Builds the placeholder shader with the same geometry steps as preDraw. It also rewrites the
     * shared rectangles and radii, and updateShaderMatrix refreshes both matrices.
     */
    private void preDrawBg()
    {
        if (mBpBg == null)
        {
            return;
        }
        mBgShader = new BitmapShader(mBpBg, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        mBgPaint.setShader(mBgShader);
        mRcBorder.set(0, 0, getWidth(), getHeight());
        mBorderRadius = Math.min((mRcBorder.height() - mBorderWidth) / 2f, (mRcBorder.width() - mBorderWidth) / 2f);
        
        if (mShape == SHAPE_CIRCLE)
        {
            mRcBitmap.set(mBorderWidth, mBorderWidth, mRcBorder.width() - mBorderWidth, mRcBorder.height() - mBorderWidth);
        } else if (mShape == SHAPE_REC)
            mRcBitmap.set(mBorderWidth / 2, mBorderWidth / 2, mRcBorder.width() - mBorderWidth / 2, mRcBorder.height() - mBorderWidth / 2);
        mCircleRadius = Math.min(mRcBitmap.height() / 2, mRcBitmap.width() / 2);
        updateShaderMatrix();
        invalidate();
    }
    
    /**
     * @param animate true显示动画, false不显示动画.
     */
    @Override
    public void setImageBitmap(Bitmap bm, boolean animate)
    {
        mBitmap = bm;
        preDraw();
        // A fade starts only when requested and none is running. Otherwise time jumps to 1 so the
        // new bitmap shows opaque; a fade that is running overwrites it on its next update.
        if (animate && !animIsRunning)
        {
            startCoverAnimation();
        } else
        {
            mInterpolatedTime = 1;
        }
    }
    
    /**
     * Centre-crops each bitmap: it scales the bitmap to cover mRcBitmap and centres the overflow,
     * so parts fall outside the shape rather than leaving gaps.
     */
    private void updateShaderMatrix()
    {
        float scale;
        float dx = 0;
        float dy = 0;
        
        mShaderMatrix.set(null);
        mShaderBgMatrix.set(null);
        
        mShaderMatrix.reset();
        mShaderBgMatrix.reset();
        
        if (mBitmap != null)
        {
            // The cross-products compare aspect ratios without division. Bitmap 200x100 into a
            // 100x100 area: 200*100 > 100*100, so scale = 100/100 = 1 and dx = (100-200)/2 = -50,
            // which shifts the bitmap left so its middle shows.
            if (mBitmap.getWidth() * mRcBitmap.height() > mRcBitmap.width() * mBitmap.getHeight())
            {
                scale = mRcBitmap.height() / mBitmap.getHeight();
                dx = (mRcBitmap.width() - mBitmap.getWidth() * scale) * 0.5f;
            } else
            {
                scale = mRcBitmap.width() / mBitmap.getWidth();
                dy = (mRcBitmap.height() - mBitmap.getHeight() * scale) * 0.5f;
            }
            if (mBitmapShader != null)
            {
                mShaderMatrix.setScale(scale, scale);
                // The offset is snapped to whole pixels by adding 0.5 and truncating, then shifted
                // to the top-left corner of mRcBitmap.
                mShaderMatrix.postTranslate((int) (dx + 0.5f) + mRcBitmap.left, (int) (dy + 0.5f) + mRcBitmap.top);
                mBitmapShader.setLocalMatrix(mShaderMatrix);
            }
        }
        
        if (mBpBg != null)
        {
            // The offsets are cleared because the main-bitmap block may have left dx or dy set.
            dx = 0;
            dy = 0;
            if (mBpBg.getWidth() * mRcBitmap.height() > mRcBitmap.width() * mBpBg.getHeight())
            {
                scale = mRcBitmap.height() / mBpBg.getHeight();
                dx = (mRcBitmap.width() - mBpBg.getWidth() * scale) * 0.5f;
            } else
            {
                scale = mRcBitmap.width() / mBpBg.getWidth();
                dy = (mRcBitmap.height() - mBpBg.getHeight() * scale) * 0.5f;
            }
            if (mBgShader != null)
            {
                mShaderBgMatrix.setScale(scale, scale);
                mShaderBgMatrix.postTranslate((int) (dx + 0.5f) + mRcBitmap.left, (int) (dy + 0.5f) + mRcBitmap.top);
                mBgShader.setLocalMatrix(mShaderBgMatrix);
            }
        }
    }
    
    public int getBorderColor()
    {
        return mBorderColor;
    }
    
    public int getBorderWidth()
    {
        return mBorderWidth;
    }
    
    public int getCoverColor()
    {
        return mCoverColor;
    }
    
    public float getRoundRadius()
    {
        return mRoundRadius;
    }
    
    public int getShape()
    {
        return mShape;
    }
    
    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // Cancelling runs the listener's cancel callback, which sets time to 1 and clears the
        // background.
        if(animIsRunning)
        {
            if (mCoverAnimation != null)
            {
                mCoverAnimation.cancel();
            }
        }
    }
    
    @Override
    protected void onDraw(Canvas canvas)
    {
        canvas.setDrawFilter(pfd);
        if (mShape == SHAPE_CIRCLE)
        {
            // The placeholder is drawn first so the main bitmap lies over it. During a fade their
            // alphas mirror each other: at time 0.25 the placeholder gets 191 and the main bitmap
            // 63.
            if (mBpBg != null)
            {
                if (mBitmap != null && animIsRunning)
                {
                    mBgPaint.setAlpha((int) ((1 - mInterpolatedTime) * 255));
                } else
                {
                    mBgPaint.setAlpha(255);
                }
                
                // Circles are centred on the view, with the centre taken by integer division.
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, mCircleRadius, mBgPaint);
            }
            if (mBitmap != null)
            {
                if (animIsRunning)
                {
                    mBitmapPaint.setAlpha((int) (mInterpolatedTime * 255));
                } else
                {
                    // Outside a fade the main bitmap is fully opaque, whatever mInterpolatedTime
                    // holds.
                    mBitmapPaint.setAlpha(255);
                }
                
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, mCircleRadius, mBitmapPaint);
            }
            
            // The border is drawn last, over both images; with the default color 0, which is fully
            // transparent, it leaves no mark.
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, mBorderRadius, mBorderPaint);
            
        } else if (mShape == SHAPE_REC)
        {
            // On devices whose Build.MANUFACTURER matches this string, the rectangle is drawn
            // without shaders, rounding or border: each bitmap is stretched into mRcBitmap with
            // drawBitmap.
            if ("GIONEE".equalsIgnoreCase(Build.MANUFACTURER))
            {
                if (mBpBg != null)
                {
                    if (mBitmap != null && animIsRunning)
                    {
                        mBgPaint.setShader(null);
                        mBgPaint.setAlpha((int) ((1 - mInterpolatedTime) * 255));
                    } else
                    {
                        mBgPaint.setAlpha(255);
                    }
                    
                    canvas.drawBitmap(mBpBg, null, mRcBitmap, mBgPaint);
                }
                
                if (mBitmap != null)
                {
                    // The removed shader stays off the paint until preDraw or preDrawBg sets it
                    // again.
                    mBitmapPaint.setShader(null);
                    // Here and below, alpha follows mInterpolatedTime whether or not a fade runs.
                    // That is why setImageBitmap without animation and setImageResource set it to
                    // 1.
                    mBitmapPaint.setAlpha((int) (mInterpolatedTime * 255));
                    
                    canvas.drawBitmap(mBitmap, null, mRcBitmap, mBitmapPaint);
                }
            } else
            {
                if (mBpBg != null)
                {
                    if (mBitmap != null && animIsRunning)
                    {
                        mBgPaint.setAlpha((int) ((1 - mInterpolatedTime) * 255));
                    } else
                    {
                        mBgPaint.setAlpha(255);
                    }
                    canvas.drawRoundRect(mRcBitmap, mRoundRadius, mRoundRadius, mBgPaint);
                }
                
                if (mBitmap != null)
                {
                    mBitmapPaint.setAlpha((int) (mInterpolatedTime * 255));
                    canvas.drawRoundRect(mRcBitmap, mRoundRadius, mRoundRadius, mBitmapPaint);
                }
                // The border follows the full view bounds with the same corner radius.
                canvas.drawRoundRect(mRcBorder, mRoundRadius, mRoundRadius, mBorderPaint);
            }
        }
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        // Geometry is recomputed on every layout pass, not only when the size changes.
        preDraw();
        preDrawBg();
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // getDefaultSize takes the spec size for EXACTLY and AT_MOST, so wrap_content fills the
        // space offered.
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        preDraw();
        preDrawBg();
    }
    
    public void resetAnimation()
    {
        if (mCoverAnimation != null)
        {
            // cancel runs the cancel callback, which sets time to 1; the assignment after it puts
            // time back to 0 so the main bitmap starts transparent.
            mCoverAnimation.cancel();
            mCoverAnimation = null;
        }
        
        mInterpolatedTime = 0;
    }
    
    @Override
    public void resetCover()
    {
        // Drops the main bitmap and its shader, so onDraw shows only the placeholder and the
        // border.
        mBitmap = null;
        mBitmapShader = null;
        mBitmapPaint.setShader(null);
        invalidate();
        super.resetCover();
    }
    
    public void setBgBitmap(Bitmap bp){
        mBpBg = bp;
        preDrawBg();
    }
    
    public void setBgDrawable(Drawable drawable){
        mBpBg = getBitmapFromDrawable(drawable);
        preDrawBg();
    }
    
    public void setBorderColor(int borderColor)
    {
        if (borderColor == mBorderColor)
        {
            return;
        }
        
        mBorderColor = borderColor;
        mBorderPaint.setColor(borderColor);
        invalidate();
    }
    
    public void setBorderWidth(int borderWidth)
    {
        if (borderWidth == mBorderWidth)
        {
            return;
        }
        
        // Both preDraw methods run again because the content insets and the radii depend on the
        // border width.
        mBorderWidth = borderWidth;
        mBorderPaint.setStrokeWidth(borderWidth);
        preDraw();
        preDrawBg();
        invalidate();
    }
    
    public void setCoverColor(int coverColor)
    {
        if (coverColor == mCoverColor)
            return;
        mCoverColor = coverColor;
    }
    
    @Override
    public void setImageBitmap(Bitmap bm)
    {
        setImageBitmap(bm, false);
    }
    
    @Override
    public void setImageDefault(Bitmap bm)
    {
        // The default bitmap is also used as the placeholder drawn under the main image.
        super.setImageDefault(bm);
        setBgBitmap(bm);
    }
    
    public void setImageDrawable(Drawable drawable)
    {
        // The drawable's bitmap is stored as the placeholder mBpBg, not as mBitmap.
        mBpBg = getBitmapFromDrawable(drawable);
        preDrawBg();
    }
    
    public void setImageResource(int id)
    {
        // Id 0 skips loading, and a failed lookup is only logged; in both cases mBitmap keeps its
        // old value. Geometry is rebuilt and time set to 1 so the bitmap shows opaque.
        if (id != 0)
        {
            try
            {
                mBitmap = getBitmapFromDrawable(mContext.getResources().getDrawable(id));
            } catch (Exception e)
            {
                Log.w("MultiShapeView", "Unable to find resource: " + id, e);
            }
        }
        preDraw();
        mInterpolatedTime = 1;
    }
    
    @Override
    public void setPressed(boolean pressed)
    {
        super.setPressed(pressed);
        
        if (pressed)
        {
            // SRC_ATOP tints only pixels the image paints already cover. The border paint is left
            // untinted.
            mBitmapPaint.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.item_pressed_color), PorterDuff.Mode.SRC_ATOP));
            mBgPaint.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.item_pressed_color), PorterDuff.Mode.SRC_ATOP));
        } else
        {
            mBitmapPaint.setColorFilter(null);
            mBgPaint.setColorFilter(null);
        }
        invalidate();
    }
    
    public void setRoundRadius(float roundRadius)
    {
        // When mBitmap is null, preDraw returns before invalidate, so the new radius shows at the
        // next redraw.
        mRoundRadius = roundRadius;
        preDraw();
    }
    
    public void setShape(int shape)
    {
        // A shape change needs new insets, which preDraw computes only when mBitmap is set.
        mShape = shape;
        preDraw();
    }
    
    public void startCoverAnimation()
    {
        // Any earlier fade is cancelled first, leaving time at 0.
        resetAnimation();
        mCoverAnimation = ValueAnimator.ofFloat(0, 1);
        // The fade runs 0 to 1 over 1000 ms at a constant rate.
        mCoverAnimation.setDuration(1000);
        mCoverAnimation.setInterpolator(new LinearInterpolator());
        mCoverAnimation.addListener(new Animator.AnimatorListener()
        {
            
            @Override
            public void onAnimationCancel(Animator animation)
            {
                animIsRunning = false;
                mInterpolatedTime = 1;
                // A cancelled fade jumps to the finished state: the main bitmap is opaque and the
                // view background is cleared.
                setBackgroundDrawable(null);
                invalidate();
            }
            
            @Override
            public void onAnimationEnd(Animator animation)
            {
                animIsRunning = false;
                // Time is not set here because the last update already delivered fraction 1.
                setBackgroundDrawable(null);
            }
            
            @Override
            public void onAnimationRepeat(Animator animation)
            {
                
            }
            
            @Override
            public void onAnimationStart(Animator animation)
            {
                animIsRunning = true;
            }
        });
        
        mCoverAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                // Each frame stores the fraction and redraws, which drives the alphas in onDraw.
                mInterpolatedTime = animation.getAnimatedFraction();
                invalidate();
            }
        });
        mCoverAnimation.start();
    }
    
    public MultiShapeView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, com.vellelor.iReaderFree.mine.R.styleable.attrIdsThree, defStyle, 0);
        mContext = context;
        mBorderColor = a.getColor(com.vellelor.iReaderFree.mine.R.styleable.attrIdsThree_border_color, DEFAULT_BORDER_COLOR);
        mCoverColor = a.getColor(com.vellelor.iReaderFree.mine.R.styleable.attrIdsThree_cover_color, DEFAULT_COVER_COLOR);
        mBorderWidth = a.getDimensionPixelSize(com.vellelor.iReaderFree.mine.R.styleable.attrIdsThree_border_width, DEFAULT_BORDER_WIDTH);
        mShape = a.getInteger(com.vellelor.iReaderFree.mine.R.styleable.attrIdsThree_shape, SHAPE_REC);
        // The radius is read as a pixel size, so dimension values are rounded to whole pixels.
        mRoundRadius = a.getDimensionPixelSize(com.vellelor.iReaderFree.mine.R.styleable.attrIdsThree_round_radius, DEFAULT_ROUND_RADIUS);
        a.recycle();
        // init runs last because it reads the border color and width parsed above.
        init();
    }
    
}
