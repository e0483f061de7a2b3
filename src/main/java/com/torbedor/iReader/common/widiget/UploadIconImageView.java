/*
 * Displays one bitmap as a zoomable, draggable picture over a black backdrop, and draws it itself
 * instead of using the ImageView's own drawing. The image's center sits at (mXPosition,
 * mYPosition) and is scaled by mScaleAdjust. The border rectangle given to setBorderRect sets the
 * resting center and resting scale, while the starting position and initial scale mark where the
 * picture grows from and shrinks back to. onMeasure and onLayout size the view and compute these
 * scales, and onTouchEvent turns drags and pinches into position, scale and rotation changes. On
 * release the inner Animation interpolates to a resting state and reports show, dismiss and share
 * visibility to the listener. Once a drawable is present, the border rect must already be set,
 * because setupCanvas reads it.
 */
package com.torbedor.iReader.common.widiget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.widget.ImageView;

@SuppressLint("NewApi")
public class UploadIconImageView extends ImageView {
	/**
	 * Upper limit for a pinch zoom, as a multiple of mStartingScale; a release past it animates
	 * back to exactly this multiple.
	 */
	float mMaxZoom = 4f;
	/**
	 * The bitmap actually drawn in onDraw; getDrawable and the setImage methods all work on this
	 * field.
	 */
	private BitmapDrawable mDrawable;
	private NinePatch mNinePatch;
	/**
	 * mRect is the frame given by setImageViewRect: the nine-patch is drawn into it, and its width
	 * resets mInitalScale after a bitmap change. mBackdropRect covers the whole view and is
	 * rebuilt on each size change.
	 */
	private Rect mRect, mBackdropRect;
	private Paint mPaint = null;
	private ColorFilter mColorFilter;
	private PaintFlagsDrawFilter mDrawFilter;

	/**
	 * Current scale applied to the drawable in onDraw; touch handling and the animation write it.
	 */
	float mScaleAdjust = 1.0F;
	/**
	 * Start and end values for the running animation; callers set all six before startAnimation,
	 * and applyTransformation interpolates between them.
	 */
	private float mStartScaleOnAnimation;
	private float mEndScaleOnAnimation;
	/**
	 * Center of the drawn image in view coordinates; onDraw translates the canvas here, and the
	 * drawable's bounds are centered on the origin.
	 */
	private float mXPosition = 0.0F;
	private float mYPosition = 0.0F;
	private float mXStartPositionOnAnimation;
	private float mXEndPositionOnAnimation;
	private float mYStartPositionOnAnimation;
	private float mYEndPositionOnAnimation;
	/**
	 * Accumulated pinch rotation in degrees, changed by rotationBy and by the animation, and reset
	 * to zero on each non-animated layout.
	 */
	private float mRotation = 0.0F;
	private float mStartingScale = -1.0F;
	/**
	 * View size from onMeasure; with a WRAP_CONTENT height, mDisplayHeight is derived from the
	 * image aspect ratio.
	 */
	private int mDisplayWidth;
	private int mDisplayHeight;
	/**
	 * Half the image's intrinsic width and height, rounded, used as the drawable's bounds around
	 * the origin.
	 */
	private int mWidth;
	private int mHeight;
	/**
	 * When true, the first layout animates from the starting position and initial scale to the
	 * border center and starting scale instead of placing the image directly.
	 */
	private boolean isNeedAnimationOnShow = false;
	private long mNextChangePositionTime;
	/**
	 * Gesture state: DRAG after one finger goes down, ZOOM_AND_DRAG_ROTATE after a second finger
	 * lands more than 10 px from the first, NONE after any release.
	 */
	private int mode = 0;
	/**
	 * Finger spacing when the second finger went down; the current spacing is divided by it to get
	 * the zoom ratio.
	 */
	private float oldDist;
	/**
	 * A single animation instance reused for show, fix and dismiss; each start calls resetDate and
	 * then setAnimationType.
	 */
	ImageViewInBookAnimation mAnimation = new ImageViewInBookAnimation();
	private int[] location = new int[2];
	/**
	 * mPtLastMove is the previous touch point, used for incremental drags; mPtMouseDown is where
	 * the gesture began, used for the tap slop test.
	 */
	private PointF mPtLastMove = new PointF();
	private PointF mPtMouseDown = new PointF();
	/**
	 * Both finger positions from the previous pinch event, so each move adds only the rotation
	 * since the last event.
	 */
	private PointF lastFirstPointer = new PointF();
	private PointF lastSecondPointer = new PointF();
	/**
	 * Set once a drag or pinch actually changed the image; a one-finger release without it is
	 * treated as a tap and dismisses.
	 */
	private boolean mDragedOrZoomed = false;
	/**
	 * Scale at the moment the pinch began; the pinch scale is this value times the ratio of
	 * current to starting finger spacing.
	 */
	private float ori_ratio = 1.0f;

	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int DRAG_GONE = 2;
	private static final int ZOOM_AND_DRAG_ROTATE = 3;
	/**
	 * Single-bit flags, so getBoundAround and getHasBoundAround can report several edges at once
	 * in one int.
	 */
	private static final int FLAG_LEFT_BOUND = 1;// 向左超出边界
	private static final int FLAG_RIGHT_BOUND = 2;// 向右超出边界
	private static final int FLAG_TOP_BOUND = 8;// 向上超出边界
	private static final int FLAG_BOTTOM_BOUND = 16;// 向下超出边界
	/**
	 * Point the image shows from and is dismissed back to; setBorderRect puts it at the border
	 * center, and setStartingPosition can override it.
	 */
	private Float mStartX = 0.0f;
	private Float mStartY = 0.0f;
	/**
	 * Scale at the starting point; dismiss animations end on it, and the backdrop alpha in onDraw
	 * reaches zero at or below it.
	 */
	private float mInitalScale = 1.0f;

	/**
	 * Center of mBorderRect and the resting position for fix and show animations; getCenterLoc
	 * fills it.
	 */
	private float mCenterX;
	private float mCenterY;
	private Rect mBorderRect;
	private float mBorderTop;
	private float mBorderLeft;
	private float mBorderRigth;
	private float mBorderBottom;

	/**
	 * 拖动超出上下边界时的滚动系数
	 */
	private float mDecreaseScroll = 0.5f;

	/**
	 * Callbacks come from the animation end listener and from onDraw: dismiss after a gone
	 * animation, show after a show animation or the first fix, and share show or hide on every
	 * draw.
	 */
	public interface onImageViewStateChangeListener {
		public void onImageViewDismiss();

		public void onImageViewShow();

		public void onShareShow();

		public void onShareHide();
	}

	onImageViewStateChangeListener viewStateChangeListener = null;
	/**
	 * True once setupCanvas has computed scales and bounds for the current bitmap and orientation;
	 * a new bitmap, detaching or an orientation change clears it.
	 */
	private boolean mLayout = false;
	/**
	 * mAlpha is applied to the drawable itself; mMaxAlpha caps the backdrop alpha in onDraw.
	 */
	private int mAlpha = 255;
	private int mDeviceOrientation = -1;
	private int mMaxAlpha = 255;
	/**
	 * Keeps a relayout during or after the show animation from starting it again; only the
	 * non-animated layout branch clears it.
	 */
	private boolean mIsShowAnmiation = false;

	/**
	 * True for up to 500 ms after a finger goes down, until the finger moves more than 10 dp or
	 * any other action arrives; an up while it is set counts as a tap.
	 */
	boolean mIsSingleEvent = false;
	/**
	 * Set when a show, or the first fix, ends with a listener attached; the next setupCanvas then
	 * recomputes mInitalScale from mRect.
	 */
	boolean mIsBitmapChange = false;

	/**
	 * False until the first setupCanvas places the image at the starting point; later passes place
	 * it at the border center.
	 */
	private boolean mIsFirstLayout = false;

	public UploadIconImageView(Context context) {
		super(context);
		init();
	}

	public UploadIconImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Recomputes scales only when the bounds changed or the layout is stale. It then either starts
	 * the show animation once or places the image directly, at the starting point and initial
	 * scale, or at mFixScale after a fix.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed || !mLayout) {
			setupCanvas(mDisplayWidth, mDisplayHeight, getResources().getConfiguration().orientation);
		}
		// Each layout restores the full backdrop alpha.
		mMaxAlpha = 255;
		if (this.isNeedAnimationOnShow) {
			if (!mIsShowAnmiation) {
				mIsShowAnmiation = true;
				mAnimation.resetDate();
				mXStartPositionOnAnimation = mStartX;
				mXEndPositionOnAnimation = mCenterX;
				mYStartPositionOnAnimation = mStartY;
				mYEndPositionOnAnimation = mCenterY;
				mStartScaleOnAnimation = this.mInitalScale;
				mEndScaleOnAnimation = mStartingScale;
				mAnimation.setAnimationType(ImageViewInBookAnimation.SHOW_TYPE);
				startAnimation(mAnimation);
			}
		} else {
			if (!mIsFix) {
				mXPosition = mStartX;
				mYPosition = mStartY;
				mScaleAdjust = this.mInitalScale;
				ori_ratio = mScaleAdjust;
			} else {
				mScaleAdjust = mFixScale;
				ori_ratio = mScaleAdjust;
			}
			// A fix scale is applied to one layout only.
			mIsFix = false;
			mRotation = 0.0F;
			mIsShowAnmiation = false;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		mDisplayHeight = MeasureSpec.getSize(heightMeasureSpec);
		mDisplayWidth = MeasureSpec.getSize(widthMeasureSpec);

		// Example: an 800 x 600 image in a 1080 px wide view gets a height of round(600 / 800 *
		// 1080) = 810 px. Any other height uses the spec's size as is.
		if (mDrawable != null && getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
			// 该ImageView高度未知，根据图片比例自适应宽度，动态计算ImageView的高度
			mDisplayHeight = Math.round((float) getImageHeight() / getImageWidth() * mDisplayWidth);
		}
		setMeasuredDimension(mDisplayWidth, mDisplayHeight);
	}

	/**
	 * Computes scales, position and drawable bounds once per bitmap and orientation; an
	 * orientation change alone forces a recompute.
	 */
	protected void setupCanvas(int width, int height, int orientation) {
		if (mDeviceOrientation != orientation) {
			mLayout = false;
			mDeviceOrientation = orientation;
		}

		if ((mDrawable != null) && (!mLayout)) {
			int iWidth = getImageWidth();
			int iHeight = getImageHeight();

			// Bounds run from minus half to plus half, so onDraw's translate puts the image center
			// at (mXPosition, mYPosition); an 800 x 600 image gets bounds (-400, -300, 400, 300).
			mWidth = Math.round(iWidth / 2.0F);
			mHeight = Math.round(iHeight / 2.0F);

			int paddingWidth = getPaddingLeft() + getPaddingRight();
			int paddingHeight = getPaddingTop() + getPaddingBottom();

			int initWidth = width - paddingWidth;
			int initHeight = height - paddingHeight;

			computeCropScale(iWidth, iHeight, initWidth, initHeight);
			if (mStartingScale <= 0.0f) {
				computeStartingScale(iWidth, iHeight, initWidth, initHeight);
			}
			if (!this.isNeedAnimationOnShow && !mIsFix) {
				mScaleAdjust = mStartingScale;
			}

			// After a show or first fix completes, the initial scale is re-derived from mRect,
			// which must be set by then. A 300 px wide mRect and a 600 px image give 0.5, so later
			// dismiss animations shrink back to that frame.
			if (mIsBitmapChange) {
				if (!mIsFix) {
					mScaleAdjust = mStartingScale;
				}
				mInitalScale = (mRect.width() / (float) iWidth);
				mIsBitmapChange = false;
			}
			// Fits the image inside the size recorded when the first fix animation ended.
			if (mIsFix) {
				computeFixScale(iWidth, iHeight, mFixWidth, mFixHeight);
			}
			// The position defaults to the border center. Only the first pass uses the starting
			// point, and mIsFirstLayout is set in the Y branch, so both coordinates switch
			// together on later passes.
			getCenterLoc();
			mXPosition = mCenterX;
			if (mStartX != null && !mIsFirstLayout) {
				mXPosition = mStartX;
			}
			mYPosition = mCenterY;
			if (mStartY != null && !mIsFirstLayout) {
				mYPosition = mStartY;
				mIsFirstLayout = true;
			}

			mDrawable.setBounds(-mWidth, -mHeight, mWidth, mHeight);
			mLayout = true;
		}
	}

	/**
	 * Copies the border edges into the fields used by the bound checks and takes the border's
	 * exact center; mBorderRect must be set.
	 */
	private void getCenterLoc() {
		mBorderTop = mBorderRect.top;
		mBorderLeft = mBorderRect.left;
		mBorderRigth = mBorderRect.right;
		mBorderBottom = mBorderRect.bottom;

		// 获取矩形中心点
		mCenterX = mBorderRect.exactCenterX();
		mCenterY = mBorderRect.exactCenterY();
	}

	/**
	 * Animates from the current position and scale back to the starting point and initial scale;
	 * the end listener then calls onImageViewDismiss.
	 */
	public void dismiss() {
		mAnimation.resetDate();
		mAnimation.setAnimationType(ImageViewInBookAnimation.GONE_TYPE);
		mXStartPositionOnAnimation = mXPosition;
		mXEndPositionOnAnimation = mStartX;
		mYStartPositionOnAnimation = mYPosition;
		mYEndPositionOnAnimation = mStartY;
		mStartScaleOnAnimation = mScaleAdjust;
		mEndScaleOnAnimation = mInitalScale;
		startAnimation(mAnimation);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Also makes it the current scale and the pinch baseline, so the image sits at this scale at
	 * once.
	 */
	public void setInitalScale(float scale) {
		mInitalScale = scale;
		mScaleAdjust = mInitalScale;
		ori_ratio = mScaleAdjust;
	}

	public float getCenterX() {
		return mCenterX;
	}

	public float getCenterY() {
		return mCenterY;
	}

	protected void computeCropScale(int imgWidth, int imgHeight, int initWidth, int initHeight) {
		computeStartingScale(imgWidth, imgHeight, initWidth, initHeight);
	}

	/**
	 * The smaller of the two ratios is the scale that fits the image inside the padded view.
	 * initScaleBorder then replaces mStartingScale, so the value that stays is the border-based
	 * one.
	 */
	protected void computeStartingScale(int imgWidth, int imgHeight, int initWidth, int initHeight) {
		float startingYScale = (float) initHeight / imgHeight;
		float startingXScale = (float) initWidth / imgWidth;
		mStartingScale = Math.min(startingYScale, startingXScale);
		initScaleBorder();
	}

	/**
	 * Largest scale that keeps the image inside initWidth x initHeight; 800 x 600 into 400 x 400
	 * gives min(0.667, 0.5) = 0.5.
	 */
	protected void computeFixScale(int imgWidth, int imgHeight, int initWidth, int initHeight) {
		float startingYScale = (float) initHeight / imgHeight;
		float startingXScale = (float) initWidth / imgWidth;
		mFixScale = Math.min(startingYScale, startingXScale);
	}

	/**
	 * Matches the image's shorter side to the border: a wide or square image is scaled by border
	 * height, a tall one by border width, so the other side can exceed the border. For example,
	 * 600 x 800 into a 400 x 400 border gives 400 / 600 = 0.667 and a 533 px tall image. Requires
	 * a BitmapDrawable and mBorderRect.
	 */
	protected void initScaleBorder() {
		float height = mBorderRect.height();
		float width = mBorderRect.width();
		BitmapDrawable drawable = (BitmapDrawable) getDrawable();
		float drawableWidth = drawable.getIntrinsicWidth();
		float drawableHeight = drawable.getIntrinsicHeight();
		if (drawableWidth >= drawableHeight) {
			mStartingScale = height / drawableHeight;
		} else {
			mStartingScale = width / drawableWidth;
		}
	}

	public float getInitalScale() {
		return mInitalScale;
	}

	public int getImageWidth() {
		return mDrawable != null ? mDrawable.getIntrinsicWidth() : 0;
	}

	/**
	 * Stored so that initImage gives a later bitmap the same alpha; this alpha is separate from
	 * the backdrop's.
	 */
	@Override
	public void setAlpha(int alpha) {
		mAlpha = alpha;
		if (mDrawable != null) {
			mDrawable.setAlpha(mAlpha);
		}
	}

	/**
	 * Applies the stored alpha, filtering and color filter to the current drawable. If the scales
	 * are stale, it asks for a layout so setupCanvas runs, and then redraws.
	 */
	protected void initImage() {
		if (mDrawable != null) {
			mDrawable.setAlpha(mAlpha);
			mDrawable.setFilterBitmap(true);
			if (mColorFilter != null) {
				mDrawable.setColorFilter(mColorFilter);
			}
		}

		if (!mLayout) {
			requestLayout();
			redraw();
		}
	}

	/**
	 * Does not move the image; the point is used by the next first layout and by dismiss
	 * animations.
	 */
	public void setStartingPosition(float x, float y) {
		mStartX = x;
		mStartY = y;
	}

	public void setImageViewRect(Rect rect) {
		mRect = rect;
	}

	/**
	 * Wraps the bitmap's nine-patch chunk so onDraw can stretch it into mRect; a null bitmap
	 * leaves any earlier nine-patch in place.
	 */
	public void setImageViewBgNinePath(Bitmap bitmap) {
		NinePatch ninepatchImg = null;
		if (bitmap != null) {
			ninepatchImg = new NinePatch(bitmap, bitmap.getNinePatchChunk(), null);
			mNinePatch = ninepatchImg;
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

	}

	@Override
	protected void onDetachedFromWindow() {
		// Marks the layout stale, so reattaching recomputes scales and position.
		mLayout = false;
		super.onDetachedFromWindow();
	}

	public void redraw() {
		// postInvalidate also works off the UI thread.
		postInvalidate();
	}

	public boolean showInCenterOnHandler() {
		return mDragedOrZoomed;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Taps are classified first, then the gesture state machine runs: one finger drags, two
		// fingers pinch to zoom and rotate, and a release settles the image with an animation.
		// Every event is consumed.
		int action = event.getAction();
		int pCount = event.getPointerCount();
		int pAction = action & MotionEvent.ACTION_MASK;
		if (pAction == MotionEvent.ACTION_DOWN) {
			mIsSingleEvent = true;
			postDelayed(new Runnable() {

				@Override
				public void run() {
					mIsSingleEvent = false;
				}
			}, 500);
		} else if (pAction == MotionEvent.ACTION_UP && mIsSingleEvent) {
			// A tap on a zoomed-in image animates it back to the border center and starting scale
			// and returns early, so the dismiss path below does not run. A tap at or below the
			// starting scale falls through and is handled as a release.
			mIsSingleEvent = false;
			if (mScaleAdjust > mStartingScale) {
				mAnimation.resetDate();
				mAnimation.setAnimationType(ImageViewInBookAnimation.FIX_TYPE);
				mXStartPositionOnAnimation = mXPosition;
				mXEndPositionOnAnimation = mCenterX;
				mYStartPositionOnAnimation = mYPosition;
				mYEndPositionOnAnimation = mCenterY;
				mStartScaleOnAnimation = mScaleAdjust;
				mEndScaleOnAnimation = mStartingScale;
				startAnimation(mAnimation);
				return true;
			}
		} else if (pAction == MotionEvent.ACTION_MOVE) {
			// Slop is measured from the down point, not from the last move; dipToPixel turns 10 dp
			// into 31 px at density 3.
			if (spacing(mPtMouseDown, new PointF(event.getX(), event.getY())) > dipToPixel(getContext(), 10)) {
				mIsSingleEvent = false;
			}

		} else {
			mIsSingleEvent = false;
		}
		switch (action & MotionEvent.ACTION_MASK) {

		case MotionEvent.ACTION_DOWN: // 鼠标按下
			mPtMouseDown.set(event.getX(), event.getY());
			mPtLastMove.set(event.getX(), event.getY());
			mDragedOrZoomed = false;
			mode = DRAG;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// A pinch starts only when the fingers are more than 10 px apart, which also keeps
			// oldDist well away from zero before it is divided by.
			oldDist = spacing(event);
			lastFirstPointer.set(event.getX(0), event.getY(0));
			lastSecondPointer.set(event.getX(1), event.getY(1));
			ori_ratio = mScaleAdjust;
			if (oldDist > 10f) {
				mode = ZOOM_AND_DRAG_ROTATE;
				redraw();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				// Below the starting scale, a one-finger move does nothing.
				if (getScale() < mStartingScale) {
					break;
				}
				mDragedOrZoomed = true;

				// When the move would pull the top or bottom edge further inside, it is halved on
				// both axes as resistance; a 40 px finger move then shifts the image 20 px.
				int boundFlag = getHasBoundAround(event);
				float factor = 1f;
				if (((boundFlag & FLAG_BOTTOM_BOUND) == FLAG_BOTTOM_BOUND)
						|| ((boundFlag & FLAG_TOP_BOUND) == FLAG_TOP_BOUND)) {
					factor = mDecreaseScroll;
				}
				float bitmap_height = getImageHeight() * mScaleAdjust;
				float screen_height = mDisplayHeight - getPaddingBottom() - getPaddingTop();
				if (bitmap_height > screen_height) {
					moveBy((event.getX() - mPtLastMove.x) * factor, (event.getY() - mPtLastMove.y) * factor);

				} else if (bitmap_height == screen_height) {
					moveBy((event.getX() - mPtLastMove.x) * factor, (event.getY() - mPtLastMove.y) * factor);
				} else {
					moveBy((event.getX() - mPtLastMove.x) * factor, (event.getY() - mPtLastMove.y) * factor);

				}
				// The last point advances after every move, so each step applies only its own
				// increment.
				mPtLastMove.set(event.getX(), event.getY());
				redraw();
			} else if (mode == DRAG_GONE) {
				if (event.getEventTime() >= mNextChangePositionTime) {
					mNextChangePositionTime = event.getEventTime() + 300;
					break;
				}
				mDragedOrZoomed = true;
				{
					{
						moveBy(0, event.getY() - mPtLastMove.y);
						mPtLastMove.set(mPtLastMove.x, event.getY());
						float y = Math.abs(mYPosition - mCenterY) * 3;
						float k = y / mDisplayHeight;
						if (k >= 1) {
							setMaxAlpha(0);
						} else {
							setMaxAlpha((int) (255 * (1 - k)));
						}
						redraw();
					}
				}
			} else if (mode == ZOOM_AND_DRAG_ROTATE || pCount == 2) {
				float newDist = spacing(event);
				mDragedOrZoomed = true;
				// The scale is relative to the pinch start, not to the previous event: with
				// oldDist 200 px, a spacing of 300 px and ori_ratio 0.5, the scale becomes 0.75.
				mScaleAdjust = newDist / oldDist * ori_ratio;
				// Rotation is added only when neither the old nor the new pair of fingers is
				// level; the angle is taken between the old and new finger-to-finger lines.
				if (event.getY(0) - event.getY(1) != 0 && lastFirstPointer.y - lastSecondPointer.y != 0) {
					rotationBy((float) getDegrees(lastFirstPointer.x, lastFirstPointer.y, lastSecondPointer.x,
							lastSecondPointer.y, event.getX(0), event.getY(0), event.getX(1), event.getY(1)));
				}
				PointF lastMidpoint = new PointF();
				PointF newMidpoint = new PointF();
				lastMidpoint.set((lastFirstPointer.x + lastSecondPointer.x) / 2,
						(lastFirstPointer.y + lastSecondPointer.y) / 2);
				midPoint(newMidpoint, event);

				redraw();
				// Storing this event's fingers makes the next rotation step incremental.
				lastFirstPointer.set(event.getX(0), event.getY(0));
				lastSecondPointer.set(event.getX(1), event.getY(1));

			}

			break;
		default:
			// The default case covers up, pointer up and cancel; only an up with one pointer
			// settles a one-finger gesture.
			if (pCount == 1) {
				if (action == MotionEvent.ACTION_UP) {
					if (mode == DRAG_GONE || mode == DRAG) {
						if (mode == DRAG_GONE || !mDragedOrZoomed) {
							// 返回 初始化位置
							mAnimation.resetDate();
							mAnimation.setAnimationType(ImageViewInBookAnimation.GONE_TYPE);
							mXStartPositionOnAnimation = mXPosition;
							mXEndPositionOnAnimation = mStartX;
							mYStartPositionOnAnimation = mYPosition;
							mYEndPositionOnAnimation = mStartY;
							mStartScaleOnAnimation = mScaleAdjust;
							mEndScaleOnAnimation = mInitalScale;
							startAnimation(mAnimation);
						} else if (mode == DRAG && mDragedOrZoomed) {
							float del_x;
							float del_y;
							del_x = del_y = 0.f;
							// After a drag, any edge that left a gap inside the border is moved
							// back onto it; with the image top at 120, the border top at 100 and
							// no padding, del_y is -20. Top is checked after bottom and right
							// after left, so those win when both are flagged.
							int hasBoundFlag = this.getBoundAround();
							float widthDef = getImageWidth() * mScaleAdjust;
							float heightDef = getImageHeight() * mScaleAdjust;

							getLocationInWindow(location);
							if (((hasBoundFlag & FLAG_BOTTOM_BOUND) == FLAG_BOTTOM_BOUND)) {
								del_y = (mBorderBottom - getPaddingBottom()) - (mYPosition + heightDef / 2);
							}
							if (((hasBoundFlag & FLAG_TOP_BOUND) == FLAG_TOP_BOUND)) {
								del_y = (getPaddingTop() + mBorderTop) - (mYPosition - heightDef / 2);
							}
							if (((hasBoundFlag & FLAG_LEFT_BOUND) == FLAG_LEFT_BOUND)) {
								del_x = (location[0] + getPaddingLeft() + mBorderLeft) - (mXPosition - widthDef / 2);
							}
							if (((hasBoundFlag & FLAG_RIGHT_BOUND) == FLAG_RIGHT_BOUND)) {
								del_x = (location[0] + mDisplayWidth - getPaddingRight())
										- (mXPosition + widthDef / 2) - (mDisplayWidth - mBorderRigth);
							}
							// Snaps with a fix animation that keeps scale and rotation and moves
							// only by the corrections.
							if (del_x != 0 || del_y != 0) {
								mAnimation.resetDate();
								mAnimation.setAnimationType(ImageViewInBookAnimation.FIX_TYPE);
								mAnimation.setStartRotation(mRotation);
								mAnimation.setEndRotation(mRotation);
								mXStartPositionOnAnimation = mXPosition;
								mXEndPositionOnAnimation = mXPosition + (del_x);
								mYStartPositionOnAnimation = mYPosition;
								mYEndPositionOnAnimation = (mYPosition + (del_y));
								mStartScaleOnAnimation = mScaleAdjust;
								mEndScaleOnAnimation = mScaleAdjust;
								startAnimation(mAnimation);
							}

						}

					}
				}
			}
			// A pinch release is judged by scale over starting scale: from 0.7 to 1 it snaps to
			// the border center at the starting scale, below 0.7 it dismisses to the starting
			// point, and above 1 it recenters with the zoom capped.
			if (mode == ZOOM_AND_DRAG_ROTATE) {
				if ((this.mScaleAdjust / this.mStartingScale) >= 0.7f && (this.mScaleAdjust / this.mStartingScale) <= 1f) {
					mAnimation.resetDate();
					mAnimation.setAnimationType(ImageViewInBookAnimation.FIX_TYPE);
					mAnimation.setStartRotation(mRotation);
					mXStartPositionOnAnimation = mXPosition;
					mXEndPositionOnAnimation = mCenterX;
					mYStartPositionOnAnimation = mYPosition;
					mYEndPositionOnAnimation = mCenterY;
					mStartScaleOnAnimation = this.mScaleAdjust;
					mEndScaleOnAnimation = this.mStartingScale;
					startAnimation(mAnimation);
				} else if ((this.mScaleAdjust / this.mStartingScale) < 0.7d) {
					mAnimation.resetDate();
					mAnimation.setAnimationType(ImageViewInBookAnimation.GONE_TYPE);
					mAnimation.setStartRotation(mRotation);
					mXStartPositionOnAnimation = mXPosition;
					mXEndPositionOnAnimation = mStartX;
					mYStartPositionOnAnimation = mYPosition;
					mYEndPositionOnAnimation = mStartY;
					mStartScaleOnAnimation = mScaleAdjust;
					mEndScaleOnAnimation = mInitalScale;
					startAnimation(mAnimation);
				} else if ((this.mScaleAdjust / this.mStartingScale) > 1) {
					mAnimation.resetDate();
					mAnimation.setAnimationType(ImageViewInBookAnimation.FIX_TYPE);
					mAnimation.setStartRotation(mRotation);
					mXStartPositionOnAnimation = mXPosition;
					mXEndPositionOnAnimation = mCenterX;
					mYStartPositionOnAnimation = mYPosition;
					mYEndPositionOnAnimation = mCenterY;
					mStartScaleOnAnimation = mScaleAdjust;
					// With a starting scale of 0.5 and a release at 2.5, the ratio is 5, above the
					// default cap of 4, so the end scale is 2.0.
					if (this.mScaleAdjust / this.mStartingScale > mMaxZoom) {
						mEndScaleOnAnimation = this.mMaxZoom * mStartingScale;
					} else {
						mEndScaleOnAnimation = mScaleAdjust;
					}
					startAnimation(mAnimation);
				}
			}
			// Every release clears the mode, so the finger still down after a pointer up cannot
			// drag until it is lifted and pressed again.
			mode = NONE;
			if (Math.abs(event.getX() - mPtMouseDown.x) > 10.0f || Math.abs(event.getY() - mPtMouseDown.y) > 10.0f
					|| mDragedOrZoomed) {
			}
			break;
		}
		return true;
	}

	/**
	 * Signed angle in degrees between the line from (jl_x, jl_y) to (zl_x, zl_y) and the line from
	 * (jr_x, jr_y) to (zr_x, zr_y), from the normalized dot product; it is negative when the
	 * second slope is not greater than the first. Old vector (100, 100) and new vector (0, 100)
	 * give cos 0.707, and the infinite new slope makes the result +45.
	 */
	public double getDegrees(double jl_x, double jl_y, double zl_x, double zl_y, double jr_x, double jr_y, double zr_x,
			double zr_y) {
		double jz_x = zl_x - jl_x;
		double jy_x = zr_x - jr_x;
		double jz_y = zl_y - jl_y;
		double jy_y = zr_y - jr_y;
		double m = Math.sqrt((jz_x * jz_x + jz_y * jz_y) * (jy_x * jy_x + jy_y * jy_y));
		double cos = (jz_x * jy_x + jz_y * jy_y) / m;
		double d = Math.toDegrees(Math.acos(cos));
		if (jy_y / jy_x <= jz_y / jz_x) {
			return -d;
		}
		return d;

	}

	/**
	 * 
	 * @return 0 代表在边界内 1 代表在左边有边界 2 代表在右边有边界 16 代表在下边有边界 8 代表在上有边界 和值代表有多条边界
	 */
	private int getBoundAround() {
		// Flags each edge of the scaled image that lies inside its limit and leaves a gap. Top
		// uses the border plus padding, left and right add the view's window x offset, and bottom
		// adds the window y offset. A gap above and on the left gives 9.
		float paddingTop = getPaddingTop();
		float paddingLeft = getPaddingLeft();
		float paddingBottom = getPaddingBottom();
		float paddingRight = getPaddingRight();
		float width = getImageWidth() * mScaleAdjust;
		float height = getImageHeight() * mScaleAdjust;
		getLocationInWindow(location);
		int returnBounds = 0;
		if (mYPosition - height / 2 > paddingTop + mBorderTop) {
			returnBounds |= FLAG_TOP_BOUND;
		}
		if (height / 2 + mYPosition < location[1] + mBorderBottom - paddingBottom) {
			returnBounds |= FLAG_BOTTOM_BOUND;
		}
		if (mXPosition - width / 2 > location[0] + paddingLeft + mBorderLeft) {
			returnBounds |= FLAG_LEFT_BOUND;
		}
		if (width / 2 + mXPosition < location[0] + mDisplayWidth - paddingRight - (mDisplayWidth - mBorderRigth)) {
			returnBounds |= FLAG_RIGHT_BOUND;
		}
		return returnBounds;
	}

	private int getHasBoundAround(MotionEvent event) {
		// Like getBoundAround, but checked against the view's padded bounds in window coordinates,
		// and an edge counts only while the move widens its gap: a top gap only while moving down,
		// a left gap only while moving right.
		float paddingTop = getPaddingTop();
		float paddingLeft = getPaddingLeft();
		float paddingBottom = getPaddingBottom();
		float paddingRight = getPaddingRight();
		float width = getImageWidth() * mScaleAdjust;
		float height = getImageHeight() * mScaleAdjust;
		getLocationInWindow(location);
		int returnBounds = 0;
		if (mYPosition - height / 2 > location[1] + paddingTop && (event.getY() - mPtLastMove.y) > 0) {
			returnBounds |= FLAG_TOP_BOUND;
		}
		if (height / 2 + mYPosition < location[1] + mDisplayHeight - paddingBottom && (event.getY() - mPtLastMove.y) < 0) {
			returnBounds |= FLAG_BOTTOM_BOUND;
		}
		if (mXPosition - width / 2 > location[0] + paddingLeft && (event.getX() - mPtLastMove.x) > 0) {
			returnBounds |= FLAG_LEFT_BOUND;
		}
		if (width / 2 + mXPosition < location[0] + mDisplayWidth - paddingRight && (event.getX() - mPtLastMove.x) < 0) {
			returnBounds |= FLAG_RIGHT_BOUND;
		}
		return returnBounds;
	}

	public float getScale() {
		return mScaleAdjust;
	}

	protected boolean isRecycled() {
		// True only when the drawable holds a bitmap that has been recycled; onDraw then draws
		// nothing.
		if (mDrawable != null) {
			if (mDrawable instanceof BitmapDrawable) {
				Bitmap b = ((BitmapDrawable) mDrawable).getBitmap();
				if (b != null) {
					return b.isRecycled();
				}
			}
		}

		return false;
	}

	@Override
	public Drawable getDrawable() {
		return mDrawable;
	}

	public float getDrawableRotation() {
		return mRotation;
	}

	public void moveBy(float dx, float dy) {
		mXPosition += dx;
		mYPosition += dy;
	}

	public void moveTo(float x, float y) {
		mXPosition = x;
		mYPosition = y;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The backdrop covers the measured view size and is filled with mPaint in onDraw.
		mBackdropRect = new Rect(0, 0, this.getMeasuredWidth(), this.getMeasuredHeight());
	}

	public void rotationBy(float degrees) {
		mRotation += degrees;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Draws the nine-patch frame, then the backdrop, then the image translated to its center
		// and scaled; the share callback is chosen first on every frame.
		if (mDrawable != null && !isRecycled()) {

			// Scales are compared at four decimals, so small float error left by the animation
			// still counts as the starting scale.
			float initalScale = (float) Math.round(mStartingScale * 10000) / 10000;
			float scale_adjust = (float) Math.round(mScaleAdjust * 10000) / 10000;
			if (initalScale == scale_adjust) {
				if (viewStateChangeListener != null) {
					viewStateChangeListener.onShareShow();
				}
			} else {
				if (viewStateChangeListener != null) {
					viewStateChangeListener.onShareHide();
				}
			}

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				// Backdrop alpha follows scale: full mMaxAlpha at or above the starting scale,
				// zero at or below the initial scale, and linear in between. With initial 0.2,
				// starting 0.5 and scale 0.35 it is 0.5 of 255, i.e. 127.
				int alphaFactor = mScaleAdjust >= mStartingScale ? mMaxAlpha : (mScaleAdjust <= mInitalScale ? 0
						: (int) (Math.abs((mScaleAdjust - mInitalScale) / (mStartingScale - mInitalScale)) * mMaxAlpha));
				if (alphaFactor > mMaxAlpha) {
					alphaFactor = mMaxAlpha;
				}
				mPaint.setAlpha(alphaFactor);
			}
			if (mNinePatch != null) {
				// mRect must be set whenever a nine-patch is set.
				mNinePatch.draw(canvas, mRect);
			}
			canvas.drawRect(mBackdropRect, mPaint);

			// save and restore keep the translate and scale from reaching later drawing.
			canvas.save();

			canvas.setDrawFilter(mDrawFilter);
			canvas.translate(mXPosition, mYPosition);

			if (mScaleAdjust != 1.0F) {
				canvas.scale(mScaleAdjust, mScaleAdjust);
			}
			mDrawable.draw(canvas);
			canvas.restore();
		}
	}

	/**
	 * Moves, scales and rotates the enclosing view's image through its fields in
	 * applyTransformation rather than through the Transformation. The type set by setAnimationType
	 * picks the duration and what the end listener reports.
	 */
	public class ImageViewInBookAnimation extends Animation {
		public static final int SHOW_TYPE = 1;
		public static final int FIX_TYPE = 2;
		public static final int GONE_TYPE = 3;
		private float startRotation = 0;
		private float endRotation = 0;
		public static final long SHOW_TYPE_DURATION_MILLIS = 300;
		public static final long FIX_TYPE_DURATION_MILLIS = 300;
		public static final long GONE_TYPE_DURATION_MILLIS = 300;
		int animationType = SHOW_TYPE;

		@Override
		public void initialize(int width, int height, int parentWidth, int parentHeight) {
			super.initialize(width, height, parentWidth, parentHeight);
			setInterpolator(new LinearInterpolator());
			// initialize runs each time the animation starts, so startRotation comes from the
			// current rotation here and replaces any value given to setStartRotation.
			startRotation = mRotation;
			setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					clearAnimation();
					if (animationType == GONE_TYPE) {
						if (viewStateChangeListener != null) {
							viewStateChangeListener.onImageViewDismiss();
						}
					} else if (animationType == SHOW_TYPE) {
						if (viewStateChangeListener != null) {
							mIsBitmapChange = true;
							viewStateChangeListener.onImageViewShow();
						}
					} else if (animationType == FIX_TYPE) {
						// Only the first fix records the image's on-screen size and sets mIsFix,
						// so the next layout rescales to fit that size; 800 x 600 at scale 0.75
						// records 600 x 450. Later fixes report nothing.
						if (mIsFirstFix) {
							mIsFix = true;
							int iWidth = getImageWidth();
							int iHeight = getImageHeight();
							mFixWidth = (int) (iWidth * mScaleAdjust);
							mFixHeight = (int) (iHeight * mScaleAdjust);
							setIsFirstFix(false);

							if (viewStateChangeListener != null) {
								mIsBitmapChange = true;
								viewStateChangeListener.onImageViewShow();
							}
						}
					}

				}
			});
		}

		public void setStartRotation(float startRotation) {
			this.startRotation = startRotation;
		}

		public void setEndRotation(float endRotation) {
			this.endRotation = endRotation;
		}

		public void setAnimationType(int type) {
			animationType = type;
			switch (animationType) {
			case SHOW_TYPE:
				setDuration(SHOW_TYPE_DURATION_MILLIS);
				break;
			case FIX_TYPE:
				setDuration(FIX_TYPE_DURATION_MILLIS);
				break;
			case GONE_TYPE:
				setDuration(GONE_TYPE_DURATION_MILLIS);
				break;
			default:
				setDuration(300);
				break;
			}
		}

		/**
		 * Clears the rotation targets, so the rotation animates back to zero unless setEndRotation
		 * is called. The type falls back to SHOW_TYPE, so callers set the type afterwards, which
		 * also sets the duration.
		 */
		public void resetDate() {
			startRotation = 0.0f;
			endRotation = 0.0f;
			animationType = SHOW_TYPE;
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation transformation) {
			// Linear interpolation from the start fields to the end fields; at time 0.5, a move
			// from x 100 to 300 puts the center at 200.
			mXPosition = mXStartPositionOnAnimation + (mXEndPositionOnAnimation - mXStartPositionOnAnimation)
					* interpolatedTime;
			mYPosition = mYStartPositionOnAnimation + (mYEndPositionOnAnimation - mYStartPositionOnAnimation)
					* interpolatedTime;
			mScaleAdjust = mStartScaleOnAnimation + (mEndScaleOnAnimation - mStartScaleOnAnimation) * interpolatedTime;
			// Equals startRotation at time 0 and endRotation at time 1.
			mRotation = endRotation + (startRotation - endRotation) * (1.0f - interpolatedTime);
			redraw();
		}
	};

	public void setMaxAlpha(int alpha) {
		mMaxAlpha = alpha;
	}

	public void setisNeedAnimationOnShow(boolean need) {
		this.isNeedAnimationOnShow = need;

	}

	private float spacing(MotionEvent event) {
		// Distance between the first two pointers; the event must hold at least two.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	private float spacing(PointF startPoint, PointF endPoint) {
		float x = startPoint.x - endPoint.x;
		float y = startPoint.y - endPoint.y;
		return (float) Math.sqrt(x * x + y * y);
	}

	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		// A null bitmap keeps the previous drawable but still marks the layout stale; the bitmap
		// is not passed on to ImageView.
		if (bitmap != null) {
			mDrawable = new BitmapDrawable(getResources(), bitmap);
		}
		mLayout = false;
		initImage();
	}

	@Override
	public void setImageResource(int resId) {
		Bitmap bm = BitmapFactory.decodeResource(getResources(), resId);
		setImageBitmap(bm);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		// Only a BitmapDrawable is accepted, and any other type throws ClassCastException; unlike
		// setImageBitmap, this does not mark the layout stale.
		mDrawable = (BitmapDrawable) drawable;
	}

	private void init() {
		// Black backdrop paint, plus a draw filter that adds anti-aliasing and bitmap filtering to
		// the canvas drawing.
		mPaint = new Paint();
		mPaint.setColor(Color.BLACK);
		mDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		initImage();
	}

	public int getImageHeight() {
		return mDrawable != null ? mDrawable.getIntrinsicHeight() : 0;
	}

	public void reset() {
		// Returns to the border center, the starting scale and full backdrop alpha without
		// animation; rotation is left as is.
		mXPosition = mCenterX;
		mYPosition = mCenterY;
		mScaleAdjust = mStartingScale;
		mMaxAlpha = 255;
		redraw();
	}

	public void setonImageViewStateChangeListener(onImageViewStateChangeListener listener) {
		this.viewStateChangeListener = listener;
	}

	/**
	 * 
	 * 
	 * @param isFristFix
	 *            是否是第一次固定
	 * 
	 */

	public void setIsFirstFix(boolean isFristFix) {
		this.mIsFirstFix = isFristFix;
	}

	/**
	 * 图片是否是第一次固定
	 */
	boolean mIsFirstFix = true;
	/**
	 * Set when the first fix animation ends; makes the next layout use mFixScale, and onLayout
	 * clears it after that one use.
	 */
	boolean mIsFix = false;
	private float mFixScale = 1.0f;
	int mFixWidth = 0;
	int mFixHeight = 0;

	public final static int dipToPixel(Context context, int w) {
		// Adds 1 before truncating to int, so 10 dp at density 2.5 gives 25 + 1 = 26 px.
		return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, w, context.getResources()
				.getDisplayMetrics()) + 1.0f);
	}

	public void setBorderRect(Rect rect) {
		// Must be called after the drawable is set, because the scale is computed from it. The
		// image then starts at the border center, at the same shorter-side scale that setupCanvas
		// later uses as the starting scale.
		mBorderRect = rect;
		setInitalScale(initScaleBorder(mBorderRect));
		setStartingPosition(mBorderRect.exactCenterX(), mBorderRect.exactCenterY());
	}

	private float initScaleBorder(Rect borderRect) {
		// Same shorter-side rule as initScaleBorder(), but returns the scale instead of storing
		// it.
		float scale = 1.0f;
		float height = borderRect.height();
		float width = borderRect.width();
		BitmapDrawable drawable = (BitmapDrawable) getDrawable();
		float drawableWidth = drawable.getIntrinsicWidth();
		float drawableHeight = drawable.getIntrinsicHeight();
		if (drawableWidth >= drawableHeight) {
			scale = height / drawableHeight;
		} else {
			scale = width / drawableWidth;
		}
		return scale;
	}

	public Rect getmBorderRect() {
		return mBorderRect;
	}

	public Bitmap getVisibleRectangleBitmap() {
		// Returns the view's drawing cache, which holds what onDraw rendered rather than the
		// source bitmap; null when there is no drawable.
		Bitmap bitmap = null;
		if (mDrawable != null) {
			this.setDrawingCacheEnabled(true);
			bitmap = this.getDrawingCache();
		}
		return bitmap;
	}

}
