/*
 * Builds one tab per page of a ViewPager inside a horizontal scroll view, and draws a bottom
 * border and a rounded indicator bar that glides between tabs as the pager scrolls. setViewPager
 * installs an inner page listener, rebuilds the tabs from the adapter's titles and colors the
 * current one. The listener then stores the page position and fractional offset, which onDraw
 * interpolates and scrollToTab uses to keep the active tab in view. Tab clicks run the other way,
 * setting the pager's current item, and theme changes reload colors from ThemeManager. Each tab is
 * a RelativeLayout with the title at child 0 and a hidden red dot at child 1.
 */
package com.torbedor.iReader.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.util.CommonUtil;
import com.torbedor.iReader.common.widiget.TabIndicationInterpolator;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.theme.listener.OnThemeChangedListener;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.ThemeUtil;

/**
 * A horizontally scrolling tab strip that follows a {@link ViewPager}.
 */
public class SlidingTabStrip extends HorizontalScrollView implements OnThemeChangedListener {

    // default tab style value
    private static final int TAB_TEXTSIZE_DIPS = 14;
    private static final int TAB_VIEW_PADDING_DIPS = 15;
    private static final int TAB_VIEW_PADDING_BOTTOM_DIPS = 9;
    private static final int DEFAULT_BOTTOM_BORDER_THICKNESS_DIPS = 2;
    private static final int DEFAULT_DIVIDER_THICKNESS_DIPS = 1;
    private static final float DEFAULT_DIVIDER_FACTOR = 0.5f;
    private static final byte DEFAULT_BOTTOM_BORDER_COLOR_ALPHA = 0x26;
    private static final int SELECTED_INDICATOR_THICKNESS_DIPS = 8;

    private static final String TAG = SlidingTabStrip.class.getSimpleName();
    private static final int TITLE_OFFSET_DIPS = 24;

    // divider margin
    public static final int DIVIDER_MARGIN = CommonUtil.dipToPixel(PluginRely.getAppContext(),
            24);

    /**
     * Created once in the constructor; afterwards only the border and indicator paint colors
     * change, through setters and onThemeChanged.
     */
    private final Paint mBottomBorderPaint;
    private final Paint mDividerPaint;
    private final Paint mSelectedIndicatorPaint;

    /**
     * Reused by every onDraw call for the indicator bounds, so drawing allocates no rectangle per
     * frame.
     */
    private RectF mRecF = new RectF();
    /**
     * Clears no flags and adds antialiasing and bitmap filtering to whatever the canvas draws
     * after onDraw installs it.
     */
    private PaintFlagsDrawFilter paintFlagsDrawFilter = new PaintFlagsDrawFilter(0,
            Paint.ANTI_ALIAS_FLAG
                    | Paint.FILTER_BITMAP_FLAG);
    /**
     * Holds only what setBottomBorderColor stored; the constructor paints the border with the
     * theme color instead.
     */
    private int mBottomBorderColor;
    /**
     * Starts at 0, so the border rectangle has no height until setBottomBorderHeight is called.
     */
    private int mBottomBorderHeight;
    private int mDefaultColor;
    private float mDividerFactor;
    private int mDividerColor;
    private LinearLayout.LayoutParams mDefaultTabLayoutParams;
    private LinearLayout.LayoutParams mExpandedTabLayoutParams;
    private int mIndicatorColor;
    /**
     * Also starts at 0, so the indicator stays flat until setIndicatorHeight gives it a height.
     */
    private int mIndicatorHeight;
    private float mRectRadius;
    private int mSelectedColor;

    /**
     * Read only in createTabView; expanded tabs get width 0 and weight 1, so they share the strip
     * width equally instead of wrapping their titles.
     */
    private boolean shouldExpand;
    private int mTabBackground;
    private TabIndicationInterpolator mTabIndicationInterpolator;
    private int mTabIndicationInterpolatorId;
    private int mTabPadding;
    private int mTabPaddingBottom;
    private int mTabTextSize;

    /**
     * Pixels subtracted from the scroll target so the active tab sits this far from the left edge;
     * 0 unless set.
     */
    private int mScrollOffset;
    /**
     * Fixed indicator width, centered under a tab rather than matching the tab's width.
     */
    private int mTabBottomLineWidth;
    /**
     * Set from the adapter count in populateTabStrip; onDraw and scrollToTab use it to reject
     * empty or out-of-range positions.
     */
    private int mTabCount;
    private LinearLayout mTabsContainer;
    private ViewPager mViewPager;

    /**
     * Page index and fraction 0..1 toward the next page, written by onPageScrolled and read by
     * onDraw to place the indicator.
     */
    private int mSelectedPosition;
    private float mSelectionOffset;

    private DelegateTabClickListener mDelegateTabClickListener;

    private int mThemeDefaultColor;
    private final int mRedDotWH;
    private final int mRedDotLeftMargin;
    private final int mRedDotTopMargin;

    /**
     * Receives every pager callback after the strip's own handling, because setViewPager replaces
     * the pager's listener with the inner one.
     */
    public ViewPager.OnPageChangeListener mDelegatePageListener;

    public SlidingTabStrip(Context context) {
        this(context, null);
    }

    public SlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);

        // fillViewport stretches the tab row when it is narrower than the strip;
        // setWillNotDraw(false) is needed because a ViewGroup otherwise skips onDraw, and the
        // border and indicator would not appear.
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        setWillNotDraw(false);

        float density = getResources().getDisplayMetrics().density;
        mTabBottomLineWidth = getResources().getDimensionPixelSize(R.dimen.sliding_tab_strip_line_width);

        mRedDotWH = getResources().getDimensionPixelSize(R.dimen.sliding_tab_strip_red_dot_width_height);
        mRedDotLeftMargin = getResources().getDimensionPixelSize(R.dimen.sliding_tab_strip_red_dot_left_margin);
        mRedDotTopMargin = getResources().getDimensionPixelSize(R.dimen.sliding_tab_strip_red_dot_top_margin);

        // default tab width
        mDefaultTabLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Width 0 with weight 1 lets the LinearLayout split spare width evenly among expanded
        // tabs.
        mExpandedTabLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);

        // tab indication interpolator
        mTabIndicationInterpolator = TabIndicationInterpolator.of(mTabIndicationInterpolatorId);
        // tab view padding bottom
        mTabPaddingBottom = CommonUtil.dipToPixel(getContext(), TAB_VIEW_PADDING_BOTTOM_DIPS);
        // rect radius
        mRectRadius = getResources().getDimension(PluginRely.getDisplayWidth() > 480 ? R.dimen.sliding_tab_strip_rect_radius : R.dimen.px_1);

        // bottom bar paint
        mBottomBorderPaint = new Paint();
        mBottomBorderPaint.setColor(mBottomBorderColor);

        // divider line paint
        mDividerPaint = new Paint();
        mDividerPaint.setAntiAlias(true);
        mDividerPaint.setColor(mDividerColor);
        mDividerPaint.setStrokeWidth(DEFAULT_DIVIDER_THICKNESS_DIPS * density);

        // indicator line paint
        mSelectedIndicatorPaint = new Paint();
        mSelectedIndicatorPaint.setColor(mIndicatorColor);

        // initialize tabs container
        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        mTabsContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // The scroll view's single child; every tab view is added to this row.
        addView(mTabsContainer);

        // The selected title color and the indicator use the same theme resource, so they always
        // match after construction and theme changes.
        mSelectedColor = ThemeManager.getInstance().getColor(R.color.sliding_tab_rip_indicator_color);
        mSelectedIndicatorPaint.setColor(ThemeManager.getInstance().getColor(R.color.sliding_tab_rip_indicator_color));
        mBottomBorderPaint.setColor(ThemeManager.getInstance().getColor(R.color.sliding_tab_bar_bottomborder));
        mDefaultColor = ThemeManager.getInstance().getColor(R.color.sliding_tab_title_text_color);
    }


    /**
     * Unlike setShouldExpand this requests no layout; either way the flag only affects tabs built
     * later.
     */
    public void enableExpand(boolean enable) {
        this.shouldExpand = enable;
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
     * Child 1 is the red dot view from createTabView; out-of-range positions are ignored, and
     * INVISIBLE keeps the dot's layout space.
     */
    public void hideRedDot(int position) {
        if (position >= 0 && position < mTabCount) {
            ViewGroup vg = (ViewGroup) mTabsContainer.getChildAt(position);
            vg.getChildAt(1).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A re-attached strip jumps to the pager's current page with no offset, so the selected tab is
     * visible again.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mViewPager != null) {
            mSelectedPosition = mViewPager.getCurrentItem();
            scrollToTab(mSelectedPosition, 0);
        }
    }

    /**
     * Example with zero padding: current tab left 100 and width 200, line width 40, gives lineLeft
     * 100 + 80 = 180; next tab left 300 and width 120 gives 340; at offset 0.5 the indicator
     * starts at 180 + 0.5 × 160 = 260.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // draw filter
        canvas.setDrawFilter(paintFlagsDrawFilter);
        // Returning here avoids reading child views from an empty row, where getChildAt returns
        // null.
        if (isInEditMode() || mTabCount == 0) {
            return;
        }

        final int height = getMeasuredHeight();

        // default: line below current tab
        View currentTab = mTabsContainer.getChildAt(mSelectedPosition);
        int lineLeft = currentTab.getLeft() + getPaddingLeft();
        lineLeft += (currentTab.getWidth() - mTabBottomLineWidth) / 2;

        // The last tab has no neighbor, so the indicator stays centered under it.
        if (mSelectedPosition < (mTabCount - 1)) {
            // draw line in between current and next tab
            View nextTab = mTabsContainer.getChildAt(mSelectedPosition + 1);
            int nextTabLeft = nextTab.getLeft() + getPaddingLeft();
            nextTabLeft += (nextTab.getWidth() - mTabBottomLineWidth) / 2;

            lineLeft = (int) (mSelectionOffset * (nextTabLeft - lineLeft) + lineLeft);
        }

        // draw bottom border
        canvas.drawRect(DIVIDER_MARGIN, getMeasuredHeight() - mBottomBorderHeight, getMeasuredWidth() - DIVIDER_MARGIN, getMeasuredHeight(), mBottomBorderPaint);


        // draw indicator line
        mRecF.set(lineLeft, height - mIndicatorHeight, lineLeft + mTabBottomLineWidth, height);
        // Drawn after the border so the indicator covers it where they overlap; the rect starts at
        // lineLeft, spans mTabBottomLineWidth and rises mIndicatorHeight from the bottom.
        canvas.drawRoundRect(mRecF, mRectRadius, mRectRadius, mSelectedIndicatorPaint);
    }

    /**
     * Reloads the same colors as the constructor, which overwrites any value given to
     * setSelectedColor or setIndicatorColor, then recolors titles and resets the background.
     */
    @Override
    public void onThemeChanged(boolean lightTheme) {
        mSelectedColor = ThemeManager.getInstance().getColor(R.color.sliding_tab_rip_indicator_color);
        mSelectedIndicatorPaint.setColor(ThemeManager.getInstance().getColor(R.color.sliding_tab_rip_indicator_color));
        mBottomBorderPaint.setColor(ThemeManager.getInstance().getColor(R.color.sliding_tab_bar_bottomborder));
        mDefaultColor = ThemeManager.getInstance().getColor(R.color.sliding_tab_title_text_color);
        if (mViewPager != null) {
            updateTextViewColor(mViewPager.getCurrentItem());
        }
        setBackgroundDrawable(ThemeUtil.getTitleBarBackground());
        invalidate();
    }

    public void setBottomBorderColor(int bottomBorderColor) {
        this.mBottomBorderColor = bottomBorderColor;
        mBottomBorderPaint.setColor(mBottomBorderColor);
        invalidate();
    }

    public void setBottomBorderHeight(int bottomBorderHeight) {
        this.mBottomBorderHeight = bottomBorderHeight;
        invalidate();
    }

    public void setDelegatePageListener(ViewPager.OnPageChangeListener listener) {
        mDelegatePageListener = listener;
    }

    public void setDelegateTabClickListener(DelegateTabClickListener listener) {
        mDelegateTabClickListener = listener;
    }

    public void setDividerColor(int dividerColor) {
        this.mDividerColor = dividerColor;
    }

    public void setDividerFactor(float dividerFactor) {
        this.mDividerFactor = dividerFactor;
    }

    public void setIndicatorColor(int indicatorColor) {
        this.mIndicatorColor = indicatorColor;
        mSelectedIndicatorPaint.setColor(mIndicatorColor);
        invalidate();
    }

    /**
     * Makes no invalidate call, so the new height shows on the next redraw.
     */
    public void setIndicatorHeight(int indicatorLineHeightPx) {
        this.mIndicatorHeight = indicatorLineHeightPx;
    }

    public void setScrollOffset(int scrollOffsetPx) {
        this.mScrollOffset = scrollOffsetPx;
    }

    /**
     * Applied to titles the next time updateTextViewColor runs, which happens on page selection,
     * theme change or setViewPager.
     */
    public void setSelectedColor(int selectedIndicatorColor) {
        this.mSelectedColor = selectedIndicatorColor;
    }

    /**
     * Tabs already built keep their layout params; only tabs created afterwards follow the new
     * flag.
     */
    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        requestLayout();
    }

    public void setTabBackground(int resId) {
        this.mTabBackground = resId;
    }

    public void setTabIndicationInterpolator(TabIndicationInterpolator indicationInterpolator) {
        mTabIndicationInterpolator = indicationInterpolator;
    }

    public void setTabPaddingLeftRight(int paddingPx) {
        this.mTabPadding = paddingPx;
    }

    public void setTabTextSize(int textSizePx) {
        this.mTabTextSize = textSizePx;
    }

    /**
     * The pager must already have an adapter, because populateTabStrip reads its count. The old
     * tabs are removed first, so calling this again does not duplicate them. Any listener set on
     * the pager is replaced, so callers should use setDelegatePageListener.
     */
    public void setViewPager(ViewPager viewPager) {
        if (viewPager == null) {
            return;
        }
        this.mViewPager = viewPager;
        mTabsContainer.removeAllViews();
        viewPager.setOnPageChangeListener(new InternalViewPagerListener());
        populateTabStrip();
        updateTextViewColor(mViewPager.getCurrentItem());
    }

    public void showRedDot(int position) {
        if (position >= 0 && position < mTabCount) {
            ViewGroup vg = (ViewGroup) mTabsContainer.getChildAt(position);
            vg.getChildAt(1).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Links pager motion to the strip: it records scroll state, moves the scroll position and
     * indicator, and forwards every callback to the delegate.
     */
    private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {

        /**
         * The last reported scroll state; onPageSelected uses it to tell idle jumps from drags.
         */
        private int mScrollState;

        @Override
        public void onPageScrollStateChanged(int state) {
            mScrollState = state;
            if (mDelegatePageListener != null) {
                mDelegatePageListener.onPageScrollStateChanged(state);
            }
        }

        /**
         * Example: position 2, offset 0.25 and tab width 200 give offsetPixels 50, so the strip
         * scrolls 50 pixels past tab 2's left edge and the indicator moves a quarter of the way to
         * tab 3.
         */
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int tabCount = mTabsContainer.getChildCount();
            // Guards against positions beyond the built tabs, such as an adapter that grew without
            // setViewPager being called again.
            if (tabCount == 0 || position < 0 || position >= tabCount) {
                return;
            }

            mSelectedPosition = position;
            mSelectionOffset = positionOffset;

            View currentTab = mTabsContainer.getChildAt(position);
            int offsetPixels = (currentTab != null ? (int) (positionOffset * currentTab.getWidth())
                    : 0);

            scrollToTab(position, offsetPixels);

            invalidate();

            // delegate page listener
            if (mDelegatePageListener != null) {
                mDelegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        /**
         * Only an idle pager, as after a non-animated setCurrentItem, needs a scroll here; during
         * a drag or settle, onPageScrolled already moves the strip.
         */
        @Override
        public void onPageSelected(int position) {
            updateTextViewColor(position);
            if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
                scrollToTab(position, 0);
                invalidate();
            }

            if (mDelegatePageListener != null) {
                mDelegatePageListener.onPageSelected(position);
            }
        }

    }

    /**
     * Builds one tab per adapter page into the row that setViewPager just emptied, puts the page
     * title in child 0 and attaches a click handler.
     */
    private void populateTabStrip() {
        final PagerAdapter adapter = mViewPager.getAdapter();
        mTabCount = adapter.getCount();

        for (int i = 0; i < mTabCount; i++) {
            ViewGroup rootView = createTabView(getContext(), false);
            if (rootView != null) {// 为了动态显示小红点,只能使用viewgroup,如果只是单纯要显示文字可以直接使用textview
                if (TextView.class.isInstance(rootView.getChildAt(0))) {
                    ((TextView) rootView.getChildAt(0)).setText(adapter.getPageTitle(i));
                }
            }
            // Each tab gets its own listener instance; the clicked index is found later by
            // comparing view identity.
            rootView.setOnClickListener(new TabClickListener());

            mTabsContainer.addView(rootView);
        }
    }

    /**
     * Finds the clicked view's index by scanning the row. setCurrentItem then fires the inner page
     * listener, which recolors titles, and the delegate is told after that. Views not in the row
     * do nothing.
     */
    private class TabClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
                if (v == mTabsContainer.getChildAt(i)) {
                    mViewPager.setCurrentItem(i);

                    if (mDelegateTabClickListener != null) {
                        mDelegateTabClickListener.onTabClick(i);
                    }

                    return;
                }
            }
        }
    }

    public interface DelegateTabClickListener {
        void onTabClick(int position);
    }

    /**
     * Example: tab left 400, offsetPixels 50 and mScrollOffset 100 scroll to 350. The first tab at
     * zero offset skips the subtraction, so the strip rests at 0. HorizontalScrollView clamps the
     * target to its scroll range.
     */
    private void scrollToTab(int tabPosition, int offsetPixels) {
        final int tabCount = mTabCount;
        if (tabCount == 0 || tabPosition < 0 || tabPosition >= tabCount) {
            return;
        }

        View selectedChild = mTabsContainer.getChildAt(tabPosition);
        if (selectedChild != null) {
            int targetScrollX = selectedChild.getLeft() + offsetPixels;

            if (tabPosition > 0 || offsetPixels > 0) {
                // If we're not at the first child and are mid-scroll, make sure
                // we obey the offset
                targetScrollX -= mScrollOffset;
            }

            scrollTo(targetScrollX, 0);
        }
    }

    /**
     * Keeps the red, green and blue channels of color and replaces only its alpha.
     */
    private static int setColorAlpha(int color, byte alpha) {
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * The selected tab's title gets mSelectedColor and every other title mDefaultColor; a position
     * outside the tabs leaves all titles default. Tabs whose child 0 is not a TextView are
     * skipped.
     */
    private void updateTextViewColor(int selectedPosition) {
        View tab = null;
        for (int i = 0; i < mTabCount; i++) {
            tab = mTabsContainer.getChildAt(i);
            if (tab instanceof ViewGroup) {
                ViewGroup tabGroup = ((ViewGroup) tab);
                if (TextView.class.isInstance(tabGroup.getChildAt(0))) {// 为了动态显示小红点,只能使用viewgroup,如果只是单纯要显示文字可以直接使用textview
                    TextView firstChild = (TextView) tabGroup.getChildAt(0);
                    if (i == selectedPosition) {
                        firstChild.setTextColor(mSelectedColor);
                    } else {
                        firstChild.setTextColor(mDefaultColor);
                    }
                }
            }
        }
    }

    /**
     * Subclasses may override this, but populateTabStrip expects the title TextView at child 0 and
     * showRedDot and hideRedDot expect the dot at child 1. Background, text size and expand mode
     * are read at this moment.
     */
    protected ViewGroup createTabView(final Context context, boolean defaultView) {
        RelativeLayout viewGroup = new RelativeLayout(context);
        viewGroup.setBackgroundResource(mTabBackground);
        viewGroup.setLayoutParams(shouldExpand ? mExpandedTabLayoutParams : mDefaultTabLayoutParams);

        // 小红点
        Drawable drawable = getResources().getDrawable(R.drawable.bg_red_point);

        TextView textView = new TextView(context);
        // RelativeLayout rules point to siblings by id, so the dot's RIGHT_OF and ALIGN_TOP rules
        // need this id.
        textView.setId(R.id.id_tv_tips);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTabTextSize);
        // Only an initial color; updateTextViewColor replaces it once setViewPager runs.
        textView.setTextColor(getResources().getColor(R.color.item_h1_text_color));
        textView.setSingleLine();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        viewGroup.addView(textView, params);

        View redPoint = new View(context);
        redPoint.setBackgroundDrawable(drawable);
        RelativeLayout.LayoutParams pointParams = new RelativeLayout.LayoutParams(mRedDotWH, mRedDotWH);
        pointParams.addRule(RelativeLayout.RIGHT_OF, textView.getId());
        pointParams.addRule(RelativeLayout.ALIGN_TOP, textView.getId());
        pointParams.leftMargin = mRedDotLeftMargin;
        pointParams.topMargin = mRedDotTopMargin;
        // The dot stays hidden until showRedDot makes it visible for this tab.
        redPoint.setVisibility(INVISIBLE);
        viewGroup.addView(redPoint, pointParams);
        return viewGroup;
    }

}
