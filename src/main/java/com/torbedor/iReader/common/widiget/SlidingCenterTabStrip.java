/*
 * Draws a horizontal row of ViewPager page titles with a bottom border and a rounded indicator bar
 * under the selected title, and lets the row be dragged or flung sideways. Tabs are built from the
 * adapter's titles and laid edge to edge, and their positions live in the Tab objects themselves.
 * Each scroll is applied by preDraw, which adds mScrollX, a per-call delta clamped by
 * verifyScrollX, to every tab's left, then recomputes the indicator and invalidates. ViewPager
 * scrolls keep the selected title near the display centre and slide the indicator toward the next
 * tab. onTouchEvent handles drags, OverScroller flings, tab taps and double taps on empty space;
 * setViewPager must run before any tab exists.
 */
package com.torbedor.iReader.common.widiget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.util.CommonUtil;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.theme.listener.OnThemeChangedListener;
import com.torbedor.iReader.theme.loader.ThemeManager;

import java.util.ArrayList;

public class SlidingCenterTabStrip extends View implements OnThemeChangedListener {
    /**
     * One title plus its geometry; only left and width (or the text-derived width) are read for
     * drawing and hit tests, and getRight derives from left plus getWidth rather than the right
     * field.
     */
    public class Tab {
        public String content;
        public int paddingLeft;
        public int paddingRight;
        public int paddingTop;
        public int paddingBottom;
        public boolean isSelected;
        public int left;
        public int right;
        public int top;
        public int bottom;
        public int width;

        public Tab() {
        }

        public Tab(String title) {
            this(title, 0);
        }

        public Tab(String title, int padding) {
            this(title, padding, padding, padding, padding);
        }

        public Tab(String title, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
            super();
            this.content = title;
            this.paddingLeft = paddingLeft;
            this.paddingRight = paddingRight;
            this.paddingTop = paddingTop;
            this.paddingBottom = paddingBottom;
        }


        public int getBottom() {
            return bottom;
        }

        /**
         * Uses the measured advance of one sample glyph as the text height, cached in the outer
         * mWordHeight until setTabTextSize resets it to 0.
         */
        public int getHeight() {
            if (mWordHeight == 0) {
                mWordHeight = (int) mTextPaint.measureText("汉");
            }
            return paddingTop + mWordHeight + paddingBottom;
        }

        public int getLeft() {
            return left;
        }

        public int getRight() {
            return left + getWidth();
        }

        public int getTop() {
            return top;
        }

        /**
         * A width of 0 means "size to text": with 16 px padding on each side and a title measuring
         * 40 px this returns 72. A non-zero width, set in expand mode, overrides the text measure.
         */
        public int getWidth() {
            return width == 0 ? paddingLeft + (int) mTextPaint.measureText(content) + paddingRight : width;
        }

        public void setLeft(int left) {
            this.left = left;
        }

        public void setWidth(int width) {
            this.width = width;
        }

    }

    public interface DelegateTabClickListener {
        /**
         * @param position Clicked tab's position
         */
        void onTabClick(int position);

        void onEmptyDoubleClick();
    }

    /**
     * Updates the strip's own selection and scroll first, then forwards every callback unchanged
     * to mDelegatePageListener when one is set.
     */
    private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Out-of-range positions are dropped so the mTabs lookups below cannot throw.
            final int tabCount = mTabs.size();
            if (tabCount == 0 || position < 0 || position >= tabCount) {
                return;
            }
            mSelectedPosition = position;
            mSelectedTab = mTabs.get(mSelectedPosition);
            mSelectionOffset = positionOffset;
            Tab currentTab = mTabs.get(position);
            Tab nextTab = null;
            if (mSelectedPosition + 1 < mTabCount) {
                nextTab = mTabs.get(mSelectedPosition + 1);
            }
            int scroll = 0;
            if (currentTab != null && nextTab != null) {
                // Approximates the distance between the two tab centres scaled by the page offset:
                // widths 80 and 60 at offset 0.5 give 0.5 * (40 + 30) = 35 px.
                scroll = (int) (positionOffset * (currentTab.getWidth() / 2 + (nextTab.getWidth() / 2)));
            }
            scrollToTab(position, scroll);
            if (mDelegatePageListener != null) {
                mDelegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Only recolours titles here; scrolling and indicator motion come from onPageScrolled.
            mSelectedPosition = position;
            updateTextColor();
            invalidate();
            if (mDelegatePageListener != null) {
                mDelegatePageListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (mDelegatePageListener != null) {
                mDelegatePageListener.onPageScrollStateChanged(state);
            }
        }
    }

    private static final String TAG = SlidingCenterTabStrip.class.getSimpleName();
    private static final int DEFAULT_BOTTOM_BORDER_THICKNESS_DIPS = 2;
    private static final byte DEFAULT_BOTTOM_BORDER_COLOR_ALPHA = 0x26;
    private static final int SELECTED_INDICATOR_THICKNESS_DIPS = 8;
    private static final int DEFAULT_DIVIDER_THICKNESS_DIPS = 1;
    private static final float DEFAULT_DIVIDER_FACTOR = 0.5f;

    private static final int TITLE_OFFSET_DIPS = 24;
    private static final int TAB_VIEW_PADDING_DIPS = 16;
    private static final int TAB_VIEW_TEXT_SIZE_SP = 12;
    private static final int TAB_TEXTSIZE_DIPS = 14;
    private final Paint mBottomBorderPaint;
    private final Paint mSelectedIndicatorPaint;
    private final Paint mDividerPaint;
    private final Paint mTextPaint;
    private final Paint mPaintPoint;
    private final int sRedPointRadius;
    private int mBottomBorderHeight;
    private int mIndicatorHeight;
    private int mIndicatorColor;
    private int mDividerColor;
    private float mDividerFactor;
    private int mBottomBorderColor;
    private int mSelectedColor;
    private int mDefaultColor;
    private int mScrollOffset;
    private int mTabPadding;
    private boolean shouldExpand;
    private int mIndicatorWidth;
    /**
     * Index into mTabs of the highlighted tab; it is written by both page callbacks and read by
     * populateTabStrip, so it must be set before tabs are built.
     */
    private int mSelectedPosition = 0;
    private ArrayList<Tab> mTabs;
    /**
     * The list onDraw walks; updateText and updateTextColor rebuild it from mTabs in order.
     */
    private ArrayList<Tab> mDrawTab;
    private int mTabCount;
    private Tab mSelectedTab;
    private ViewPager mViewPager;
    public ViewPager.OnPageChangeListener mDelegatePageListener;
    private int mTabBackground;
    /**
     * Fraction from 0 to 1 of the way from the selected page to the next, as reported by
     * onPageScrolled; updateIndicator uses it to blend toward the next tab.
     */
    private float mSelectionOffset;
    private int mTabTextSize;
    /**
     * Cached text height for Tab.getHeight; 0 means "measure again".
     */
    private int mWordHeight = 0;
    private int mTabIndicationInterpolatorId;
    private TabIndicationInterpolator mTabIndicationInterpolator;
    private int mTabTextBaseLine;
    private DelegateTabClickListener mDelegateTabClickListener;
    private float mRectRadius;
    /**
     * Indicator bar bounds, recomputed by updateIndicator; an empty rect makes onDraw compute it
     * lazily.
     */
    private RectF mRecF = new RectF();
    private OverScroller mScroller;
    private VelocityTracker mVelocityTracker;
    /**
     * lastX and lastY give per-move deltas, lastScrollX is the scroller position at the previous
     * computeScroll frame, and mScrollX is the shift the next preDraw adds to every tab's left, so
     * callers set it just before preDraw.
     */
    private int lastX, lastY, lastScrollX, mScrollX;
    private int mTouchSlop;
    private int mMaximumVelocity;
    private Point mDownPoint = new Point();
    private boolean mDragging;
    /**
     * Direction of the running fling; the scroller always runs upward from 0, and computeScroll
     * uses this flag to give the delta its sign.
     */
    private boolean toRight;
    /**
     * The horizontal-or-vertical decision is made once per gesture on the first dragging move and
     * kept until the gesture ends.
     */
    private boolean mHasComputeHandleEvent;
    private boolean mHandleEvent;
    private int mMinimumVelocity;
    /**
     * Double-tap state: count of downs in the current pair, their times, and the 500 ms window
     * between them.
     */
    private int count = 0;
    private long firClick = 0;
    private long secClick = 0;
    private final int interval = 500;
    private boolean mIsDoubleClick = false;

    public SlidingCenterTabStrip(Context context) {
        this(context, null);
    }

    public SlidingCenterTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        Resources resources = getResources();
        final float density = resources.getDisplayMetrics().density;
        sRedPointRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources()
                .getDisplayMetrics());
        TypedArray a = context.obtainStyledAttributes(attrs, com.vellelor.iReaderFree.mine.R.styleable.attrIdsFive);
        shouldExpand = a.getBoolean(com.vellelor.iReaderFree.mine.R.styleable.attrIdsFive_shouldExpand, false);
        mTabBackground = a.getResourceId(com.vellelor.iReaderFree.mine.R.styleable.attrIdsFive_tabBackground1, R.drawable.background_tab);
        // Attribute defaults are dp scaled by density; at density 3 the defaults become a 72 px
        // scroll offset, 48 px tab padding, 6 px border, 24 px indicator and 42 px text.
        mScrollOffset = a.getDimensionPixelOffset(com.vellelor.iReaderFree.mine.R.styleable.attrIdsFive_scrollOffset,
                (int) (TITLE_OFFSET_DIPS * density));
        mTabPadding = a.getDimensionPixelOffset(com.vellelor.iReaderFree.mine.R.styleable.attrIdsFive_tabPadding1,
                (int) (TAB_VIEW_PADDING_DIPS * density));
        mDividerFactor = a.getFloat(com.vellelor.iReaderFree.mine.R.styleable.attrIdsFive_dividerFactor, DEFAULT_DIVIDER_FACTOR);
        mBottomBorderHeight = a.getDimensionPixelOffset(com.vellelor.iReaderFree.mine.R.styleable.attrIdsFive_bottomBorderHeight,
                (int) (DEFAULT_BOTTOM_BORDER_THICKNESS_DIPS * density));
        mIndicatorHeight = a.getDimensionPixelOffset(com.vellelor.iReaderFree.mine.R.styleable.attrIdsFive_indicatorHeight,
                (int) (SELECTED_INDICATOR_THICKNESS_DIPS * density));
        mTabTextSize = a.getDimensionPixelOffset(com.vellelor.iReaderFree.mine.R.styleable.attrIdsFive_tabTextSize,
                (int) (TAB_TEXTSIZE_DIPS * density));

        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorForeground, value, true);
        // Default border and divider colour is the theme's foreground with its alpha replaced by
        // the 0x26 constant.
        int defaultBottomBorderColor = setColorAlpha(value.data, DEFAULT_BOTTOM_BORDER_COLOR_ALPHA);

        mDividerColor = a.getColor(com.vellelor.iReaderFree.mine.R.styleable.attrIdsFive_dividerColor, defaultBottomBorderColor);
        mBottomBorderColor = a.getColor(com.vellelor.iReaderFree.mine.R.styleable.attrIdsFive_bottomBorderColor, defaultBottomBorderColor);
        mIndicatorColor = a.getColor(com.vellelor.iReaderFree.mine.R.styleable.attrIdsFive_indicatorColor,
                resources.getColor(R.color.sliding_tab_rip_indicator_color));
        // The selected colour falls back to the indicator colour when not styled.
        mSelectedColor = a.getColor(com.vellelor.iReaderFree.mine.R.styleable.attrIdsFive_selectedColor, mIndicatorColor);
        mDefaultColor = a.getColor(com.vellelor.iReaderFree.mine.R.styleable.attrIdsFive_defaultColor, resources.getColor(android.R.color.black));
        mTabIndicationInterpolatorId = a.getInt(com.vellelor.iReaderFree.mine.R.styleable.attrIdsFive_indicatorInterpolation,
                mTabIndicationInterpolatorId);
        a.recycle();

        mTabIndicationInterpolator = TabIndicationInterpolator.of(mTabIndicationInterpolatorId);
        // Displays wider than 480 px get the larger corner radius resource for the indicator bar.
        mRectRadius = resources.getDimension(resources.getDisplayMetrics().widthPixels > 480 ? R.dimen.sliding_tab_strip_rect_radius : R.dimen.px_1);

        mBottomBorderPaint = new Paint();
        mBottomBorderPaint.setColor(mBottomBorderColor);

        mDividerPaint = new Paint();
        mDividerPaint.setAntiAlias(true);
        mDividerPaint.setColor(mDividerColor);
        mDividerPaint.setStrokeWidth(DEFAULT_DIVIDER_THICKNESS_DIPS * density);

        mSelectedIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mSelectedIndicatorPaint.setColor(mIndicatorColor);
        mSelectedIndicatorPaint.setTextAlign(Paint.Align.CENTER);

        mTextPaint = new TextPaint();
        mTextPaint.setTextSize(mTabTextSize);
        mTextPaint.setColor(mDefaultColor);
        mTextPaint.setAntiAlias(true);
        // Font metrics are captured after the text size is applied; setTabTextSize refreshes them
        // for the baseline computed in onLayout.
        fontMetrics = mTextPaint.getFontMetricsInt();
        mTextPaint.setTextAlign(Paint.Align.CENTER);

        mPaintPoint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintPoint.setColor(getResources().getColor(R.color.sliding_tab_rip_indicator_color));
        mScroller = new OverScroller(context);
        // One tracker serves the view's lifetime; onTouchEvent clears it at the end of each
        // gesture.
        mVelocityTracker = VelocityTracker.obtain();
        mTouchSlop = ViewConfiguration.get(context)
                .getScaledTouchSlop();
        mMaximumVelocity = ViewConfiguration.get(context)
                .getScaledMaximumFlingVelocity();
        mMinimumVelocity = ViewConfiguration.get(context)
                .getScaledMinimumFlingVelocity();
    }

    private Paint.FontMetricsInt fontMetrics;

    /**
     * Returns false when every tab already fits. It also blocks a rightward drag (dx > 0) once the
     * first tab is at 0, and a leftward drag once the last tab's right edge is within the view.
     * These checks use 0 and getWidth, not the padding.
     */
    private boolean canScroll(float dx) {
        // An empty strip cannot scroll, and this return keeps the index lookups below off an empty
        // list.
        if (mTabCount == 0) {
            return false;
        }
        if (mTabs.get(0)
                .getLeft() >= 0 && mTabs.get(mTabCount - 1)
                .getRight() <= getWidth()) {
            return false;
        }
        if (dx > 0 && mTabs.get(0)
                .getLeft() >= 0) {
            return false;
        }
        if (dx < 0 && mTabs.get(mTabCount - 1)
                .getRight() <= getWidth()) {
            return false;
        }
        return true;
    }

    /**
     * Starts an OverScroller fling from 0 with a positive speed capped at the maximum fling
     * velocity; computeScroll later turns scroller progress into signed per-frame shifts.
     */
    private void fling(int velocityX) {
        // Resetting both values makes the first computeScroll delta measure from the fling's
        // start.
        mScrollX = 0;
        lastScrollX = 0;
        int minDest = 0;
        int maxDest = 0;
        if (velocityX < 0) {
            toRight = false;
            int maxX = mTabs.get(mTabCount - 1)
                    .getRight()
                    - mScroller.getCurrX();
            // A leftward fling of -3000 px/s becomes 3000; anything faster than -mMaximumVelocity
            // becomes mMaximumVelocity.
            minDest = velocityX < (-mMaximumVelocity) ? mMaximumVelocity : -velocityX;
            mScroller.fling(0, 0, minDest, 0, 0, maxX, 0, 0);
        } else {
            toRight = true;
            maxDest = velocityX > mMaximumVelocity ? mMaximumVelocity : velocityX;
            // The bound for a rightward fling is how far the first tab sits left of 0, the
            // distance back to the strip's start.
            minDest = -mTabs.get(0)
                    .getLeft();
            mScroller.fling(0, 0, maxDest, 0, 0, minDest, 0, 0);
        }
        // mScrollX is 0 here, so this call redraws without moving tabs.
        preDraw();
    }

    /**
     * Rebuilds every Tab from the adapter, each with mTabPadding on both sides and no vertical
     * padding, and chains their lefts from 0. Without an adapter it returns and leaves the
     * previous lists as they were.
     */
    private void populateTabStrip() {
        final PagerAdapter adapter = mViewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        mTabCount = adapter.getCount();
        mTabs = new ArrayList<Tab>();
        mDrawTab = new ArrayList<Tab>();
        if (mTabCount > 0) {
            for (int i = 0; i < mTabCount; i++) {
                // Null or empty page titles become empty tab text.
                String newContent = "";
                if (adapter.getPageTitle(i) != null && !TextUtils.isEmpty(adapter.getPageTitle(i)
                        .toString())) {
                    newContent = adapter.getPageTitle(i)
                            .toString();
                }
                mTabs.add(new Tab(newContent, mTabPadding, 0, mTabPadding, 0));
                // Each tab starts where the previous one ends, e.g. widths 72 and 90 give lefts 0
                // and 72.
                if (i == 0) {
                    mTabs.get(i)
                            .setLeft(0);
                } else {
                    Tab currentTab = mTabs.get(i);
                    int left = mTabs.get(i - 1)
                            .getLeft()
                            + mTabs.get(i - 1)
                            .getWidth();
                    currentTab.setLeft(left);
                }
            }
            // Depends on mSelectedPosition already holding the pager's current item.
            mSelectedTab = mTabs.get(mSelectedPosition);
        } else {
            mTabs.clear();
            mDrawTab.clear();
            invalidate();
        }
    }

    /**
     * Tabs must be shifted before the indicator is recomputed, because updateIndicator reads the
     * shifted tab positions.
     */
    private void preDraw() {
        updateText();
        updateIndicator();
        invalidate();
    }

    /**
     * Keeps the colour's RGB and replaces only its alpha.
     */
    private static int setColorAlpha(int color, byte alpha) {
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Returns the first tab whose closed [left, right] span holds x, so a shared edge goes to the
     * earlier tab; -1 means empty space.
     */
    private int touchPosition(float downX) {
        int touchPosition = -1;
        for (int i = 0; i < mTabCount; i++) {
            if (downX >= mTabs.get(i)
                    .getLeft() && downX <= mTabs.get(i)
                    .getRight()) {

                touchPosition = i;
                break;
            }
        }
        return touchPosition;
    }

    /**
     * Builds the bar rectangle under the selected tab and, while a page scroll is in progress,
     * blends its edges toward the next tab using the interpolator's left and right edge curves.
     */
    private void updateIndicator() {
        mScrollX = verifyScrollX(mScrollX);
        float left = 0;
        float right = 0;
        int top = mIndicatorHeight;
        int bottom = mIndicatorHeight;
        // A width of 0 means the bar spans the middle fifth of the tab: for a 100 px tab it runs
        // from left + 40 to right - 40.
        if (mIndicatorWidth != 0) {
            left = mSelectedTab.getLeft() + mSelectedTab.getWidth() / 2
                    - (mIndicatorWidth / 2);
        } else {
            left = mSelectedTab.getLeft() + mSelectedTab.getWidth() / 2.5f;
        }
        if (mIndicatorWidth != 0) {
            right = mSelectedTab.getLeft() + mSelectedTab.getWidth() / 2 + (mIndicatorWidth / 2);
        } else {
            right = mSelectedTab.getRight() - mSelectedTab.getWidth() / 2.5f;
        }
        // Only when scrolling toward an existing next tab; at offset 0 or on the last tab the bar
        // stays put.
        if (mSelectionOffset > 0 && mSelectedPosition < (mTabCount - 1)) {
            Tab nextTab = mTabs.get(mSelectedPosition + 1);
            final float tl = mTabIndicationInterpolator.getLeftEdge(mSelectionOffset);
            final float tr = mTabIndicationInterpolator.getRightEdge(mSelectionOffset);
            left += ((nextTab.getLeft() + (nextTab.getWidth() / (mIndicatorWidth != 0 ? 2 : 2.5f)) - mIndicatorWidth / 2) - left)
                    * tl;
            if (mIndicatorWidth != 0) {
                right = left + mIndicatorWidth;
            } else {
                right += (nextTab.getRight() - (nextTab.getWidth() / (mIndicatorWidth != 0 ? 2 : 2.5f) + mIndicatorWidth / 2)
                        - right) * tr;
            }
        }
        // Places the bar directly above the bottom border: height 120, border 2, indicator 8 give
        // top 110 and bottom 118.
        top = getMeasuredHeight() - mBottomBorderHeight - top;
        bottom = bottom + top;
        mRecF.set(left, top, right, bottom);
    }

    /**
     * Expand mode splits the content width evenly: 1080 px over 4 tabs gives width 270 and lefts
     * 0, 270, 540, 810. The remainder of the integer division is left empty at the right.
     */
    private void updateTabStrip() {
        int noPaddingWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        if (mTabs != null && mTabCount >= 1) {
            int tabWidth = noPaddingWidth / mTabCount;
            for (int i = 0; i < mTabCount; i++) {
                Tab tabStub = mTabs.get(i);
                tabStub.setLeft(tabWidth * i + getPaddingLeft());
                tabStub.setWidth(tabWidth);
            }
        }
    }

    /**
     * Applies the clamped mScrollX to every tab's left, so each call moves the tabs again; the
     * value is a delta, not an absolute scroll.
     */
    private void updateText() {
        mScrollX = verifyScrollX(mScrollX);
        mDrawTab.clear();
        for (int n = 0; n < mTabCount; n++) {
            Tab tabStub = mTabs.get(n);
            tabStub.setLeft(tabStub.getLeft() + mScrollX);
            mDrawTab.add(tabStub);
        }
    }

    /**
     * Marks only the tab at mSelectedPosition as selected and does not invalidate; callers redraw.
     */
    private void updateTextColor() {
        mScrollX = verifyScrollX(mScrollX);
        mDrawTab.clear();
        for (int n = 0; n < mTabCount; n++) {
            Tab tabStub = mTabs.get(n);
            if (n == mSelectedPosition) {
                tabStub.isSelected = true;
            } else {
                tabStub.isSelected = false;
            }
            mDrawTab.add(tabStub);
        }
    }

    /**
     * Clamps a proposed shift so the first tab's left stops exactly at the left padding and the
     * last tab's right at the width minus the right padding. Tabs are looked up only when scroll
     * is non-zero, and expand mode always yields 0.
     */
    private int verifyScrollX(int scroll) {
        if (scroll > 0 && mTabs.get(0)
                .getLeft()
                + scroll >= getPaddingLeft()) {
            scroll = getPaddingLeft() - mTabs.get(0)
                    .getLeft();
        }
        // The min keeps a strip that fits from moving: tabs spanning 0–600 in a 1080 px view with
        // a -50 drag give min(480, 0) = 0. An overflowing strip with the first tab at -400 and the
        // last right at 1100 gives min(-20, 400) = -20.
        if (scroll < 0 && mTabs.get(mTabCount - 1)
                .getRight()
                + scroll <= getMeasuredWidth() - getPaddingRight()) {
            scroll = Math.min(getMeasuredWidth() - getPaddingRight() - mTabs.get(mTabCount - 1)
                    .getRight(), getPaddingLeft() - mTabs.get(0)
                    .getLeft());
        }
        if (shouldExpand) {
            scroll = 0;
        }
        return scroll;
    }

    /**
     * Each frame converts the scroller's absolute progress into the change since the last frame,
     * signed by toRight, and feeds it through preDraw.
     */
    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            int currX = mScroller.getCurrX();
            if (toRight) {
                mScrollX = currX - lastScrollX;
            } else {
                mScrollX = lastScrollX - currX;
            }
            lastScrollX = currX;
            preDraw();
        }
    }

    public void enableExpand(boolean isExpand) {
        shouldExpand = isExpand;
    }

    public int getBottomBorderColor() {
        return mBottomBorderColor;
    }

    public int getBottomBorderHeight() {
        return mBottomBorderHeight;
    }

    public int getDividerColor() {
        return mDividerColor;
    }

    public float getDividerFactor() {
        return mDividerFactor;
    }

    public int getIndicatorColor() {
        return mIndicatorColor;
    }

    public int getIndicatorHeight() {
        return mIndicatorHeight;
    }

    public int getScrollOffset() {
        return mScrollOffset;
    }

    public int getSelectedColor() {
        return mSelectedColor;
    }

    public int getTabBackground() {
        return mTabBackground;
    }

    public TabIndicationInterpolator getTabIndicationInterpolator() {
        return mTabIndicationInterpolator;
    }

    public int getTabPaddingLeftRight() {
        return mTabPadding;
    }

    public int getTabTextSize() {
        return mTabTextSize;
    }

    /**
     * Titles are drawn centred on each tab at the baseline from onLayout, followed by the
     * full-width bottom border and the indicator bar.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mTabCount == 0) {
            return;
        }
        for (int n = 0; n < mDrawTab.size(); n++) {
            Tab tabStub = mDrawTab.get(n);
            String title = tabStub.content;
            // The selected title takes mIndicatorColor, so text colour follows the indicator
            // rather than mSelectedColor.
            if (tabStub.isSelected) {
                mTextPaint.setColor(mIndicatorColor);
            } else {
                mTextPaint.setColor(mDefaultColor);
            }
            canvas.drawText(title, tabStub.getLeft() + tabStub.getWidth() / 2, mTabTextBaseLine, mTextPaint);
        }
        // draw underline
        canvas.drawRect(0, getMeasuredHeight() - mBottomBorderHeight, canvas.getWidth(), getMeasuredHeight(),
                mBottomBorderPaint);

        // Covers the first draw, before any preDraw has filled the rectangle.
        if (mRecF.width() <= 0) {
            updateIndicator();
        }
        canvas.drawRoundRect(mRecF, mRectRadius, mRectRadius, mSelectedIndicatorPaint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Centres the text vertically: with height 120, font top -30 and bottom 8, the baseline is
        // (120 + 22) / 2 = 71. The else branch's padding terms cancel to the same formula.
        if (mSelectedTab != null)
            mTabTextBaseLine = (getHeight() - mSelectedTab.paddingBottom + mSelectedTab.paddingTop - (fontMetrics.bottom + fontMetrics.top)) / 2;
        else
            mTabTextBaseLine = (getHeight() - mTabPadding + mTabPadding - (fontMetrics.bottom + fontMetrics.top)) / 2;
        // Expand mode re-divides the width on every layout, so tab widths track size changes.
        if (shouldExpand) {
            updateTabStrip();
        }
    }

    @Override
    public void onThemeChanged(boolean isNight) {
        // Theme colours are applied only when CommonUtil.getVersionCode() is at least 630. onDraw
        // sets text colour per tab, so the change reaches titles through mIndicatorColor.
        if (CommonUtil.getVersionCode() >= 630) {
            mSelectedColor = ThemeManager.getInstance()
                    .getColor(R.color.sliding_tab_rip_indicator_color);
            mIndicatorColor = ThemeManager.getInstance()
                    .getColor(R.color.sliding_tab_rip_indicator_color);
            mSelectedIndicatorPaint.setColor(mSelectedColor);
            mTextPaint.setColor(mIndicatorColor);
            invalidate();
        }
    }

    /**
     * Consumes every event, so the strip receives the whole gesture. Downs feed double-tap
     * detection, moves past the touch slop drag the tabs, and an up either flings, reports a tab
     * click, or reports a double tap on empty space.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mVelocityTracker.addMovement(event);
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A second down counts as a double tap when it comes within 500 ms of the first
                // and CommonUtil.calculateA2B for the two down points is below mTouchSlop.
                // Otherwise the second down becomes the new first one.
                count++;
                if (1 == count) {
                    firClick = System.currentTimeMillis();
                } else if (2 == count) {
                    secClick = System.currentTimeMillis();
                    if (secClick - firClick <= interval &&
                            CommonUtil.calculateA2B(mDownPoint, new Point(x, y)) < mTouchSlop) {
                        //每次满足条件，记一次双击
                        mIsDoubleClick = true;
                        count = 0;
                        firClick = 0;
                    } else {
                        firClick = secClick;
                        count = 1;
                        mIsDoubleClick = false;
                    }
                    secClick = 0;
                }
                // Stored after the comparison above, so mDownPoint holds the previous down point
                // while the double-tap check runs.
                mDownPoint.set(x, y);
                mDragging = false;
                lastX = x;
                lastY = y;
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = x - lastX;
                int dy = y - lastY;
                // Movement is measured from the down point, so slow drags still start dragging
                // once the total travel reaches the slop.
                if (CommonUtil.calculateA2B(mDownPoint, new Point(x, y)) >= mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    // A mostly horizontal first drag asks the parent not to intercept the rest of
                    // the gesture; a vertical one leaves the parent free.
                    if (!mHasComputeHandleEvent) {
                        mHandleEvent = Math.abs(dx) > Math.abs(dy);
                        mHasComputeHandleEvent = true;
                    }
                    if (mHandleEvent) {
                        getParent().requestDisallowInterceptTouchEvent(mHandleEvent);
                    }
                    // Each move shifts tabs by just the change since the previous event.
                    mScrollX = dx;
                    lastX = x;
                    lastY = y;
                    if (canScroll(mScrollX)) {
                        preDraw();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Velocity is in pixels per second, compared with the system minimum fling
                // velocity.
                mVelocityTracker.computeCurrentVelocity(1000);
                int xVelocity = (int) mVelocityTracker.getXVelocity();
                if (mDragging && Math.abs(xVelocity) > mMinimumVelocity && canScroll(mScrollX)) {
                    fling(xVelocity);
                } else if (!mDragging) {
                    if (mDelegateTabClickListener != null) {

                        // Uses the down position, since lastX only changes once dragging starts. A
                        // tap on a tab wins over a double tap.
                        if (touchPosition(lastX) != -1) {
                            mDelegateTabClickListener.onTabClick(touchPosition(lastX));
                        } else if (mIsDoubleClick && mDelegateTabClickListener != null) {
                            mDelegateTabClickListener.onEmptyDoubleClick();
                            mIsDoubleClick = false;
                        }
                    }
                }
                // fall through: up, cancel and outside all reset the gesture state
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                mVelocityTracker.clear();
                mDragging = false;
                mHasComputeHandleEvent = false;
                mIsDoubleClick = false;
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Request a scroll to the tab at the supplied index.
     *
     * @param position Position to move to
     * @param offset   Offset from the selected position, if any
     */
    public void scrollToTab(int position, int offset) {
        // Only the guards use position; the shift is computed from mSelectedPosition, which
        // onPageScrolled has just set.
        if (mTabCount == 0 || position < 0 || position >= mTabCount || mSelectedPosition < 0) {
            return;
        }
        int screenCenter = PluginRely.getDisplayWidth() / 2;
        Tab selectedTab = mTabs.get(mSelectedPosition);
        // With no following tab, the shift centres the selected tab plus offset, and verifyScrollX
        // clamps it during preDraw.
        mScrollX = screenCenter - (selectedTab.getLeft() + selectedTab.getWidth() / 2) - offset;
        int selectedTabLocation = selectedTab.getLeft() + selectedTab.getWidth() / 2;
        // Screen 1080 gives centre 540; a selected tab at 600 with width 80 (centre 640) and a 60
        // px next tab (centre 710) with offset 35 give fade 70 * 35 / 70 = 35. mScrollX is then
        // -(640 + 35 - 540) = -135, which preDraw clamps and applies.
        if (mSelectedPosition + 1 < mTabCount) {
            Tab nextTab = mTabs.get(mSelectedPosition + 1);
            int wholeFade = nextTab.getLeft() + (nextTab.getWidth() / 2);
            float margin = (wholeFade - selectedTabLocation) * offset * 1.0f;
            float fade = margin / (selectedTab.getWidth() / 2 + (nextTab.getWidth() / 2));
            mScrollX = -(int) (selectedTabLocation + fade - screenCenter);
        }
        preDraw();
    }

    public void setBottomBorderColor(int bottomBorderColor) {
        mBottomBorderColor = bottomBorderColor;
        mBottomBorderPaint.setColor(bottomBorderColor);
        invalidate();
    }

    /**
     * Height, width and colour setters without invalidate take effect on the next updateIndicator
     * or draw.
     */
    public void setBottomBorderHeight(int bottomBorderHeight) {
        mBottomBorderHeight = bottomBorderHeight;
    }

    /**
     * Set the {@link ViewPager.OnPageChangeListener}. When using this tab strip this
     * should be used instead of
     * {@link ViewPager#setOnPageChangeListener(ViewPager.OnPageChangeListener)} to
     * set your own page change listener.
     */
    public void setDelegatePageListener(ViewPager.OnPageChangeListener listener) {
        mDelegatePageListener = listener;
    }

    public void setDelegateTabClickListener(DelegateTabClickListener listener) {
        mDelegateTabClickListener = listener;
    }

    public void setDividerColor(int dividerColor) {
        mDividerColor = dividerColor;
    }

    public void setDividerFactor(float factor) {
        mDividerFactor = factor;
    }

    public void setIndicatorColor(int indicatorColor) {
        mIndicatorColor = indicatorColor;
        mSelectedIndicatorPaint.setColor(indicatorColor);
        invalidate();
    }

    public void setIndicatorHeight(int indicatorHeight) {
        mIndicatorHeight = indicatorHeight;
    }

    /**
     * 0 selects the proportional middle-fifth bar; any other value centres a bar of exactly this
     * width.
     */
    public void setIndicatorWidth(int indicatorWidth) {
        mIndicatorWidth = indicatorWidth;
    }

    public void setScrollOffset(int scrollOffset) {
        mScrollOffset = scrollOffset;
    }

    public void setSelectedColor(int selectedColor) {
        mSelectedColor = selectedColor;
    }

    public void setTabBackground(int resId) {
        mTabBackground = resId;
    }

    public void setTabIndicationInterpolator(TabIndicationInterpolator tabIndicationInterpolator) {
        mTabIndicationInterpolator = tabIndicationInterpolator;
    }

    public void setTabPaddingLeftRight(int padding) {
        mTabPadding = padding;
    }

    /**
     * Refreshes the paint, font metrics and cached word height, then re-chains lefts from tab 0 so
     * text-sized tabs stay edge to edge at the new widths.
     */
    public void setTabTextSize(int tabTextSize) {
        mTabTextSize = tabTextSize;
        mTextPaint.setTextSize(tabTextSize);
        fontMetrics = mTextPaint.getFontMetricsInt();
        mWordHeight = 0;
        if (mTabs != null) {
            for (int i = 1; i < mTabCount; i++) {
                mTabs.get(i).setLeft(mTabs.get(i - 1).getLeft() + mTabs.get(i - 1).getWidth());
            }
        }
        requestLayout();
        invalidate();
    }

    public void setViewPager(ViewPager viewPager) {
        if (viewPager != null) {
            mViewPager = viewPager;
            viewPager.setOnPageChangeListener(new InternalViewPagerListener());
            // Must precede populateTabStrip, which reads the selected tab by this index.
            mSelectedPosition = mViewPager.getCurrentItem();
            populateTabStrip();
            if (mDrawTab != null) {
                // Skipped when the adapter was null and no tab lists were ever built;
                // requestLayout then computes the baseline and any expanded widths.
                updateTextColor();
            }
            requestLayout();
        }
    }
}
