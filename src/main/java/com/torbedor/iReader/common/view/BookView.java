/*
 * Draws a book cover inside a view: shadow drawables frame a cover rectangle, a default logo sits
 * centred in it, the loaded cover bitmap fills it, and a radial gradient lies over both, with
 * optional left, right and bottom-line effects. onLayout calls initRect, which derives every
 * rectangle and the gradient geometry from the view size and the shadow flags, and onDraw paints
 * its layers in a fixed order from those rectangles. Setters for the shadow, size and type flags
 * call requestLayout so the rectangles or height are rebuilt before the next draw. The cover and
 * the default logo crossfade through the shared value mT, which updatePaint writes into the alpha
 * of both paints, either at once or through a 500 ms animator.
 */
package com.torbedor.iReader.common.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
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
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.Nullable;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.util.CommonUtil;
import com.torbedor.iReader.plugin.PluginRely;

/**
 * 书籍封面
 */
public class BookView extends CoverView
{
	
	/**
	 * Length in milliseconds of the cover fade run by startCoverAnimation.
	 */
	private static final int	ANIM_DURATION = 500;

	// 书籍类型
	public static final int	TYPE_NORMAL	= 0;
	public static final int	TYPE_AUDIO	= 1;
	public static final int	TYPE_TING		= 2;
	public static final int	TYPE_CARTOON	= 3;
	/**
	 * In the code shown, TYPE_AUDIO gives a square height in onMeasure, TYPE_MAGAZINE makes drawBg
	 * skip the left and top bands, and TYPE_CARTOON picks its own tag colour in bindType.
	 */
	public static final int	TYPE_MAGAZINE = 4;

	private Resources			mResources;	

	/** 本地书籍资源 **/
	// 封面
	private Bitmap				mBpCover;
	// 默认封面
	private Bitmap				mBpDefault;
	// 封面左阴影
	private Bitmap				mBpLeftShadow;

	/** 标记资源 **/
	// 背景
	private Drawable			mDrawableTag;
	// 文字
	private String				mStrTag;
	// 背景边框
	private Rect				mRcTag;
	// 基线
	private int					mTagBaseline;
	// 文字起始位置
	private int					mTagStartX;
	private Paint				mPaintTag;

	// 排名
	private Drawable			mDrawableRank;
	private Rect				mRcRank;
	
	/** 公用阴影 **/
	// 背景阴影
	private Drawable			mDrawableBg;
	
	// 封面左阴影
	private RectF				mRcLeftShadow;
	
	// 底部阴影
	private RectF				mRcBottomShadow;
	
	// 右阴影
	private RectF				mRcRightShadow;
	
	// 行距线
	private RectF				mRcBottomLine;
	
	private Rect				mRcBounds;			// 整体的Bounds(包括阴影)
	private Rect				mRcBook;			// 封面Bounds(不包括阴影)
	private RectF				mRcLogo;			// 默认封面Bounds
	/**
	 * Set on the canvas before the cover bitmap is drawn; it clears no flags and turns on
	 * anti-aliasing and bitmap filtering.
	 */
	private PaintFlagsDrawFilter pfd;
	
	private Drawable			mDrawableLeft;		// 左阴影
	private Drawable			mDrawableTop;		// 上阴影
	private Drawable			mDrawableRight;		// 右阴影
	private Drawable			mDrawableBottom;	// 底部阴影

	// 封面阴影color
	int							centerColor;
	int							edgeColor;
	private Paint				mPaintShaderCover;
	/**
	 * Built lazily in drawCoverShadow and set back to null by initRect, so a new size yields a
	 * gradient with the new centre and radius.
	 */
	private RadialGradient		mCoverGradient;
	/**
	 * Distance from the gradient centre to the cover's far corner, so edgeColor is reached there;
	 * it is 0 only for a 0 by 0 cover, which drawCoverShadow skips.
	 */
	float						radius;
	float						centerX;
	float						centerY;

	/**
	 * updatePaint keeps this alpha and the default paint's alpha complementary; setPressed adds or
	 * removes a tint on both.
	 */
	private Paint				mPaintCover;
	private Paint				mPaintDefault;
	private Paint				mPaintRightShadow;
	private Paint				mPaintBottomLine;
	/**
	 * Crossfade progress from 0 (default logo only) to 1 (cover only).
	 */
	private float				mT;
	/**
	 * Created on the first startCoverAnimation and reused afterwards; resetAnimation cancels it.
	 */
	private ValueAnimator		mCoverAnimator;

	// 行距线
	private boolean				needBottomLine;
	// 底部阴影
	private boolean				needBottomEffect;
	// 左阴影，闭合封面
	private boolean				needLeftEffect;
	// 右阴影
	private boolean				needRightEffect;
	// 封面本身阴影，默认true
	private boolean				needBookCover = true;

	private int					mType = TYPE_NORMAL;	// 书籍类型
	private boolean				mIsPlaying = false;
	private boolean				mNeedRightShadow = true;	// 设置右阴影,通过它来控制图片的比例
	/**
	 * When false, initRect does not inset the cover's left edge by the left shadow width.
	 */
	private boolean				mNeedLeftShadow = true;
	/**
	 * Read only by drawBg; initRect still insets the cover by the shadow sizes when this is false.
	 */
	private boolean				mNeedBg = true;
	/** 右侧影子W **/
	private static int			sBookShadowR = PluginRely.getAppContext().getResources().getDimensionPixelSize(R.dimen.item_book_shadow_r);
	/** 左侧影子W **/
	private static int			sBookShadowL = PluginRely.getAppContext().getResources().getDimensionPixelSize(R.dimen.item_book_shadow_lr);
	/** 上侧影子H **/
	private static int			sBookShadowTop = PluginRely.getAppContext().getResources().getDimensionPixelSize(R.dimen.item_book_shadow_top);
	/** 下侧影子H **/
	private static int			sBookShadowBottom = PluginRely.getAppContext().getResources().getDimensionPixelSize(R.dimen.item_book_shadow_bottom);
	/** 右侧影子W **/
	private static int			sRightShadowWidth = CommonUtil.dipToPixel(PluginRely.getAppContext(),1.3F);
	/** 底部线H **/
	private static int			sBottomLineHeight = CommonUtil.dipToPixel(PluginRely.getAppContext(),0.2F);
	/** TAGH或W **/
	private static int			sTagPaddingTB = CommonUtil.dipToPixel(PluginRely.getAppContext(),1);
	/**
	 * Converted once when the class loads, from dp to pixels with the application context's
	 * density.
	 */
	private static int			sTagPaddingLR = CommonUtil.dipToPixel(PluginRely.getAppContext(),3);
	private static int			sTagPaddingTBTING = CommonUtil.dipToPixel(PluginRely.getAppContext(),3);
	private static int			sTagPaddingLRTING = CommonUtil.dipToPixel(PluginRely.getAppContext(),6);
	private static int			sTagPaddingTBCartoon = CommonUtil.dipToPixel(PluginRely.getAppContext(),2.5f);
	private static int			sTagPaddingLRCartoon = CommonUtil.dipToPixel(PluginRely.getAppContext(),5);
	private static int			sTagMarginBottom = CommonUtil.dipToPixel(PluginRely.getAppContext(),4);
	private static int			sTagMarginBottomCartoon = CommonUtil.dipToPixel(PluginRely.getAppContext(),8);
	private static int			sTagMarginRight = CommonUtil.dipToPixel(PluginRely.getAppContext(),6);
	/**
	 * Per instance, unlike the static sizes around it; setVoiceWH overwrites it.
	 */
	private int					sVoiceDrawableWH = CommonUtil.dipToPixel(PluginRely.getAppContext(),20);
	private static int			sBookMagazineBgDxDy = CommonUtil.dipToPixel(PluginRely.getAppContext(),3);
	// 单本书籍
	private boolean				mIsSingleBook = false;

	public BookView(Context context)
	{
		this(context, null);
	}

	public BookView(Context context, @Nullable AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public BookView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		init();
	}

	/**
	 * Allocates the paints and every rectangle once, so layout and drawing reuse them. A null
	 * drawable from a lookup leaves its field null; for the default and left-shadow bitmaps the
	 * matching draw step then draws nothing.
	 */
	private void init()
	{
		mResources = getResources();
		mPaintCover = CommonUtil.getPaint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
		mPaintDefault = CommonUtil.getPaint(Paint.ANTI_ALIAS_FLAG);
		mPaintShaderCover = CommonUtil.getPaint(Paint.ANTI_ALIAS_FLAG);
		mPaintRightShadow = CommonUtil.getPaint(Paint.ANTI_ALIAS_FLAG);
		mPaintBottomLine = CommonUtil.getPaint(Paint.ANTI_ALIAS_FLAG);

		BitmapDrawable bmpDraw = (BitmapDrawable)CommonUtil.getDrawable(R.drawable.cover_default);
		if (bmpDraw != null)
		{
			mBpDefault = bmpDraw.getBitmap();
		}

		bmpDraw = (BitmapDrawable)CommonUtil.getDrawable(R.drawable.book_left_shadow);
		if (bmpDraw != null)
		{
			mBpLeftShadow = bmpDraw.getBitmap();
		}
		mDrawableBg = CommonUtil.getDrawable(R.drawable.base_shadow_bg);
		mDrawableLeft = CommonUtil.getDrawable(R.drawable.shadow_left);
		mDrawableTop = CommonUtil.getDrawable(R.drawable.shadow_top);
		mDrawableRight = CommonUtil.getDrawable(R.drawable.shadow_right);
		mDrawableBottom = CommonUtil.getDrawable(R.drawable.shadow_bottom);

		mRcBounds = new Rect();
		mRcBook = new Rect();
		mRcLogo = new RectF();
		mRcRightShadow = new RectF();
		mRcLeftShadow = new RectF();
		mRcBottomShadow = new RectF();
		mRcBottomLine = new RectF();
		mRcTag = new Rect();
		mRcRank = new Rect();

		// Start and end colours of the cover gradient, read once at construction.
		centerColor = mResources.getColor(R.color.item_book_cover_gradient_start_color);
		edgeColor = mResources.getColor(R.color.item_book_cover_gradient_end_color);
		pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		// Every layout pass rebuilds the rectangles, so any change to the geometry flags must be
		// followed by requestLayout.
		initRect(getWidth(), getHeight());
	}

	private void initRect(int w, int h)
	{
		mRcBounds.set(0, 0, w, h);
		if (mDrawableBg != null)
		{
			// Insets apply only when a background drawable exists; the left and right insets
			// follow their flags, while the top and bottom insets always apply.
			mRcBook.set(mRcBounds.left + (mNeedLeftShadow ? sBookShadowL : 0), mRcBounds.top + sBookShadowTop, mRcBounds.right - (mNeedRightShadow ? sBookShadowR : 0), mRcBounds.bottom - sBookShadowBottom);
		}
		else
		{
			mRcBook.set(mRcBounds);
		}
		
		if (needRightEffect)
		{
			// The right effect narrows the cover itself, so the strip set below lies inside the
			// narrowed cover.
			mRcBook.right -= sRightShadowWidth;
		}

		if (needBottomEffect)
		{
			// The top is 16/19 of the cover's bottom coordinate in view space, truncated: a bottom
			// of 190 gives a band from 160 to 190.
			mRcBottomShadow.set(mRcBook.left, mRcBook.bottom * 16 / 19, mRcBook.right, mRcBook.bottom);
		}

		if (needLeftEffect)
		{
			// The left tenth of the cover: a width of 200 gives a 20-pixel band, which
			// drawLeftShadow lays over the cover bitmap.
			mRcLeftShadow.set(mRcBook.left, mRcBook.top, mRcBook.left + mRcBook.width() / 10, mRcBook.bottom);
		}

		if (needRightEffect)
		{
			mRcRightShadow.set(mRcBook.right - sRightShadowWidth, mRcBook.top, mRcBook.right, mRcBook.bottom);
		}

		if (needBottomLine)
		{
			mRcBottomLine.set(mRcBook.left, mRcBook.bottom - sBottomLineHeight, mRcBook.right, mRcBook.bottom);
		}

		// Integer math runs before the float store, so the result truncates. Width 230 gives
		// logoWidth 150, so the default logo is 150 by 200, centred in the cover.
		float logoWidth = mRcBook.width() * 15 / 23;
		mRcLogo.set(mRcBook.centerX() - logoWidth / 2.0F, mRcBook.centerY() - (logoWidth * 4 / 3) / 2.0F, mRcBook.centerX() + logoWidth / 2.0F, mRcBook.centerY() + (logoWidth * 4 / 3) / 2.0F);

		// The centre comes from the cover width only, at 30% across and 27.5% of the width down.
		centerX = mRcBook.width() * 0.3F;
		centerY = mRcBook.width() * 0.275F;
		// For a 100 by 140 cover the centre is (30, 27.5), so radius = sqrt(70² + 112.5²) = 132.5.
		radius = (float)Math.sqrt((mRcBook.width() - centerX) * (mRcBook.width() - centerX) + (mRcBook.height() - centerY) * (mRcBook.height() - centerY));
		// Forces drawCoverShadow to rebuild the gradient with the values just set.
		mCoverGradient = null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// The width always comes from the spec; the height is derived from it when the height mode
		// is not EXACTLY or the type is audio, and otherwise the spec height is used.
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);

		if (heightMode != MeasureSpec.EXACTLY || mType == TYPE_AUDIO)
		{
			if (mIsSingleBook)
			{
				// This ratio holds even for audio, because the square rule sits only in the other
				// branch: width 97 gives 124.
				height = width * 1240 / 970;
			}
			else
			{
				if (needBottomEffect)
				{
					// The integer steps run left to right: width 92 with the right shadow gives
					// 73, then 98, so the bottom effect cuts the height to about 4/5.
					height = width * 4 / 5 * 1240 / (mNeedRightShadow ? 920 : 860);
				}
				else
				{
					// Width 92 with the right shadow, or 86 without it, gives 124.
					height = width * 1240 / (mNeedRightShadow ? 920 : 860);
				}

				if (mType == TYPE_AUDIO)
				{
					// Non-single audio covers are square, overriding the ratio just computed.
					height = width;
				}
			}

		}

		setMeasuredDimension(width, height);
	}
	
	public void bindRank(boolean isShowRank, int ranking)
	{
	}
	public void bindTag(boolean isShowTag, String tag)
	{
	}
	
	public void bindType(int bookType)
	{
		bindType(bookType, false);
	}

	public void bindType(int bookType, boolean isPlaying)
	{
		mType = bookType;
		mIsPlaying = isPlaying;
		if (mType == TYPE_CARTOON)
		{
			// Cartoon gets a more opaque version of the same tag colour than the other types.
			mDrawableTag = CommonUtil.getShapeRoundBg(0, mResources.getColor(R.color.transparent), mResources.getDimensionPixelSize(R.dimen.round_corner_radius_2), Color.parseColor("#F2E8554D"));
		}
		else
		{
			mDrawableTag = CommonUtil.getShapeRoundBg(0, mResources.getColor(R.color.transparent), mResources.getDimensionPixelSize(R.dimen.round_corner_radius_2), Color.parseColor("#CCE8554D"));
		}
		
		// The type feeds onMeasure's audio rule, so a new measure is needed and not just a redraw.
		requestLayout();
	}

	public void resetAnimation()
	{
		if (mCoverAnimator != null)
		{
			// Cancelling first keeps a pending animation frame from overwriting the alpha set
			// below.
			mCoverAnimator.cancel();
		}
		updatePaint(0);
	}
	
	@Override
	public void resetCover()
	{
		// Clears the cover, rank and tag, then shows the default logo at full alpha.
		mBpCover = null;
		mDrawableRank = null;
		mStrTag = null;
		resetAnimation();
	}

	@Override
	public void setBackground(Drawable background)
	{
		// initRect reads this to decide whether the cover is inset, but only a redraw is requested
		// here, so the insets change at the next layout.
		mDrawableBg = background;
		invalidateView();
	}
	
	@Override
	public void setImageBitmap(Bitmap bitmap)
	{
		setImageBitmap(bitmap, false);
	}

	public Bitmap getCover()
	{
		return mBpCover;
	}
	
	@Override
	public void setImageBitmap(Bitmap bitmap, boolean isAnim)
	{
		mBpCover = bitmap;
		// A null bitmap never animates and leaves the default showing; without animation the cover
		// goes to full alpha at once.
		if (isAnim && mBpCover != null)
		{
			startCoverAnimation();
		}
		else
		{
			updatePaint(mBpCover != null ? 1 : 0);
		}
	}
	
	@Override
	public void setImageDefault(BitmapDrawable bitmapDrawable)
	{
		if (bitmapDrawable != null)
		{
			mBpDefault = bitmapDrawable.getBitmap();
		}
		else
		{
			mBpDefault = null;
		}
		invalidateView();
	}

	@Override
	public void setImageDefault(Bitmap bitmap)
	{
		mBpDefault = bitmap;
		invalidateView();
	}

	@Override
	public void setPressed(boolean pressed)
	{
		super.setPressed(pressed);
		// SRC_ATOP tints only the opaque pixels of the cover and logo; the gradient and shadows
		// are not tinted.
		if (pressed)
		{
			mPaintCover.setColorFilter(new PorterDuffColorFilter(mResources.getColor(R.color.item_book_pressed_color), PorterDuff.Mode.SRC_ATOP));
			mPaintDefault.setColorFilter(new PorterDuffColorFilter(mResources.getColor(R.color.item_book_pressed_color), PorterDuff.Mode.SRC_ATOP));
		}
		else
		{
			mPaintCover.setColorFilter(null);
			mPaintDefault.setColorFilter(null);
		}
		invalidateView();
	}

	public void setIsSingleBook(boolean isSingleBook)
	{
		mIsSingleBook = isSingleBook;
		// onMeasure reads this flag, so a new measure is needed.
		requestLayout();
	}
	
	public void setShadow(boolean needLeftEffect, boolean needRightEffect, boolean needBottomEffect, boolean needBottomLine)
	{
		setShadow(needLeftEffect, needRightEffect, needBottomEffect, needBottomLine, true);
	}
	
	public void setShadow(boolean needLeftEffect, boolean needRightEffect, boolean needBottomEffect, boolean needBottomLine, boolean needBookCover)
	{
		// Needs a new measure and layout: the effect rectangles come from initRect, and the bottom
		// effect feeds onMeasure.
		this.needLeftEffect = needLeftEffect;
		this.needRightEffect = needRightEffect;
		this.needBottomEffect = needBottomEffect;
		this.needBottomLine = needBottomLine;
		// When false, the default logo and the gradient overlay are skipped; a loaded cover still
		// draws.
		this.needBookCover = needBookCover;
		requestLayout();
		invalidateView();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// Order matters: the frame first, then the logo and the cover so the cover fades in over
		// it, then the gradient over both, then the effects on top.
		drawBg(canvas);
		drawDefault(canvas);
		drawCover(canvas);
		drawCoverShadow(canvas);
		drawRank(canvas);
		drawTagIcon(canvas);
		drawBottomShadow(canvas);
		drawRightShadow(canvas);
		drawBottomLine(canvas);
	}

	private void drawCover(Canvas canvas)
	{
		if (mBpCover != null)
		{
			 canvas.setDrawFilter(pfd);
			canvas.drawBitmap(mBpCover, null, mRcBook, mPaintCover);
			// Drawn only when a cover exists, right after it, so the shadow lies on the cover.
			drawLeftShadow(canvas);
		}
	}
	
	private void drawCoverShadow(Canvas canvas)
	{
		// The radius check avoids building a RadialGradient with a radius of 0, which the platform
		// rejects.
		if (needBookCover && radius > 0)
		{
			if (mCoverGradient == null)
			{
				mCoverGradient = new RadialGradient(centerX, centerY, radius, centerColor, edgeColor, Shader.TileMode.CLAMP);
				mPaintShaderCover.setShader(mCoverGradient);
			}
			canvas.drawRect(mRcBook, mPaintShaderCover);
		}
	}

	private void drawDefault(Canvas canvas)
	{
		// While mT is below 1, both bitmaps draw with complementary alphas; once mT is exactly 1
		// with a cover, the logo is skipped.
		if (mT != 1 || mBpCover == null)
		{
			if (mBpDefault != null && needBookCover)
			{
				canvas.drawBitmap(mBpDefault, null, mRcLogo, mPaintDefault);
			}
		}
	}

	private void drawBg(Canvas canvas)
	{
		if (mNeedBg)
		{
			if (mType != TYPE_MAGAZINE)
			{
				// The left and right bands span only the cover's height, while the top and bottom
				// bands span the full width, covering the corners.
				mDrawableLeft.setBounds(mRcBounds.left, mRcBook.top, mRcBook.left, mRcBook.bottom);
				mDrawableLeft.draw(canvas);
				mDrawableTop.setBounds(mRcBounds.left, mRcBounds.top, mRcBounds.right, mRcBook.top);
				mDrawableTop.draw(canvas);
			}
			mDrawableRight.setBounds(mRcBook.right, mRcBook.top, mRcBounds.right, mRcBook.bottom);
			mDrawableRight.draw(canvas);
			mDrawableBottom.setBounds(mRcBounds.left, mRcBook.bottom, mRcBounds.right, mRcBounds.bottom);
			mDrawableBottom.draw(canvas);
		}
	}

	private void drawTagIcon(Canvas canvas)
	{

	}

	private void drawRank(Canvas canvas)
	{

	}

	private void drawBottomShadow(Canvas canvas)
	{
	}

	private void drawLeftShadow(Canvas canvas)
	{
		if (needLeftEffect && mBpLeftShadow != null)
		{
			canvas.drawBitmap(mBpLeftShadow, null, mRcLeftShadow, null);
		}
	}

	private void drawRightShadow(Canvas canvas)
	{
		if (needRightEffect)
		{
			canvas.drawRect(mRcRightShadow, mPaintRightShadow);
		}
	}

	private void drawBottomLine(Canvas canvas)
	{
		if (needBottomLine)
		{
			canvas.drawRect(mRcBottomLine, mPaintBottomLine);
		}
	}

	private void updatePaint(float t)
	{
		mT = t;
		// t = 0.4 gives the default an alpha of 153 and the cover 102.
		mPaintDefault.setAlpha((int) ((1 - t) * 255));
		mPaintCover.setAlpha((int) (t * 255));
		invalidateView();
	}

	private void invalidateView()
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
		{
			// From Jelly Bean on, the redraw is timed to the next animation frame.
			postInvalidateOnAnimation();
		}
		else
		{
			invalidate();
		}
	}

	public void startCoverAnimation()
	{
		if (mCoverAnimator == null)
		{
			mCoverAnimator = ValueAnimator.ofFloat(0, 1);
			mCoverAnimator.setDuration(ANIM_DURATION);
			mCoverAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
			mCoverAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
			{

				@Override
				public void onAnimationUpdate(ValueAnimator animation)
				{
					// The fraction is the eased one, so the alphas follow the
					// accelerate-decelerate curve.
					updatePaint(animation.getAnimatedFraction());
				}
			});
		}

		// When not visible the fade is skipped and the cover is shown at full alpha.
		if (getVisibility() == View.VISIBLE)
		{
			mCoverAnimator.start();
		}
		else
		{
			updatePaint(1);
		}
	}
	
	public void needBg(boolean need)
	{
	    mNeedBg = need;
		requestLayout();
	}

	public void needLeftShadow(boolean need)
	{
		mNeedLeftShadow = need;
		requestLayout();
	}
	public void needRightShadow(boolean need)
	{
		// Also picks the 920 or 860 divisor in onMeasure, so the height ratio changes too.
		mNeedRightShadow = need;
		requestLayout();
	}
	public void setVoiceWH(int width)
	{
		sVoiceDrawableWH = width;
	}
	
}
