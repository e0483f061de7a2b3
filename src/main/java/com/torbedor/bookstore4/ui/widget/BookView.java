/*
 * Draws a book cover tile. onMeasure derives the height from the width with fixed aspect ratios,
 * and onLayout builds every rect that onDraw reads, together with the gradient geometry. onDraw
 * layers these in order: an optional white fill, shadow drawables, then either an "open library"
 * placeholder with centred text or a default cover crossfading into the real cover, then a radial
 * gradient, a rank badge and edge lines. The crossfade lives in animFraction and the alphas of
 * coverAlphaPaint and coverPaint, which applyFraction sets together. The value comes either from a
 * ValueAnimator or from a direct call. Setters that change geometry call requestLayout so the
 * rects are rebuilt before the next draw.
 */
package com.torbedor.bookstore4.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.Nullable;

import com.torbedor.bookstore4.util.BitmapUtil;
import com.torbedor.bookstore4.util.ResourceUtil;
import com.torbedor.bookstore4.util.Util;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.common.R;
import com.torbedor.iReader.plugin.PluginRely;

public class BookView extends CoverView {
    /**
     * Stored in bookType; the only values this class tests are TYPE_AUDIO, in onMeasure, and
     * TYPE_MAGAZINE, in onDraw.
     */
    public static final int TYPE_NORMAL   = 0;
    public static final int TYPE_AUDIO    = 1; // 音频
    public static final int TYPE_TING     = 2; // 畅听
    public static final int TYPE_CARTOON  = 3; // 漫画
    public static final int TYPE_MAGAZINE = 4; // 杂志

    /**
     * Read once at class load from the app context, so every instance shares them. Together with
     * sBookShadowTop and sBookShadowBottom they are the insets from boundsRect to coverRect when a
     * background drawable is set.
     */
    public static int sBookShadowR      = PluginRely.getAppContext().getResources().getDimensionPixelSize(R
            .dimen.item_book_shadow_r); // 阴影 r
    public static int sBookShadowL      = PluginRely.getAppContext().getResources().getDimensionPixelSize(R
            .dimen.item_book_shadow_lr); // 阴影 l r
    /**
     * Converted from dp once at class load, using the app context's display metrics.
     */
    private static int lineWidthRight   = Util.dipToPixel(PluginRely.getAppContext(), 1.3f); // 右侧线宽度
    private static int bottomLineWidth  = Util.dipToPixel(PluginRely.getAppContext(), 0.2f); // 底部分割线宽度;
    private static int hairlineWidth    = Util.dipToPixel(PluginRely.getAppContext(), 1);
    private static int smallWidth       = Util.dipToPixel(PluginRely.getAppContext(), 3);
    private static int dividerWidth     = Util.dipToPixel(PluginRely.getAppContext(), 2.5f);
    private static int marginSmall      = Util.dipToPixel(PluginRely.getAppContext(), 5);
    private static int paddingSmall     = Util.dipToPixel(PluginRely.getAppContext(), 4);
    private static int paddingMedium    = Util.dipToPixel(PluginRely.getAppContext(), 8);

    static {
        // 结果未使用
        Util.dipToPixel(PluginRely.getAppContext(), 6);
        Util.dipToPixel(PluginRely.getAppContext(), 20);
    }

    /**
     * Pixel shift of each magazine back layer up and to the left, and also the thickness of its
     * top and left strips.
     */
    private static int magazineOffset   = Util.dipToPixel(PluginRely.getAppContext(), 3); // 杂志刊间隙
    public static       int sBookShadowTop    = PluginRely.getAppContext().getResources().getDimensionPixelSize(R
            .dimen.item_book_shadow_top); // 阴影 top
    public static       int sBookShadowBottom = PluginRely.getAppContext().getResources().getDimensionPixelSize(R
            .dimen.item_book_shadow_bottom); // 阴影 bottom
    private int bookType      = TYPE_NORMAL; // 画类型：音频or封面
    private boolean showGradient = true; // 渐变 默认为true
    private boolean rightShadow  = true; // 右边阴影  默认显示
    private boolean leftShadow   = true; // 左边阴影  默认显示
    private boolean showBg       = true; // 是否显示书籍背景阴影(top/right/left/bottom)
    private boolean showWhite    = false; // 显示书籍背景白色
    private boolean showOpenBookLib = false; // 显示进入书库 Item
    private boolean isSingleBook = false; // 是否是单本控件
    private String  openBookLibText; // 进入书库文案
    private float   openBookLibTextWidth; // 进入书库文案的宽度
    //动画相关
    private ValueAnimator coverAnimator;
    /**
     * Fade progress from 0 to 1. onDraw skips the default cover only when this is exactly 1 and
     * coverBitmap is set.
     */
    private float         animFraction;
    //图片相关
    private Bitmap                coverBitmap;     // 封面
    private Bitmap                defaultCover;   // 封面默认图
    private Bitmap                leftShadowBitmap;  // 左侧阴影背景
    private Bitmap             audioShadowBitmap;  // 阴影背景
    /**
     * Cached shader; onLayout nulls it and onDraw rebuilds it lazily from the current center and
     * radius.
     */
    private RadialGradient radialGradient;
    /**
     * Computed in onLayout from coverRect's width and height only, and passed straight to
     * RadialGradient as canvas coordinates.
     */
    float gradientCenterX;
    float gradientCenterY;
    float gradientRadius;
    private Drawable                   backgroundDrawable;  // 背景
    private Drawable                   shadowLeft, shadowRight, shadowTop, shadowBottom; // 阴影
    private boolean                    leftCoverShadow;   // 左边阴影线，不包括背景
    private boolean                    rightLine;         // 右边的一条线
    private boolean                    bottomGradient;     // 渐变
    private boolean                    bottomLine;          // 底部的分割线
    private Resources                  resources;
    private Paint                      coverPaint;          // 绘制书籍封面的画笔
    private Paint                      whitePaint;  // 白色画笔
    private Paint                      textPaint;   //书籍进入书库文字paint
    private Paint.FontMetrics          textFontMetrics; // 书籍进入书库文字paint 用于字体居中
    private Paint                      bgPaint; // 书籍背景画笔
    private Paint                      coverAlphaPaint;  // 默认封面的画笔 透明
    private Paint                      gradientPaint;  // 渐变背景画笔
    private Paint                      bottomShadowPaint;
    private Paint                      bottomLinePaint; // 底部的分割线
    private Paint                      tagPaint;
    /**
     * boundsRect is the whole view, coverRect the cover area inside the shadow insets, and
     * coverDrawRect the centred, smaller default-cover area.
     */
    private Rect                       boundsRect;
    private Rect                       coverRect;
    private RectF                      coverDrawRect;
    private RectF                      rightLineRect;
    private RectF                      leftShadowRect;
    private RectF                      bottomGradientRect;
    private RectF                      bottomLineRect;
    int                                gradientStartColor;
    int                                gradientEndColor;
    // 排行
    private Drawable  rankDrawable;
    private Rect      rankRect;
    private int       rankWidth;
    private int       rankHeight;
    private int       rankRightMargin;
    /**
     * Once set in onDraw it stays on the canvas for the rest of that draw, so the gradient, rank
     * and lines drawn after the cover also get its flags.
     */
    private PaintFlagsDrawFilter    drawFilter;

    // 杂志 背景
    private       Drawable magazineTopLeft;
    private       Drawable magazineBottomLeft;
    private       Drawable magazineTopRight;
    private       Drawable magazineBottomRight;

    public BookView(Context context) {
        this(context, null);
    }

    public BookView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The attributes are read before the paints and rects exist, but nothing uses them until
     * onLayout and onDraw, so the order is not critical.
     */
    public BookView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Styleable indices 2, 3, 1 and 0 feed leftCoverShadow, rightLine, bottomGradient and
        // bottomLine, each defaulting to false.
        TypedArray a = context.obtainStyledAttributes(attrs, com.torbedor.bookstore4.R.styleable.a, defStyleAttr, 0);
        leftCoverShadow = a.getBoolean(2, false);
        rightLine = a.getBoolean(3, false);
        bottomGradient = a.getBoolean(1, false);
        bottomLine = a.getBoolean(0, false);
        // The TypedArray must not be read after recycle, so every attribute is copied into a field
        // first.
        a.recycle();

        resources =getResources();
        coverPaint = ResourceUtil.getPaint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        whitePaint = ResourceUtil.getPaint(Paint.ANTI_ALIAS_FLAG);
        whitePaint.setColor(Color.WHITE);
        textPaint = ResourceUtil.getPaint(Paint.ANTI_ALIAS_FLAG);
        // ARGB colour: the alpha byte 0x59 is 89 of 255, about 35% opacity.
        textPaint.setColor(0x59222222);
        textPaint.setTextSize(Util.dipToPixel(getContext(),13));
        // Cached once for the 13dp size; onDraw's text baseline depends on these, so changing the
        // text size later needs a fresh getFontMetrics.
        textFontMetrics = textPaint.getFontMetrics();
        bgPaint = ResourceUtil.getPaint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setColor(getResources().getColor(R.color.color_fcfcfc));
        coverAlphaPaint = ResourceUtil.getPaint(Paint.ANTI_ALIAS_FLAG);
        gradientPaint = ResourceUtil.getPaint(Paint.ANTI_ALIAS_FLAG);
        bottomShadowPaint = ResourceUtil.getPaint(Paint.ANTI_ALIAS_FLAG);
        bottomLinePaint = ResourceUtil.getPaint(Paint.ANTI_ALIAS_FLAG);
        tagPaint = ResourceUtil.getPaint(Paint.ANTI_ALIAS_FLAG);
        tagPaint.setTextSize(Util.dipToPixel(getContext(),10));
        tagPaint.setColor(resources.getColor(R.color.item_book_tv_tag_operation_color));

        //默认封面和左边阴影
        BitmapDrawable defaultDrawable = (BitmapDrawable) ResourceUtil.getDrawable(R.drawable.cover_default);
        if (defaultDrawable != null) {
            defaultCover = defaultDrawable.getBitmap();
        }
        // A non-bitmap drawable here, or for cover_default above, would throw ClassCastException
        // at the cast; a null result leaves the bitmap field null, and onDraw checks for that.
        BitmapDrawable leftDrawable = (BitmapDrawable) ResourceUtil.getDrawable(R.drawable.book_left_shadow);
        if (leftDrawable != null) {
            leftShadowBitmap = leftDrawable.getBitmap();
        }
        //阴影
        audioShadowBitmap = VolleyLoader.getInstance().get(PluginRely.getAppContext(),
                R.drawable.subcribe_audio_shadow);


        //背景和阴影
        backgroundDrawable = ResourceUtil.getDrawable(R.drawable.base_shadow_bg);
        // Left and top shadows are null-checked in onDraw, while shadowRight and shadowBottom are
        // drawn without a check.
        shadowLeft = ResourceUtil.getDrawable(R.drawable.shadow_left);
        shadowTop = ResourceUtil.getDrawable(R.drawable.shadow_top);
        shadowRight = ResourceUtil.getDrawable(R.drawable.shadow_right);
        shadowBottom = ResourceUtil.getDrawable(R.drawable.shadow_bottom);
        //底部分割线的颜色
        bottomLinePaint.setColor(resources.getColor(R.color.color_book_bottom_line));
        //底部灰色阴影的颜色
        bottomShadowPaint.setColor(resources.getColor(R.color.color_book_bottom_shadow));

        //初始化rect 值
        boundsRect = new Rect();
        coverRect = new Rect();
        coverDrawRect = new RectF();
        rightLineRect = new RectF();
        leftShadowRect = new RectF();
        bottomGradientRect = new RectF();
        bottomLineRect = new RectF();

        new Rect();
        rankRect = new Rect();
        gradientStartColor = resources.getColor(R.color.item_book_cover_gradient_start_color);
        gradientEndColor = resources.getColor(R.color.item_book_cover_gradient_end_color);
        rankWidth = getResources().getDimensionPixelSize(R.dimen.item_book_horizontal_iv_rank_width);
        rankHeight = getResources().getDimensionPixelSize(R.dimen.item_book_horizontal_iv_rank_height);
        rankRightMargin = getResources().getDimensionPixelSize(R.dimen.item_book_horizontal_iv_rank_right_margin);

        // 抗锯齿
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        // Plain colour drawables for the magazine back layers; onDraw sets their bounds on every
        // draw.
        magazineTopLeft = new ColorDrawable(resources.getColor(R.color.color_magazine_bg_one));
        magazineBottomLeft = new ColorDrawable(resources.getColor(R.color.color_magazine_bg_one));
        magazineTopRight = new ColorDrawable(resources.getColor(R.color.color_magazine_bg_two));
        magazineBottomRight = new ColorDrawable(resources.getColor(R.color.color_magazine_bg_two));
    }


    /**
     * 书封,音频,畅听
     */
    public void bindType(int type) {
        // Same as bindType(type, false).
        bindType(type, false);
    }

    public Bitmap getCover(){
        return coverBitmap;
    }


    /**
     * showBg gates the whole shadow and magazine layer in onDraw.
     */
    public void needBg(boolean need) {
        showBg = need;
        requestLayout();
    }
    /**
     * leftShadow and rightShadow set the coverRect insets in onLayout, and rightShadow also picks
     * the 920 or 860 divisor in onMeasure, hence requestLayout.
     */
    public void needLeftShadow(boolean need) {
        leftShadow = need;
        requestLayout();
    }

    public void needRightShadow(boolean need) {
        rightShadow = need;
        requestLayout();
    }
    /**
     * showWhite fills coverRect with bgPaint beneath every other layer.
     */
    public void needWhite(boolean need) {
        showWhite = need;
        requestLayout();
    }

    /**
     * Paints in fixed order, so each later layer covers the earlier ones. White fill and shadows
     * come first, then the placeholder or the cover layers, and finally the right line and bottom
     * line, which appear in both branches.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // When there is no background drawable, coverRect equals boundsRect, so the shadow bounds
        // below collapse to zero width or height.
        if (showWhite) {
            canvas.drawRect(coverRect, bgPaint); //背景白色
        }

        if (showBg) {
            // Magazine: the nested save/translate pairs shift the first pair of strips by one
            // magazineOffset and the second pair by two, up and to the left. Each pair is a
            // full-width top strip plus a left strip, so with magazineOffset 9 px the layers peek
            // out 9 px and 18 px behind the cover. Both restores undo both translations.
            if (bookType == TYPE_MAGAZINE) {
                canvas.save();
                canvas.translate(-magazineOffset, -magazineOffset);
                magazineTopLeft.setBounds(coverRect.left, coverRect.top, coverRect.right, coverRect
                        .top+magazineOffset);
                magazineTopLeft.draw(canvas);
                magazineBottomLeft.setBounds(coverRect.left, coverRect.top+magazineOffset,
                        coverRect.left+magazineOffset, coverRect.bottom);
                magazineBottomLeft.draw(canvas);
                canvas.save();
                canvas.translate(-magazineOffset, -magazineOffset);
                magazineTopRight.setBounds(coverRect.left, coverRect.top, coverRect.right, coverRect
                        .top+magazineOffset);
                magazineTopRight.draw(canvas);
                magazineBottomRight.setBounds(coverRect.left, coverRect.top+magazineOffset,
                        coverRect.left+magazineOffset, coverRect.bottom);
                magazineBottomRight.draw(canvas);
                canvas.restore();
                canvas.restore();
            } else {
                if (shadowLeft != null) {
                    shadowLeft.setBounds(boundsRect.left, coverRect.top, coverRect.left, coverRect.bottom);
                    shadowLeft.draw(canvas);
                }

                if (shadowTop != null) {
                    shadowTop.setBounds(boundsRect.left, boundsRect.top, boundsRect.right, coverRect.top);
                    shadowTop.draw(canvas);
                }
            }

            // Drawn for every book type. The bottom shadow spans the full view width, so it also
            // fills both bottom corners.
            shadowRight.setBounds(coverRect.right, coverRect.top, boundsRect.right, coverRect.bottom);
            shadowRight.draw(canvas);

            shadowBottom.setBounds(boundsRect.left, coverRect.bottom, boundsRect.right, boundsRect.bottom);
            shadowBottom.draw(canvas);
        }

        // Placeholder branch: draws no cover, gradient or rank. It stretches the shadow bitmap
        // over coverRect, paints a white rectangle from the inset corner to coverRect's bottom
        // right, then draws the centred text.
        if (showOpenBookLib) {
            if (!BitmapUtil.isRecycle(audioShadowBitmap)) {
                canvas.drawBitmap(audioShadowBitmap, null, coverRect, whitePaint); //渲染阴影
            }
            canvas.drawRect(boundsRect.left + sBookShadowL, boundsRect.top + sBookShadowTop, coverRect
                    .right, coverRect.bottom, whitePaint); //白底
            // Puts the middle of the text's top-to-bottom box on the view's vertical centre. With
            // height 200, top −12 and bottom 3 this gives 100 + 7.5 − 3 = 104.5. getHeight()/2 is
            // integer division, so height 201 also gives 100.
            float baseY = getHeight() / 2 + (textFontMetrics.bottom - textFontMetrics.top) / 2.f - textFontMetrics.bottom;
            // Measured lazily and cached; showOpenBookLibView resets it to 0 so that new text is
            // measured again.
            if (openBookLibTextWidth == 0 && !Util.isEmpty(openBookLibText)) {
                openBookLibTextWidth = textPaint.measureText(openBookLibText); // 获取字体长度
            }
            if (!Util.isEmpty(openBookLibText)) {
                //居中绘制
                canvas.drawText(openBookLibText, getWidth() / 2 - openBookLibTextWidth / 2, baseY,
                        textPaint);
            }
        } else {
            // The default cover shows while the fade is unfinished or no real cover exists. Its
            // alpha is 1 − animFraction through coverAlphaPaint, and it is also tied to
            // showGradient.
            if (animFraction != 1 || coverBitmap == null) {
                if (defaultCover != null && showGradient) {
                    canvas.drawBitmap(defaultCover, null, coverDrawRect, coverAlphaPaint); //默认封面
                }
            }

            // coverPaint carries both the fade alpha and the pressed tint. The left shadow strip
            // is drawn only over a real cover.
            if (coverBitmap != null) {
                canvas.setDrawFilter(drawFilter);  // 抗锯齿
                canvas.drawBitmap(coverBitmap, null, coverRect, coverPaint); // 真实的封面
                if (leftCoverShadow) {
                    if (leftShadowBitmap != null) {
                        canvas.drawBitmap(leftShadowBitmap, null, leftShadowRect, null); //左侧阴影
                    }
                }
            }


            // The shader is built from the last layout that gives a positive radius.
            if (showGradient && gradientRadius > 0) {
                // Rebuilt here only after onLayout has nulled it, so a new shader is built once
                // per layout. The radius reaches the cover's far corner, and CLAMP holds the end
                // colour anywhere beyond it.
                if (radialGradient == null) {
                    radialGradient = new RadialGradient(gradientCenterX, gradientCenterY, gradientRadius,
                            gradientStartColor, gradientEndColor, Shader.TileMode.CLAMP);
                    gradientPaint.setShader(radialGradient);
                }
                canvas.drawRect(coverRect, gradientPaint); //绘制渐变背景
            }

            // Top-right badge: with coverRect.right 300, rankRightMargin 10 and rankWidth 40, it
            // spans x 250 to 290 and extends rankHeight down from coverRect.top.
            if (rankDrawable != null) { // 榜单排名
                int left = coverRect.right - rankRightMargin - rankWidth;
                int top = coverRect.top;
                int right = coverRect.right - rankRightMargin;
                int bottom = top + rankHeight;
                rankRect.set(left, top, right, bottom);
                rankDrawable.setBounds(rankRect);
                rankDrawable.draw(canvas);
            }
        }

        // Drawn last, so both lines sit above the cover, the gradient and the placeholder.
        if (rightLine) {
            canvas.drawRect(rightLineRect, bottomShadowPaint);
        }
        if (bottomLine) {
            canvas.drawRect(bottomLineRect, bottomLinePaint);
        }
    }

    /**
     * Recomputes every rect from the final size. coverRect is settled first because all the others
     * derive from it.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int w = getWidth();
        int h = getHeight();

        // boundsRect is in view-local coordinates.
        boundsRect.set(0, 0, w, h);
        // Example: w=300, h=400, sBookShadowL=R=10, top 5, bottom 15 with both side shadows gives
        // coverRect (10, 5, 290, 385). Without a background drawable, coverRect is the whole view.
        if (backgroundDrawable != null) {
            //coverRect 定位封面图的位置
            coverRect.set((boundsRect.left + (leftShadow ? sBookShadowL : 0)), (boundsRect.top + sBookShadowTop), (boundsRect.right - (rightShadow ? sBookShadowR
                    : 0)), boundsRect
                    .bottom - sBookShadowBottom);
        } else {
            coverRect.set(boundsRect);
        }

        // The shrink happens before the other rects are derived, so rightLineRect then covers the
        // last lineWidthRight pixels of the narrowed coverRect.
        if (rightLine) {
            coverRect.right -= lineWidthRight;
        }

        if (bottomGradient) {
            // Uses the absolute coverRect.bottom, not its height, with integer math. A bottom of
            // 385 gives 6160 / 19 = 324.
            bottomGradientRect.set(coverRect.left, coverRect.bottom * 16 / 19, coverRect.right, coverRect.bottom);
        }

        if (leftCoverShadow) {
            // The shadow covers the left tenth of the cover; a width of 280 gives a strip 28 px
            // wide.
            leftShadowRect.set(coverRect.left, coverRect.top, coverRect.left + coverRect.width() / 10, coverRect.bottom);
        }

        if (rightLine) {
            rightLineRect.set(coverRect.right - lineWidthRight, coverRect.top, coverRect.right, coverRect.bottom);
        }

        if (bottomLine) {
            // A strip bottomLineWidth high along the cover's bottom edge.
            bottomLineRect.set(coverRect.left, coverRect.bottom - bottomLineWidth, coverRect.right, coverRect
                    .bottom);
        }

        // The right-hand side is int math before widening, so width 280 gives 4200 / 23 = 182. The
        // height is 4/3 of that in floats, so the rect is centred ±91 horizontally and ±121.3
        // vertically.
        final float width = coverRect.width() * 15 / 23;
        coverDrawRect.set(coverRect.centerX() - width / 2, coverRect.centerY() - width * 4 / 3 / 2,
                coverRect.centerX() + width / 2, coverRect.centerY() + width * 4 / 3 / 2);

        // Both center coordinates scale with the width. With w=280 and h=380: center (84, 77),
        // offsets to the far corner 196 and 303, radius √130225 ≈ 360.9.
        gradientCenterX = coverRect.width() * 0.300f;
        gradientCenterY = coverRect.width() * 0.275f;
        gradientRadius = (float) Math.sqrt(
                (coverRect.width() - gradientCenterX) * (coverRect.width() - gradientCenterX) + (coverRect
                        .height() - gradientCenterY) * (coverRect.height() - gradientCenterY));
        // Forces onDraw to rebuild the shader with the new geometry.
        radialGradient = null;
    }

    /**
     * Keeps the given width and computes the height unless it is EXACTLY fixed and the type isn't
     * audio. With width 300 in integer math: single book gives 383. Otherwise, with rightShadow it
     * gives 404, or 323 with bottomGradient (240 × 1240 / 920). Without rightShadow it gives 432.
     * Audio is square except in single-book mode, which takes priority.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // The width is the spec size in every mode, so an UNSPECIFIED spec of 0 yields height 0.
        if (heightMode != MeasureSpec.EXACTLY || bookType == TYPE_AUDIO) {
            if (isSingleBook) {// 单本宽高比为：970，1240
                height = width * 1240 / 970;
            } else {
                height = bottomGradient ? (width * 4 / 5 * 1240 / (rightShadow ? 920 : 860)) : (width * 1240 / (rightShadow ? 920 : 860));
                if (bookType == TYPE_AUDIO) {
                    height = width;
                }
            }
        }

        setMeasuredDimension(width, height);
    }


    /**
     * 重置
     */
    public void resetAnimation() {
        // Cancelling first stops a pending animator update from overwriting fraction 0. At 0 the
        // default cover is opaque and the real cover invisible.
        if (coverAnimator != null) {
            coverAnimator.cancel();
        }
        applyFraction(0);
    }

    /**
     * Drops the cover and rank badge and returns the fade to 0, so only the default cover (when
     * showGradient is set) remains.
     */
    @Override
    public void resetCover() {
        coverBitmap = null;
        rankDrawable = null;
        resetAnimation();
    }


    /**
     * Does not call super, so the drawable is never painted as the view background. Only its
     * nullness is read, in onLayout, and no requestLayout is made here, so the cover inset changes
     * at the next layout.
     */
    @Override
    public void setBackground(Drawable background) {
        backgroundDrawable = background;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            postInvalidateOnAnimation();
        } else {
            postInvalidate();
        }
    }

    /**
     * Sets the cover without a fade.
     */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        setImageBitmap(bitmap, false);
    }

    /**
     * A null drawable clears the default cover, leaving that layer empty in onDraw.
     */
    @Override
    public void setImageDefault(BitmapDrawable defaultCover) {
        if (defaultCover != null) {
            this.defaultCover = defaultCover.getBitmap();
        } else {
            this.defaultCover = null;
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            postInvalidateOnAnimation();
        } else {
            postInvalidate();
        }
    }

    /**
     * Same as the BitmapDrawable overload, but takes the bitmap directly.
     */
    @Override
    public void setImageDefault(Bitmap bitmap) {
        this.defaultCover = bitmap;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            postInvalidateOnAnimation();
        } else {
            postInvalidate();
        }
    }


    /**
     * 全尺寸 单本
     */
    public void setIsSingleBook(boolean isSingleBook) {
        // Single-book mode uses the 970:1240 ratio in onMeasure, ignoring bottomGradient and
        // rightShadow.
        this.isSingleBook = isSingleBook;
        requestLayout();
    }


    /**
     * SRC_ATOP paints the pressed colour over each drawn pixel while keeping the source alpha, so
     * the fade and transparent areas keep their shape. Releasing clears all three filters.
     */
    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        if (pressed) {
            coverPaint.setColorFilter(new PorterDuffColorFilter(resources.getColor(R.color.item_book_pressed_color), PorterDuff.Mode.SRC_ATOP));
            whitePaint.setColorFilter(new PorterDuffColorFilter(resources.getColor(R.color.item_book_pressed_color), PorterDuff.Mode.SRC_ATOP));
            coverAlphaPaint.setColorFilter(new PorterDuffColorFilter(resources.getColor(R.color.item_book_pressed_color), PorterDuff.Mode.SRC_ATOP));
        } else {
            coverPaint.setColorFilter(null);
            coverAlphaPaint.setColorFilter(null);
            whitePaint.setColorFilter(null);
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            postInvalidateOnAnimation();
        } else {
            postInvalidate();
        }


    }


    /**
     * Keeps showGradient true.
     */
    public void setShadow(boolean leftCoverShadow, boolean rightLine, boolean bottomGradient,
                          boolean bottomLine) {
        setShadow(leftCoverShadow, rightLine, bottomGradient, bottomLine, true);
    }

    /**
     * Switches onDraw to the placeholder branch. Nothing in this class sets showOpenBookLib back
     * to false, and this method does not invalidate, so the change shows at the next draw.
     */
    public void showOpenBookLibView(String text) {
        openBookLibText = text;
        openBookLibTextWidth = 0;
        showOpenBookLib = true;
    }

    public void startCoverAnimation() {
        if (coverAnimator == null) {
            // Created once and reused across calls.
            coverAnimator = ValueAnimator.ofFloat(0, 1);
            // A 500 ms ease-in-out fade; each update passes the interpolated fraction to
            // applyFraction.
            coverAnimator.setDuration(500);
            coverAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            coverAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    applyFraction(animation.getAnimatedFraction());
                }
            });
        }

        // It only starts while VISIBLE. Otherwise the fade jumps straight to fraction 1.
        if (getVisibility() == View.VISIBLE) {
            coverAnimator.start();
        } else {
            applyFraction(1);
        }
    }

    /**
     * Sets the two alphas as complements. Fraction 0.5 gives (int)127.5 = 127 to both; fraction 1
     * gives the real cover 255 and the default cover 0.
     */
    private void applyFraction(float fraction) {
        animFraction = fraction;
        coverAlphaPaint.setAlpha((int) ((1 - fraction) * 255));
        coverPaint.setAlpha((int) (fraction * 255));
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            postInvalidateOnAnimation();
        } else {
            postInvalidate();
        }
    }

    /**
     * 书封,音频,畅听
     */
    public void bindType(int type, boolean needBg) {
        // requestLayout because TYPE_AUDIO changes the height in onMeasure.
        bookType = type;
        requestLayout();
    }

    @Override
    public void setImageBitmap(Bitmap bitmap, boolean animate) {
        coverBitmap = bitmap;
        // Without animation the fade jumps straight to fraction 1; a null bitmap leaves the
        // default showing.
        if (animate && coverBitmap != null) {
            startCoverAnimation();
        } else {
            applyFraction(coverBitmap != null ? 1 : 0);
        }
    }

    /**
     * @param showGradient 渐变
     */
    public void setShadow(boolean leftCoverShadow, boolean rightLine, boolean bottomGradient,
                          boolean bottomLine, boolean showGradient) {
        // Needs a new measure and layout: the rects come from onLayout and the bottomGradient
        // height from onMeasure.
        this.leftCoverShadow = leftCoverShadow;
        this.rightLine = rightLine;
        this.bottomGradient = bottomGradient;
        this.bottomLine = bottomLine;
        // showGradient gates both the default cover and the radial overlay in onDraw.
        this.showGradient = showGradient;
        requestLayout();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            postInvalidateOnAnimation();
        } else {
            postInvalidate();
        }
    }
}
