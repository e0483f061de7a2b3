/*
 * Shows a busy indicator of twelve dots on a circle, whose brightness chases round once per
 * second. A repeating master animator sweeps a degree from 0 to 360. On each frame it picks the
 * 30-degree sector the sweep is in and starts that dot's fade-up, which, when it ends, chains a
 * slower fade back down. onDraw rotates the canvas 30 degrees per dot and paints each dot with the
 * alpha its own animators last wrote. Animators are built and started on attach or when the view
 * becomes visible, cancelled when it is hidden, and discarded on detach.
 */
package com.torbedor.iReader.common.widiget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.util.CommonUtil;
import com.torbedor.iReader.compat.bookstore3.CompatUtils;
import com.torbedor.iReader.plugin.PluginRely;

import java.util.ArrayList;

/**
 * 12个点旋转的加载进度视图
 *
 */
public class ColorLoadingView extends View {

    /**
     * DEFAULT_TYPE and MEDIUM_TYPE share the value 1, so every check against one also matches the
     * other. SMALL_TYPE gets the default stroke and the medium alpha range.
     */
    public static final int DEFAULT_TYPE = 1;//标准尺寸
    public static final int LARGE_TYPE = 2;//大尺寸
    public static final int MEDIUM_TYPE = 1;//标准尺寸
    public static final int SMALL_TYPE = 0;//小尺寸

    /**
     * 整个绘制圆的播放动画时间
     */
    private static final int ONE_CYCLE_DURATION = 1000;
    private static final long ONE_CIRCLE_DEGREE = 360;
    private static final boolean DEBUG = false;
    private static final String TAG = ColorLoadingView.class.getSimpleName();
    /**
     * 整个绘制到旋转的点数
     */
    private static final int PROGRESS_POINT_COUNT = 12;
    private ArrayList<ProgressPoint> mPointList;
    /**
     * 画笔
     */
    private Paint mProgressPaint;

    /**
     * 进度条当前Degree
     */
    private float mCurrentDegree;

    /**
     * 画笔颜色
     */
    private int mLoadingViewColor;
    /**
     * This is assigned before the constructor calls init. A view that never gets setStyle
     * therefore uses the large stroke and the large alpha range, 0.215 to 1.0.
     */
    private int mLoadingType = LARGE_TYPE;
    private float mStepDegree;
    /** 直径长度 */
    private int mWidth, mHeight;
    /** 点半径 */
    private int mPointRadius;
    private int mStrokeWidth;
    /** 各尺寸对应的画笔宽度 */
    private int mStrokeLargeWidth;
    private int mStrokeMediumWidth;
    private int mStrokeDefaultWidth;
    private float mCenterX;
    private float mCenterY;

    private boolean isAnimationCreated;
    private ValueAnimator mProgressAnimator;
    private boolean isAnimationStarted;
    private String mAccessDescription;
    private boolean isRunningOnOPPO;
    private boolean isMatchParent;
    private Context mContext;

    public ColorLoadingView(Context context) {
        this(context, null);
    }

    public ColorLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ColorLoadingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {

        mWidth = 0;
        mHeight = 0;

        // The type is switched to MEDIUM_TYPE while the size is computed, so the diameter is 25dp
        // whatever type is set. The type is then restored for the stroke and the dots.
        int loadingType = mLoadingType;
        mLoadingType = MEDIUM_TYPE;//默认

        mStrokeWidth = 0;
        mPointRadius = 0;
        //30度 == 1 / 12 圆
        mStepDegree = 360 / PROGRESS_POINT_COUNT;
        mAccessDescription = null;
        // A fresh list of dots replaces the old one and both flags are cleared. Calling init again
        // from setStyle or onMeasure therefore leaves the dots without animators until the next
        // attach, or a change to VISIBLE, creates them.
        mPointList = new ArrayList<ProgressPoint>();
        isAnimationCreated = false;
        isAnimationStarted = false;
        mContext = context;
        mWidth = mHeight = CommonUtil.dipToPixel(getContext(), (mLoadingType == LARGE_TYPE) ? 35 : 25);

        mLoadingType = loadingType;
        mLoadingViewColor = context.getResources().getColor(R.color.color_ffeebb45);

        mStrokeDefaultWidth = CommonUtil.dipToPixel(getContext(), 2.67f);
        mStrokeMediumWidth = CommonUtil.dipToPixel(getContext(), 2.67f);
        mStrokeLargeWidth = CommonUtil.dipToPixel(getContext(), 3.33f);
        mStrokeWidth = mStrokeDefaultWidth;

        if (MEDIUM_TYPE == mLoadingType) {
            mStrokeWidth = mStrokeMediumWidth;
        } else if (LARGE_TYPE == mLoadingType) {
            mStrokeWidth = mStrokeLargeWidth;
        }
        // Half the stroke width, truncated; for example, a 7 px stroke gives a radius of 3.
        mPointRadius = mStrokeWidth >> 1;

        for (int index = 0; index < PROGRESS_POINT_COUNT; index++) {
            ProgressPoint point = new ProgressPoint(mLoadingType);
            mPointList.add(point);
        }

        // progress
        mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mProgressPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mProgressPaint.setColor(mLoadingViewColor);

        isRunningOnOPPO = CompatUtils.isRunningInOppo();

    }

    @Override
    public void onDraw(Canvas canvas) {
        drawPoint(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (isRunningOnOPPO) {
            int passHeight = View.MeasureSpec.getSize(heightMeasureSpec);
            // On OPPO devices only: a height spec taller than half the display takes the parent's
            // measurement and reruns init. A smaller spec is forced to the fixed diameter.
            if (passHeight > PluginRely.getDisplayHeight() / 2) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                init(getContext());
            } else {
                setMeasuredDimension(mWidth, mHeight);
            }
            // This is the horizontal centre of the whole view but the vertical centre of the dot
            // circle; drawPoint then shifts the circle to the view's middle. getMeasuredWidth() /
            // 2 is integer division, so a width of 71 gives 35.
            mCenterX = getMeasuredWidth() / 2;
            mCenterY = mHeight / 2;
            isMatchParent = true;

        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The flags stop a second attach, or a visibility change, from building or starting the
        // animators twice.
        if (!isAnimationCreated) {
            createAnimator();
            createPointsAnimations();
            isAnimationCreated = true;
        }
        if (!isAnimationStarted) {
            this.startAnimations();
            isAnimationStarted = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.destroyAnimator();
        this.destroyPointsAnimations();
        isAnimationStarted = false;
        isAnimationCreated = false;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // Also called when an ancestor's visibility changes, as reported through changedView. When
        // hidden, the animators are only cancelled and kept, so isAnimationCreated stays true and
        // they restart from degree 0 on VISIBLE.
        if (visibility == View.VISIBLE) {
            if (!isAnimationCreated) {
                createAnimator();
                createPointsAnimations();
                isAnimationCreated = true;
            }
            if (!isAnimationStarted) {
                this.startAnimations();
                isAnimationStarted = true;
            }
        } else {
            this.cancelAnimations();
            isAnimationStarted = false;
            mCurrentDegree = 0;
        }
    }

    /**
     * 指定的动画点和时间
     *
     */
    private void createAnimator() {
        // Runs from 0 to 1 linearly over 1000 ms. Because it repeats forever with RESTART, the
        // sweep jumps back to the first dot every second.
        mProgressAnimator = ValueAnimator.ofFloat(0, 1);
        mProgressAnimator.setDuration(ONE_CYCLE_DURATION);
        mProgressAnimator.setInterpolator(new LinearInterpolator());
        mProgressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float fraction = (Float) animator.getAnimatedValue();
                mCurrentDegree = fraction * ONE_CIRCLE_DEGREE;
                // Example: fraction 0.45 gives 162 degrees and index 5. A fraction of exactly 1
                // gives index 12, which the check skips. startAnimation is called on every frame
                // while the sweep stays in one sector.
                int currIndex = (int) (mCurrentDegree / mStepDegree);
                if (currIndex < PROGRESS_POINT_COUNT) {
                    ProgressPoint point = mPointList.get(currIndex);
                    point.startAnimation();
                }
                // Redraws every frame, so dots whose own animators are running are repainted with
                // their new alpha.
                invalidate();
            }
        });
        mProgressAnimator.setRepeatMode(ValueAnimator.RESTART);
        mProgressAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mProgressAnimator.setInterpolator(new LinearInterpolator());//和上面重复设置了一次
    }

    private void destroyAnimator() {
        if (mProgressAnimator != null) {
            mProgressAnimator.cancel();
            mProgressAnimator = null;
        }
    }

    private void createPointsAnimations() {
        if (mPointList != null && !mPointList.isEmpty()) {
            for (ProgressPoint point : mPointList) {
                point.createAnimations();
            }
        }
    }

    private void cancelPointsAnimations() {
        if (mPointList != null && !mPointList.isEmpty()) {
            for (ProgressPoint point : mPointList) {
                point.cancelAnimations();
            }
        }
    }

    private void destroyPointsAnimations() {
        if (mPointList != null && !mPointList.isEmpty()) {
            for (ProgressPoint point : mPointList) {
                point.destroyAnimations();
            }
        }
    }

    private void startAnimations() {
        // Only the view's own visibility is checked. A running animator is cancelled and restarted
        // from 0 degrees.
        if (mProgressAnimator != null && this.getVisibility() == View.VISIBLE) {
            if (mProgressAnimator.isRunning()) {
                mProgressAnimator.cancel();
            }
            mCurrentDegree = 0;
            mProgressAnimator.start();
        }
    }

    private void startPointsAnimations() {
        if (mPointList != null && this.getVisibility() == View.VISIBLE && !mPointList.isEmpty()) {
            for (ProgressPoint point : mPointList) {
                point.startAnimation();
            }
        }
    }

    private void cancelAnimations() {
        if (mProgressAnimator != null) {
            mProgressAnimator.cancel();
        }
        this.cancelPointsAnimations();
    }

    /**
     * 绘制12个点的绘制
     *
     * @param canvas
     */
    private void drawPoint(Canvas canvas) {
        canvas.save();
        // Example: a measured height of 400 and a 70 px circle shift the drawing down by 200 - 35
        // = 165.
        if (isMatchParent) {
            //可能居中显示
            canvas.translate(0, getMeasuredHeight() / 2 - mHeight / 2);
        }
        for (int i = 0; i < PROGRESS_POINT_COUNT; i++) {
            // Rotation accumulates and happens before each draw, so dot i sits (i + 1) × 30
            // degrees clockwise from the top. Each dot is drawn at the top of the circle, inset by
            // its radius.
            canvas.rotate(mStepDegree, mCenterX, mCenterY);
            mProgressPaint.setAlpha(getPointAlpha(i));
            canvas.drawCircle(mCenterX, mPointRadius, mPointRadius, mProgressPaint);
        }
        canvas.restore();
    }

    private int getPointAlpha(int pointIndex) {
        int alpha = 0;
        if ((pointIndex >= 0 && pointIndex < PROGRESS_POINT_COUNT) && mPointList != null && !mPointList.isEmpty()) {
            ProgressPoint point = mPointList.get(pointIndex);
            // Maps the 0..1 alpha to 0..255 with truncation; for example, 0.215 gives 54 and 0.4
            // gives 102.
            alpha = (int) (point.getCurrentAlpha() * 255);
        }
        return alpha;
    }

    /**
     * 设置style
     *
     * @param loadingType
     */
    public void setStyle(int loadingType) {
        mLoadingType = loadingType;
        // Rebuilds the dots so their alpha range follows the new type. See init for the state this
        // resets.
        this.init(getContext());
    }

    public void setWH(int width, int height) {
        //未启用
    }

    /**
     * 显示的12个点
     */
    private class ProgressPoint {
        private static final int ALPHA_SHOW_DURATION = 100;
        private static final float BASE_PROGRESS_MEDIUM_POINT_ALPHA = 0.1f;
        private static final int ALPHA_HIDE_DURATION = 400;
        private static final float BASE_PROGRESS_LARGE_POINT_ALPHA = 0.215f;

        private int type;
        private ValueAnimator showAnimator = null;
        private ValueAnimator hideAnimator = null;

        private float currentAlpha;
        private float startAlpha, endAlpha;

        private ProgressPoint(int type) {
            this.type = type;

            // Small and medium dots fade between 0.1 and 0.4; large dots fade between 0.215 and
            // 1.0.
            if (MEDIUM_TYPE == type || SMALL_TYPE == type) {
                startAlpha = BASE_PROGRESS_MEDIUM_POINT_ALPHA;
                endAlpha = 0.4f;
            } else {
                startAlpha = BASE_PROGRESS_LARGE_POINT_ALPHA;
                endAlpha = 1.0f;
            }
            this.resetPointAlpha();
        }

        private void createAnimations() {
            // With two floats, this resolves to the inherited ValueAnimator.ofFloat, so no target
            // object is animated. The update listeners copy the value into currentAlpha.
            showAnimator = ObjectAnimator.ofFloat(startAlpha, endAlpha);
            showAnimator.setDuration(ALPHA_SHOW_DURATION);
            // The 100 ms fade-up chains into the 400 ms fade-down, so each dot lights quickly and
            // then trails off.
            showAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    animateHide();
                }
            });
            showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    currentAlpha = (Float) animation.getAnimatedValue();
                }
            });

            hideAnimator = ObjectAnimator.ofFloat(endAlpha, startAlpha);
            hideAnimator.setDuration(ALPHA_HIDE_DURATION);
            hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    currentAlpha = (Float) animation.getAnimatedValue();
                }
            });
        }

        /**
         * Cancelling a ValueAnimator also calls its end listener, so cancelling showAnimator first
         * starts hideAnimator, which the next step then cancels. The alpha returns to the base
         * value either way.
         */
        public void destroyAnimations() {
            if (showAnimator != null) {
                showAnimator.cancel();
                showAnimator = null;
            }
            if (hideAnimator != null) {
                hideAnimator.cancel();
                hideAnimator = null;
            }
            this.resetPointAlpha();
        }

        /**
         * Same order as destroyAnimations: cancelling the fade-up triggers animateHide, so the
         * fade-down must be cancelled after it. The animators are kept for reuse.
         */
        public void cancelAnimations() {
            if (showAnimator != null) {
                showAnimator.cancel();
            }
            if (hideAnimator != null) {
                hideAnimator.cancel();
            }
            this.resetPointAlpha();
        }

        public float getCurrentAlpha() {
            return currentAlpha;
        }

        private void resetPointAlpha() {
            currentAlpha = startAlpha;
        }

        public void startAnimation() {
            if (showAnimator != null && ColorLoadingView.this.getVisibility() == View.VISIBLE) {
                // On API 18 and below, a running fade-up is left to finish. Later versions cancel
                // it, which through the end listener also starts the fade-down, and then restart
                // the fade-up from the base alpha.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2 && showAnimator.isRunning()) {
                    return;
                }
                if (showAnimator.isRunning()) {
                    showAnimator.cancel();
                }
                resetPointAlpha();
                showAnimator.start();
            }
        }

        private void animateHide() {
            if (hideAnimator != null) {//需要播放隐藏
                if (hideAnimator.isRunning()) {
                    hideAnimator.cancel();
                }
                hideAnimator.start();
            }
        }
    }

}
