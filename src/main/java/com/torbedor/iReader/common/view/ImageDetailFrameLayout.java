/*
 * Runs a full-screen picture preview: show() builds a ViewPager whose adapter makes one page per
 * ImageInfo, reading each picture from a local path on a thread pool or loading it from its url,
 * and for a book cover it adds a crop frame. Each picture's place lives in ViewState snapshots
 * stored in view tags, and the handlers treat a picture without a default state as not ready to
 * move. animTo moves a view from its current state to a target over 300 ms. dispatchTouchEvent
 * detects taps and double taps, while onInterceptTouchEvent takes over drag, pan and pinch
 * gestures, which onTouchEvent then drives until release settles the picture. exit() animates the
 * current picture out and ends in the exit listener.
 */
package com.torbedor.iReader.common.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.album.model.ImageInfo;
import com.torbedor.iReader.common.util.ImageUtil;
import com.torbedor.iReader.common.util.threadpool.ThreadPoolProxyFactory;
import com.torbedor.iReader.plugin.PluginRely;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Full-screen image pager of the preview. Each page's picture is placed by view states (size,
 * translation, scale, alpha kept in view tags): it grows out of the tapped thumbnail's rect and
 * goes back to it on exit, zooms by pinch or double tap, pans while zoomed, and is dragged down to
 * leave, the black background fading with the drag. For a book cover (fromType 1) a crop frame
 * lies over the picture, which then always covers the frame.
 */
public class ImageDetailFrameLayout extends FrameLayout
{
    public interface OnExitAnimEndListener
    {
        void onExit();
    }

    public interface OnViewPagerChangeListener
    {
        void onPageChanged(int position);
    }

    public interface OnBackgroundColorChangedListener
    {
        void onBackgroundColorChanged(int color);
    }

    /**
     * Length in milliseconds of every picture and background animation here.
     */
    private static final int DURATION = 300;
    /**
     * Upper bound of a pinch zoom; scale() holds the lower bound at 0.5.
     */
    private static final float MAX_SCALE = 4f;
    /**
     * Touch modes are kept in mTouchMode from the first move past the slop until the finger lifts.
     * TOUCH_SCALE_END follows a pinch once one finger lifts, so the remaining finger neither pans
     * nor scales.
     */
    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_DRAG = 1;
    private static final int TOUCH_PAN = 2;
    private static final int TOUCH_SCALE = 3;
    private static final int TOUCH_SCALE_END = 4;

    HashMap<Integer, Bitmap> mOriginalBitmapMap;
    OnExitAnimEndListener mExitAnimEndListener;
    /**
     * Set while a picture dragged past the exit threshold leaves; reset when a short drag springs
     * back.
     */
    boolean mIsFling;
    /**
     * True between a first tap and either a second tap or the run of the delayed confirm runnable.
     */
    boolean mHasClicked;
    /**
     * Back, tap, double tap and touch handling all do nothing while this is true.
     */
    boolean isInTransformAnimation;
    final ColorEvaluator mColorEvaluator = new ColorEvaluator(this);
    /** The picture of the current page while a touch lasts. */
    ImageView mIvSource;
    /** Where the pictures come from: the tapped thumbnail, or for fromType 1 the crop frame. */
    Rect mOriginalRect;
    /**
     * 1 means a book cover with a crop frame: there is no exit by tap, moves always pan, and
     * release keeps the frame covered.
     */
    int mFromType;
    /**
     * These start as the display size and follow the layout's real size once it is measured; drag
     * and release measure against mHeight.
     */
    int mWidth;
    int mHeight;
    boolean mNeedShowOriginSize;
    /**
     * Only created when fromType is 1.
     */
    public AlbumBorderView mBorderView;

    private OnViewPagerChangeListener mViewPagerChangeListener;
    private OnBackgroundColorChangedListener mBackgroundColorChangedListener;
    private final TapConfirmRunnable mTapConfirmRunnable = new TapConfirmRunnable(this);
    private final int mTouchSlop;
    private ViewPager mViewPager;
    private ImagePagerAdapter mAdapter;
    /**
     * Never null after show(), which swaps a null list for an empty one.
     */
    private ArrayList<ImageInfo> mImageList = new ArrayList<>();
    /**
     * The page opened first, clamped into the list. Only this page plays the enter animation, and
     * only it can fly back to the thumbnail.
     */
    private int mInitPosition;
    private boolean mCanExit = true;
    private int mStatusBarHeight;
    /**
     * Mirrors the last colour set, so background animations start from wherever a drag left it.
     */
    private int mBackgroundColor;
    private int mTouchMode;
    private float mDownX;
    private float mDownY;
    private long mDownTime;
    private float mLastX;
    private float mLastY;
    private float mStartDistance;
    /**
     * Scale and translation at the moment the second finger came down; each pinch step is computed
     * from these, not from the previous step.
     */
    private float mStartScale;
    private float mStartTranslationX;
    private float mStartTranslationY;
    /**
     * Midpoint of the two fingers at pinch start; it stays fixed for the whole pinch.
     */
    private float mFocusX;
    private float mFocusY;

    public ImageDetailFrameLayout(Context context)
    {
        this(context, null);
    }

    public ImageDetailFrameLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // A finger that moves less than this still counts as a tap and isn't taken as a gesture.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Display size until onSizeChanged reports the layout's own size.
        mWidth = PluginRely.getDisplayWidth();
        mHeight = PluginRely.getDisplayHeight();
    }

    /**
     * Shows the pictures from position on; startBounds is the tapped thumbnail's rect on the
     * screen, or null.
     */
    public void show(int fromType, boolean needShowOriginSize, int position, Rect startBounds, ArrayList<ImageInfo> imageList)
    {
        mFromType = fromType;
        mNeedShowOriginSize = needShowOriginSize;
        mImageList = imageList == null ? new ArrayList<ImageInfo>() : imageList;
        // Clamps position into the list: position 7 with five pictures gives 4, and an empty list
        // gives 0 since max(0, -1) is 0.
        mInitPosition = Math.max(0, Math.min(position, mImageList.size() - 1));
        mOriginalRect = startBounds;
        mViewPager = new ViewPager(getContext());
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (fromType == 1)
        {
            mBorderView = new AlbumBorderView(getContext());
            addView(mBorderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            // Replaces startBounds with the crop frame, so every later use of the rect in cover
            // mode refers to the frame.
            updateBorderRect();
        }
        // A transparent start lets the enter animation fade the background to black around the
        // growing thumbnail; otherwise the background is black right away.
        setBackgroundColor(mOriginalRect != null && fromType != 1 ? Color.TRANSPARENT : Color.BLACK);
        mAdapter = new ImagePagerAdapter();
        mViewPager.setAdapter(mAdapter);
        // Jumps without scrolling, so the first pages the adapter builds include mInitPosition.
        mViewPager.setCurrentItem(mInitPosition, false);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position)
            {
                // a page left zoomed comes back at its normal size
                for (int i = 0; i < mAdapter.mPages.size(); i++)
                {
                    // Only pages the adapter still holds are visited; a page without a default
                    // state hasn't been placed and is left as it is.
                    ImageView imageView = mAdapter.imageAt(mAdapter.mPages.keyAt(i));
                    if (mAdapter.mPages.keyAt(i) != position && ViewState.read(imageView, R.id.id_state_default) != null)
                    {
                        ViewState.restore(imageView, R.id.id_state_default);
                    }
                }
                if (mViewPagerChangeListener != null)
                {
                    mViewPagerChangeListener.onPageChanged(position);
                }
            }
        });
    }

    /** The crop frame in this layout's coordinates: the display's frame less the status bar above. */
    private void updateBorderRect()
    {
        if (mBorderView != null)
        {
            // Each call starts again from the frame, so setting the status bar height a second
            // time never shifts it twice; a frame top of 300 with a 60 px bar gives a top of 240.
            Rect rect = new Rect(mBorderView.getFramingRect());
            rect.offset(0, -mStatusBarHeight);
            mBorderView.setRect(rect);
            mOriginalRect = rect;
        }
    }

    public void setOnExitAnimEndListener(OnExitAnimEndListener listener)
    {
        mExitAnimEndListener = listener;
    }

    public void setOnViewPagerChangeListener(OnViewPagerChangeListener listener)
    {
        mViewPagerChangeListener = listener;
    }

    public void setOnBackgroundColorChangedListener(OnBackgroundColorChangedListener listener)
    {
        mBackgroundColorChangedListener = listener;
    }

    /** False: the picture can't be dragged away, nor left by a tap or the back key. */
    public void setCanExit(boolean canExit)
    {
        mCanExit = canExit;
    }

    /** The layout lies that far below the top of the screen, where the given rects are measured. */
    public void setStatusBarHeight(int statusBarHeight)
    {
        mStatusBarHeight = statusBarHeight;
        updateBorderRect();
    }

    public void setViewPagerDrawCacheEnable(boolean drawCacheEnable)
    {
        if (mViewPager != null)
        {
            mViewPager.setDrawingCacheEnabled(drawCacheEnable);
        }
    }

    @Override
    public void setBackgroundColor(int color)
    {
        super.setBackgroundColor(color);
        mBackgroundColor = color;
        // Listeners hear every change, including each step of a drag.
        if (mBackgroundColorChangedListener != null)
        {
            mBackgroundColorChangedListener.onBackgroundColorChanged(color);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
    }

    public int getCurrentItem()
    {
        return mViewPager == null ? 0 : mViewPager.getCurrentItem();
    }

    public ImageInfo getCurrentImageInfo()
    {
        int position = getCurrentItem();
        return position >= 0 && position < mImageList.size() ? mImageList.get(position) : null;
    }

    public int getSelectCount()
    {
        int count = 0;
        for (ImageInfo info : mImageList)
        {
            if (info != null && info.isSelected())
            {
                count++;
            }
        }
        return count;
    }

    /** The picture as the screen shows it now, in this layout's coordinates; null before layout. */
    public Bitmap getVisibleRectangleBitmap()
    {
        if (mViewPager == null || mViewPager.getWidth() == 0)
        {
            return null;
        }
        mViewPager.setDrawingCacheEnabled(true);
        mViewPager.buildDrawingCache();
        Bitmap cache = mViewPager.getDrawingCache();
        // The drawing cache belongs to the pager, so a copy is handed out; caching stays enabled
        // afterwards.
        return cache == null ? null : cache.copy(Bitmap.Config.ARGB_8888, false);
    }

    /** Downloads the picture at url into the gallery's folder; a toast tells how it went. */
    public void savePic(Activity activity, String url)
    {
        // The file is named after the current time in milliseconds and placed in the save folder.
        String filePath = PATH.getImageSaveDir() + System.currentTimeMillis() + ".jpg";
        ImageUtil.downloadImage(url, filePath, new SaveImageCallback(this, filePath, activity));
    }

    /** True when the layout takes the back key: it plays the way out, which ends in onExit. */
    public boolean handleBackPressed()
    {
        // Swallows back during an animation, so a running exit or zoom isn't cut short.
        if (isInTransformAnimation)
        {
            return true;
        }
        if (!mCanExit)
        {
            // Returning false lets the caller handle back itself.
            return false;
        }
        exit();
        return true;
    }

    private ImageView currentImageView()
    {
        // Null before show() and for a page the pager has destroyed.
        return mAdapter == null ? null : mAdapter.imageAt(getCurrentItem());
    }

    /** The picture goes back to where it came from (or fades where it is), then the listener hears of it. */
    private void exit()
    {
        ImageView imageView = currentImageView();
        // A picture that isn't placed yet (still loading, failed, or with no page) can't animate,
        // so the layout just hides and reports the exit at once.
        if (imageView == null || ViewState.read(imageView, R.id.id_state_default) == null)
        {
            setVisibility(View.GONE);
            if (mExitAnimEndListener != null)
            {
                mExitAnimEndListener.onExit();
            }
            return;
        }
        // Snapshot of where the picture is now, for example partway through a drag; the fields
        // changed below turn it into the target.
        ViewState origin = ViewState.write(imageView, R.id.id_state_origin);
        // Only the page that was opened from the thumbnail flies back to it. After paging away, or
        // for a cover, the picture fades out where it is.
        if (mOriginalRect != null && mFromType != 1 && getCurrentItem() == mInitPosition)
        {
            originOf(origin);
        }
        else
        {
            origin.mAlpha = 0f;
        }
        // animTo returns its animator so that the exit listener can be attached to it; the
        // listener is given the target state.
        animTo(imageView, origin).addListener(new ExitAnimatorListener(this, origin));
        animBackgroundTo(Color.TRANSPARENT);
    }

    /** The state of a picture lying on the thumbnail's rect. */
    private ViewState originOf(ViewState state)
    {
        state.width(mOriginalRect.width()).height(mOriginalRect.height())
                .translationX(mOriginalRect.left).translationY(mOriginalRect.top - mStatusBarHeight);
        state.mScaleX = 1f;
        state.mScaleY = 1f;
        state.mAlpha = 1f;
        return state;
    }

    private ValueAnimator animTo(ImageView view, ViewState result)
    {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        // The update listener receives the target, the view and a snapshot of the view's state at
        // the start, stored under id_state_current.
        animator.addUpdateListener(new ViewStateUpdateListener(result, view, ViewState.write(view, R.id.id_state_current)));
        animator.addListener(new TransformAnimatorListener(this));
        animator.start();
        return animator;
    }

    private void animBackgroundTo(int color)
    {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        // Starts from mBackgroundColor, the colour showing now, so a half-faded drag background
        // continues from where it is.
        animator.addUpdateListener(new BackgroundColorUpdateListener(this, mBackgroundColor, color));
        animator.start();
    }

    /** The enter animation: from the thumbnail's rect to the picture's place. */
    void doAnim(ImageView view, ViewState result)
    {
        // Putting the view into the result state first makes the origin snapshot carry the
        // result's rotation; originOf then overwrites size, place, scale and alpha.
        ViewState.restore(view, result.mTag);
        if (mOriginalRect == null)
        {
            // Without a thumbnail rect there is nowhere to grow from, so the placed picture just
            // fades in.
            view.setAlpha(0f);
            view.animate().alpha(1f).setDuration(DURATION).start();
            return;
        }
        originOf(ViewState.write(view, R.id.id_state_origin));
        ViewState.restore(view, R.id.id_state_origin);
        animTo(view, result);
        animBackgroundTo(Color.BLACK);
    }

    /**
     * For a cover: the picture, fitted into the crop frame as width x height, is instead made to
     * cover the frame (bitmapWidth x bitmapHeight scaled by the larger ratio), centred on it.
     */
    void handleScreenshotStartAnim(ImageView view, ViewState result, int width, int height, int bitmapWidth, int bitmapHeight,
                                   int frameWidth, int frameHeight)
    {
        // Example: a 600x400 frame and a 1000x500 bitmap give ratios 0.6 and 0.8, so the scale is
        // 0.8. The cover is then 800x400, shifted left by 100 and not moved vertically. Math.max
        // stops rounding from leaving a gap.
        float scale = Math.max(frameWidth / (float) bitmapWidth, frameHeight / (float) bitmapHeight);
        int coverWidth = Math.max(frameWidth, Math.round(bitmapWidth * scale));
        int coverHeight = Math.max(frameHeight, Math.round(bitmapHeight * scale));
        // In cover mode mOriginalRect is the crop frame, already shifted for the status bar, so no
        // further offset is applied.
        result.width(coverWidth).height(coverHeight)
                .translationX(mOriginalRect.left + (frameWidth - coverWidth) / 2f)
                .translationY(mOriginalRect.top + (frameHeight - coverHeight) / 2f);
        ViewState.restore(view, result.mTag);
        view.setAlpha(0f);
        view.animate().alpha(1f).setDuration(DURATION).start();
    }

    /** One tap, once no second tap followed: it leaves the preview where that is allowed. */
    void onSingleTapConfirmed()
    {
        // Cover mode never closes on a tap.
        if (mCanExit && mFromType != 1 && !isInTransformAnimation)
        {
            exit();
        }
    }

    /** A double tap zooms in twice about the tapped point, or back out. */
    private void onDoubleTap(float x, float y)
    {
        ImageView view = currentImageView();
        ViewState normal = view == null ? null : ViewState.read(view, R.id.id_state_default);
        if (normal == null || isInTransformAnimation)
        {
            return;
        }
        // Comparing against 1.01 rather than 1 tolerates float drift left by animations; any zoom
        // beyond it goes back to the default state.
        if (view.getScaleX() > 1.01f)
        {
            animTo(view, normal);
            return;
        }
        ViewState zoomed = ViewState.write(view, R.id.id_state_temp);
        zoomed.mScaleX = 2f;
        zoomed.mScaleY = 2f;
        // With pivots at 0, doubling from scale 1 keeps the tapped point still. For example,
        // translation 0 and a tap at 300 give -300, and picture point 300 lands at -300 + 300 × 2
        // = 300.
        zoomed.mTranslationX = x - (x - view.getTranslationX()) * 2f;
        zoomed.mTranslationY = y - (y - view.getTranslationY()) * 2f;
        animTo(view, zoomed);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // Taps are detected here, before any child handles the event, because the pager may
        // consume events before this layout's own handlers see them.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN)
        {
            mDownX = mLastX = ev.getX();
            mDownY = mLastY = ev.getY();
            mDownTime = ev.getEventTime();
            mTouchMode = TOUCH_NONE;
            // The picture on screen when the finger went down is the one that every later step of
            // this gesture moves.
            mIvSource = currentImageView();
        }
        else if (ev.getActionMasked() == MotionEvent.ACTION_UP && mTouchMode == TOUCH_NONE
                && Math.abs(ev.getX() - mDownX) < mTouchSlop && Math.abs(ev.getY() - mDownY) < mTouchSlop
                && ev.getEventTime() - mDownTime < ViewConfiguration.getLongPressTimeout())
        {
            // A tap means no gesture started, the finger stayed within the slop, and it lifted
            // before a long press would fire.
            onTap(ev.getX(), ev.getY());
        }
        // Events always go on to the children too, so the pager still sees taps.
        return super.dispatchTouchEvent(ev);
    }

    private void onTap(float x, float y)
    {
        if (mHasClicked)
        {
            mHasClicked = false;
            // A second tap before the double-tap timeout cancels the pending single-tap confirm.
            removeCallbacks(mTapConfirmRunnable);
            onDoubleTap(x, y);
        }
        else
        {
            mHasClicked = true;
            // If no second tap arrives in time, the posted runnable handles the single tap.
            postDelayed(mTapConfirmRunnable, ViewConfiguration.getDoubleTapTimeout());
        }
    }

    private boolean canTouch()
    {
        // Gestures need a picture with a default state and no running transform; onTouchEvent
        // still finishes a gesture already under way.
        return mIvSource != null && !isInTransformAnimation && ViewState.read(mIvSource, R.id.id_state_default) != null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        if (!canTouch())
        {
            return false;
        }
        // A second finger takes the stream away from the pager at once for a pinch.
        if (ev.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN)
        {
            startScale(ev);
            return true;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mTouchMode == TOUCH_NONE)
        {
            float dx = ev.getX() - mDownX;
            float dy = ev.getY() - mDownY;
            // Below the slop the pager keeps the events.
            if (Math.abs(dx) < mTouchSlop && Math.abs(dy) < mTouchSlop)
            {
                return false;
            }
            // A cover or a zoomed picture pans in any direction instead of letting the pager
            // change page.
            if (mFromType == 1 || mIvSource.getScaleX() > 1.01f)
            {
                mTouchMode = TOUCH_PAN;
            }
            else if (mCanExit && Math.abs(dy) > Math.abs(dx))
            {
                // A mostly vertical move at normal size starts the drag to leave. A mostly
                // horizontal one leaves the mode at NONE, so the pager turns the page.
                mTouchMode = TOUCH_DRAG;
            }
            // Panning measures from this point, so the picture doesn't jump by the slop distance;
            // drag measures from the down point instead.
            mLastX = ev.getX();
            mLastY = ev.getY();
            return mTouchMode != TOUCH_NONE;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        // Once a gesture is under way it runs until release, even if canTouch has since become
        // false.
        if (!canTouch() && mTouchMode == TOUCH_NONE)
        {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked())
        {
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger during a drag is ignored.
                if (mTouchMode != TOUCH_DRAG)
                {
                    startScale(ev);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (mTouchMode == TOUCH_SCALE)
                {
                    // When one finger lifts the pinch ends, and the remaining finger moves nothing
                    // until all fingers lift.
                    mTouchMode = TOUCH_SCALE_END;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Pinch steps need both pointers; a move with only one does nothing.
                if (mTouchMode == TOUCH_SCALE && ev.getPointerCount() > 1)
                {
                    scale(ev);
                }
                else if (mTouchMode == TOUCH_DRAG)
                {
                    drag(ev.getX() - mDownX, ev.getY() - mDownY);
                }
                else if (mTouchMode == TOUCH_PAN)
                {
                    mIvSource.setTranslationX(mIvSource.getTranslationX() + ev.getX() - mLastX);
                    mIvSource.setTranslationY(mIvSource.getTranslationY() + ev.getY() - mLastY);
                }
                // Updated on every move, whatever the mode, for the next pan step.
                mLastX = ev.getX();
                mLastY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The vertical offset from the down point decides whether a drag exits.
                release(ev.getY() - mDownY);
                mTouchMode = TOUCH_NONE;
                break;
            default:
                break;
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    private void startScale(MotionEvent ev)
    {
        // With one pointer nothing starts; only pointers 0 and 1 are used, and a third is ignored.
        if (ev.getPointerCount() < 2)
        {
            return;
        }
        mTouchMode = TOUCH_SCALE;
        // At least 1 px, so fingers landing together don't cause a division by zero later.
        mStartDistance = Math.max(1f, distance(ev));
        mStartScale = mIvSource.getScaleX();
        mStartTranslationX = mIvSource.getTranslationX();
        mStartTranslationY = mIvSource.getTranslationY();
        mFocusX = (ev.getX(0) + ev.getX(1)) / 2f;
        mFocusY = (ev.getY(0) + ev.getY(1)) / 2f;
    }

    private static float distance(MotionEvent ev)
    {
        return (float) Math.hypot(ev.getX(0) - ev.getX(1), ev.getY(0) - ev.getY(1));
    }

    /** Pinch: the point between the fingers stays where it was. */
    private void scale(MotionEvent ev)
    {
        // The scale is clamped to 0.5..4. Example: at start scale 1, fingers moving from 200 to
        // 500 px apart give 2.5. With focus 400 and start translation 0, the translation becomes
        // 400 - 400 × 2.5 = -600, which keeps picture point 400 under the focus; pivots at 0 make
        // this formula hold.
        float scale = Math.max(0.5f, Math.min(MAX_SCALE, mStartScale * distance(ev) / mStartDistance));
        float ratio = scale / mStartScale;
        mIvSource.setScaleX(scale);
        mIvSource.setScaleY(scale);
        mIvSource.setTranslationX(mFocusX - (mFocusX - mStartTranslationX) * ratio);
        mIvSource.setTranslationY(mFocusY - (mFocusY - mStartTranslationY) * ratio);
    }

    /** Drag away: the picture follows the finger and shrinks, the background thins out. */
    private void drag(float dx, float dy)
    {
        // Not null, since canTouch required a default state when the gesture was taken over.
        ViewState normal = ViewState.read(mIvSource, R.id.id_state_default);
        // Example: height 2000 and dy 500 give fraction 0.25 and scale 0.875. A 1000 px wide
        // picture then shifts 62.5 px right so it shrinks about its centre, and the background
        // alpha becomes 191. Math.max guards a zero height.
        float fraction = Math.min(1f, Math.abs(dy) / Math.max(1, mHeight));
        float scale = 1f - fraction / 2f;
        mIvSource.setScaleX(scale);
        mIvSource.setScaleY(scale);
        mIvSource.setTranslationX(normal.mTranslationX + dx + normal.mWidth * (1f - scale) / 2f);
        mIvSource.setTranslationY(normal.mTranslationY + dy + normal.mHeight * (1f - scale) / 2f);
        setBackgroundColor(Color.argb((int) (255 * (1f - fraction)), 0, 0, 0));
    }

    private void release(float dy)
    {
        ViewState normal = ViewState.read(mIvSource, R.id.id_state_default);
        if (mTouchMode == TOUCH_DRAG)
        {
            mIsFling = true;
            // A drag of more than a sixth of the height leaves, for example over 333 px on a 2000
            // px layout. A shorter drag springs back to the default state and a black background.
            if (Math.abs(dy) > mHeight / 6f)
            {
                exit();
            }
            else
            {
                animTo(mIvSource, normal);
                animBackgroundTo(Color.BLACK);
                mIsFling = false;
            }
            return;
        }
        // No gesture means a tap, which dispatchTouchEvent has already handled.
        if (mTouchMode == TOUCH_NONE)
        {
            return;
        }
        float scale = mIvSource.getScaleX();
        // A picture pinched below normal size goes back to the default state; a zoomed picture
        // outside cover mode stays where it was left.
        if (scale < 1f)
        {
            animTo(mIvSource, normal);
        }
        else if (mFromType == 1)
        {
            // the picture keeps covering the crop frame
            ViewState kept = ViewState.write(mIvSource, R.id.id_state_temp);
            float width = normal.mWidth * scale;
            float height = normal.mHeight * scale;
            // Clamps the left edge into [frame right - width, frame left]. For example, a frame
            // from 100 to 700 and a width of 1200 allow -500..100, so 200 becomes 100.
            kept.mTranslationX = Math.min(mOriginalRect.left, Math.max(mOriginalRect.right - width, kept.mTranslationX));
            kept.mTranslationY = Math.min(mOriginalRect.top, Math.max(mOriginalRect.bottom - height, kept.mTranslationY));
            animTo(mIvSource, kept);
        }
    }

    /** The pages: one picture each, with a loading sign and a failure sign. */
    class ImagePagerAdapter extends PagerAdapter
    {
        final ImageDetailFrameLayout frameLayout = ImageDetailFrameLayout.this;
        FileInputStream inputStream;
        BitmapFactory.Options options;
        /**
         * Live pages by position. destroyItem removes them, so imageAt returns null for pages the
         * pager has dropped.
         */
        final SparseArray<FrameLayout> mPages = new SparseArray<>();
        /**
         * Set the first time the initial page is built, so paging back to it never replays the
         * enter animation.
         */
        private boolean mEnterPlayed;

        @Override
        public int getCount()
        {
            return mImageList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            Context context = container.getContext();
            FrameLayout page = new FrameLayout(context);
            ImageView imageView = new ImageView(context);
            // FIT_XY stretches the bitmap to whatever size a ViewState sets. Pivots at 0 make
            // scaling grow from the top-left corner, which the zoom and drag formulas rely on.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setPivotX(0f);
            imageView.setPivotY(0f);
            // The picture starts at 0x0 and gets its size later from a restored ViewState. imageAt
            // and notifyItemChangedState index the children in this order: 0 picture, 1 loading
            // sign, 2 failure sign.
            page.addView(imageView, new LayoutParams(0, 0));
            ProgressBar loading = new ProgressBar(context);
            page.addView(loading, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            ImageView failed = new ImageView(context);
            failed.setImageResource(R.drawable.icon_retry);
            failed.setVisibility(View.GONE);
            page.addView(failed, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            container.addView(page);
            mPages.put(position, page);
            // Only the initial page animates, and only when there is a rect to grow from or a
            // frame to fill.
            boolean playEnterAnimation = !mEnterPlayed && position == mInitPosition && (mFromType == 1 || mOriginalRect != null);
            if (position == mInitPosition)
            {
                mEnterPlayed = true;
            }
            load(position, imageView, playEnterAnimation);
            return page;
        }

        private void load(int position, ImageView imageView, boolean playEnterAnimation)
        {
            ImageInfo info = mImageList.get(position);
            // Shows the loading sign and hides the failure sign before any loading starts.
            notifyItemChangedState(position, true, false);
            // A local path is read on the shared thread pool; otherwise the url is handed to
            // ImageUtil.
            if (info != null && !TextUtils.isEmpty(info.getPath()))
            {
                // The path or url is kept in the view's tag; showBitmap passes it on to the
                // callback.
                imageView.setTag(info.getPath());
                ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(
                        new ImageDetailFrameLayout$ImagePagerAdapter$3(this, info.getPath(), position, imageView, playEnterAnimation));
            }
            else
            {
                String url = info == null ? null : info.getUrl();
                imageView.setTag(url);
                ImageUtil.loadImageQuick(url, new LoadImageCallback(this, imageView, position, playEnterAnimation));
            }
        }

        /** A local picture that has been read: placed like a downloaded one. */
        void showBitmap(Bitmap bitmap, ImageView imageView, int position, boolean playEnterAnimation)
        {
            // Reuses the download callback's success path, with the tag as the picture's source
            // string.
            new LoadImageCallback(this, imageView, position, playEnterAnimation).onSuccess(bitmap, (String) imageView.getTag(), false);
        }

        void notifyItemChangedState(int position, boolean loading, boolean failed)
        {
            FrameLayout page = mPages.get(position);
            // Does nothing for a page that has already been destroyed.
            if (page != null)
            {
                page.getChildAt(1).setVisibility(loading ? View.VISIBLE : View.GONE);
                page.getChildAt(2).setVisibility(failed ? View.VISIBLE : View.GONE);
            }
        }

        ImageView imageAt(int position)
        {
            FrameLayout page = mPages.get(position);
            return page == null ? null : (ImageView) page.getChildAt(0);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            container.removeView((View) object);
            mPages.remove(position);
        }
    }

    /** A picture's place: size, translation, rotation, scale, alpha and pivot, kept in a view tag. */
    static class ViewState
    {
        /**
         * The tag id this state is stored under, which restore reads back.
         */
        int mTag;
        float mTranslationX;
        float mTranslationY;
        float mRotation;
        float mScaleX;
        float mScaleY;
        float mAlpha;
        int mWidth;
        int mHeight;
        float mPivotX;
        float mPivotY;

        /** The view's state now, kept under tag. */
        static ViewState write(View view, int tag)
        {
            ViewState state = new ViewState();
            state.mTag = tag;
            state.mTranslationX = view.getTranslationX();
            state.mTranslationY = view.getTranslationY();
            state.mRotation = view.getRotation();
            state.mScaleX = view.getScaleX();
            state.mScaleY = view.getScaleY();
            state.mAlpha = view.getAlpha();
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // Layout sizes of MATCH_PARENT or WRAP_CONTENT are negative, so the measured size is
            // taken instead.
            state.mWidth = params != null && params.width >= 0 ? params.width : view.getWidth();
            state.mHeight = params != null && params.height >= 0 ? params.height : view.getHeight();
            // Overwrites any earlier state under the same tag.
            view.setTag(tag, state);
            return state;
        }

        static ViewState read(View view, int tag)
        {
            Object state = view == null ? null : view.getTag(tag);
            // Null for a missing tag or for anything else stored there.
            return state instanceof ViewState ? (ViewState) state : null;
        }

        /** Puts the view back into the state kept under tag. */
        static void restore(View view, int tag)
        {
            ViewState state = read(view, tag);
            if (state == null)
            {
                return;
            }
            view.setTranslationX(state.mTranslationX);
            view.setTranslationY(state.mTranslationY);
            view.setRotation(state.mRotation);
            view.setScaleX(state.mScaleX);
            view.setScaleY(state.mScaleY);
            view.setAlpha(state.mAlpha);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // The size only changes when both values are positive, so a state written before
            // layout, at 0x0, leaves the layout params alone.
            if (params != null && state.mWidth > 0 && state.mHeight > 0)
            {
                params.width = state.mWidth;
                params.height = state.mHeight;
                view.setLayoutParams(params);
            }
        }

        /**
         * Chainable setters that change only this state; the view itself changes only when restore
         * is called.
         */
        ViewState width(int width)
        {
            mWidth = width;
            return this;
        }

        ViewState height(int height)
        {
            mHeight = height;
            return this;
        }

        ViewState translationX(float translationX)
        {
            mTranslationX = translationX;
            return this;
        }

        ViewState translationY(float translationY)
        {
            mTranslationY = translationY;
            return this;
        }

        ViewState pivotX(float pivotX)
        {
            mPivotX = pivotX;
            return this;
        }

        ViewState pivotY(float pivotY)
        {
            mPivotY = pivotY;
            return this;
        }
    }
}
