/*
 * Lays out adapter-supplied item views inside a FrameLayout in one of five arrangements chosen by
 * gridViewMode: equal-width columns sized to the widest item, a fixed number of equal columns,
 * first-fit packing of variable-width items into rows, a flowing row wrap that can page through
 * items, and a flowing layout folded to a few rows with an expand button. Item views come from the
 * adapter's change notifications through dataSetObserver, which rebuilds the children and requests
 * layout. onMeasure dispatches to a per-mode measure that fills either childWidths/childHeights
 * (column modes) or absolute rectangles in childInfos (other modes), and onLayout reads back
 * whichever the matching measure produced. In fold mode the expand button drives a height
 * animation that feeds foldScale, foldPending and isFold back into measureFold; in fluid mode
 * change() shifts the static startingIndex, shared by every instance.
 */
package com.torbedor.bookstore4.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torbedor.bookstore4.util.Util;
import com.torbedor.iReader.common.R;

import java.util.LinkedList;

/**
 * 效果等同于Gridview。规范：不支持单独更改child
 * GRIDVIEW_MODE_AEQUILATE：等宽布局。
 * GRIDVIEW_MODE_AEQUILATE_FIXED_LINE：固定N列。
 * GRIDVIEW_MODE_UNAEQUILATE：不等宽布局。
 * GRIDVIEW_MODE_FLUID：固定最大宽度，然后按顺序排。会出现断开的痕迹。
 */
public class LimitGridView2 extends FrameLayout {
    /**
     * Absolute rectangle of one child in this view's coordinates, computed by the unaequilate,
     * fluid and fold measures and applied as-is by onLayout.
     */
    private class ChildViewCoordinateInfo {
        public int mX;
        public int mY;
        public int mWidth;
        public int mHeight;
    }

    /**
     * One row of the unaequilate layout: the rectangles already placed in it, the width still
     * free, the x where the next child would start, and the row's top y.
     */
    private class LineInfo {
        public LinkedList<ChildViewCoordinateInfo> mChildViewInfo = new LinkedList<ChildViewCoordinateInfo>();
        public int mUnusedWidth;// 当前行的剩余宽度
        public int mCurX;
        public int mCurY;

        LineInfo(int unusedWidth, int curX) {
            mUnusedWidth = unusedWidth;
            mCurX = curX;
        }
    }

    public static final int GRIDVIEW_MODE_AEQUILATE = 0; // 全宽度、平均布局模式
    public final static int GRIDVIEW_MODE_AEQUILATE_FIXED_LINE = 1;// 固定行列（整屏）布局模式

    public static final int GRIDVIEW_MODE_UNAEQUILATE = 2; // 不等宽布局模式

    public static final int GRIDVIEW_MODE_FLUID = 3;// 固定最大宽度，然后按顺序排。会出现断开的痕迹。

    public final static int GRIDVIEW_MODE_FOLD = 4;// 折叠布局模式

    /**
     * Split modes are tested as bit flags in dispatchDraw, so a value of 3 draws both the H and
     * the V separators.
     */
    public final static int GRIDVIEW_SPLIT_MODE_NONE = 0;
    public final static int GRIDVIEW_SPLIT_MODE_H = 1;
    public final static int GRIDVIEW_SPLIT_MODE_V = 2;

    // 折叠布局参数
    boolean foldPending;

    /**
     * Returns the fluid-mode offset, which is static and therefore the same for every instance of
     * this view.
     */
    public static int getStartingIndex() {
        return startingIndex;
    }

    /**
     * Kept so that a tap on the expand button while the height animation is running does not start
     * a second one.
     */
    ValueAnimator animator;

    private BaseAdapter adapter = null;

    /**
     * While true, measureFold stops after foldRowCount rows and places the expand button there;
     * cleared when the expand animation starts.
     */
    boolean isFold = true;

    private int foldRowCount = 1;

    /**
     * Animated fraction from 0 to 1 during expansion; measureFold multiplies the height, vertical
     * spacing and alpha of rows after the first by it. It starts at 1, so rows are full size
     * before any animation.
     */
    float foldScale = 1;

    /**
     * Caps the rows in every mode; multiplied by maxChildCountPerRow it also caps how many adapter
     * items become children.
     */
    private int maxRowCount = 10;
    private int maxChildCountPerRow = 8;
    AdapterView.OnItemClickListener itemClickListener = null;

    private int gridViewMode = GRIDVIEW_MODE_AEQUILATE;
    /**
     * Width given to every column in the two equal-width modes; set during measure and read again
     * by layoutAequilate.
     */
    private int columnWidth = 0;
    private int measureCount = 0;
    /**
     * Number of children placed by the last fluid measure; change() advances startingIndex by it.
     * It is reset to 0 when the whole set fits from index 0, so change() then leaves the offset
     * where it is.
     */
    private int visibleCount = 0;
    public boolean isSupportChangeData() {
        return supportChangeData;
    }

    /**
     * Cleared by measureFluid when every child fits starting from index 0, meaning there is no
     * further batch to page to.
     */
    private boolean supportChangeData = true;
    private int splitMode = GRIDVIEW_SPLIT_MODE_NONE;
    private int splitColor = 0xFF000000;
    /**
     * Must be set to a positive value before measuring in fixed-line mode, since the column width
     * is divided by it.
     */
    private int fixedLineCount = 0; //固定列数

    private int measuredWidth = 0;
    /**
     * Height reported by the last coordinate-mode measure; it is the start value of the fold
     * animation.
     */
    int currentHeight = 0;
    /**
     * Height of the fully expanded fold layout, computed by measureFold's first pass and used as
     * the end value of the fold animation.
     */
    int targetHeight = 0;
    /**
     * Per-child measured sizes indexed like the children, filled by the two equal-width measures
     * and read by maxHeightInRange and layoutAequilate.
     */
    private int[] childWidths;
    private int[] childHeights;
    /**
     * Rectangles from the last unaequilate, fluid or fold measure, indexed by child position; null
     * entries are skipped by onLayout.
     */
    private ChildViewCoordinateInfo[] childInfos;

    /**
     * In unaequilate mode, the number of children joined to an existing row before any row ever
     * rejected a child; getmMaxColCount adds one to it.
     */
    private int maxColIndex = 0;
    /**
     * Incremented once per row that rejects a child, so one child passing over two rows adds two;
     * measureUnaequilate only checks it against zero.
     */
    private int skipCount = 0;// 整行,没有位置只能跳过的的view个数
    /**
     * Rows of the unaequilate layout, cleared and rebuilt on every measure in that mode.
     */
    private LinkedList<LineInfo> lines = new LinkedList<LineInfo>();
    private int minSpacingX = 0;
    private int minSpacingY = 0;
    /**
     * Offset into the children at which fluid mode starts placing; being static, it survives
     * rebuilding the children and is shared across instances.
     */
    private static int startingIndex;

    /**
     * Rebuilds every child from the adapter each time the data changes, then requests a new
     * measure and layout.
     */
    private DataSetObserver dataSetObserver = new DataSetObserver() {
        public void onChanged() {
            super.onChanged();

            if (adapter != null) {
                measureCount = 0;
                removeAllViews();
                View childView;
                int childCount = adapter.getCount();
                // At most maxChildCountPerRow × maxRowCount items become children; with the
                // defaults 8 × 10 an adapter of 100 items yields 80 children and one of 30 yields
                // 30.
                int maxShowCount =
                        maxChildCountPerRow * maxRowCount <= childCount ? maxChildCountPerRow * maxRowCount :
                                adapter.getCount();
                for (int i = 0; i < maxShowCount; i++) {
                    childView = null;
                    // A view is passed to the adapter for reuse only if one already sits at index
                    // i; after removeAllViews above, only views added earlier in this same pass
                    // can be found here.
                    if (i < getChildCount()) {
                        childView = getChildAt(i);
                    }
                    View retView = adapter.getView(i, childView, LimitGridView2.this);
                    if (retView != null) {
                        // The tag holds the adapter position, which the click listener reads back
                        // as the item position.
                        retView.setTag(i);
                        retView.setOnClickListener(new LimitGridView2.OnClickListener() {
                            public void onClick(View v) {
                                // In fold mode a click whose tag equals the current last child
                                // index is swallowed; otherwise it is forwarded only while that
                                // index still exists among the children, with a null parent and
                                // the view's id as the row id.
                                if (GRIDVIEW_MODE_FOLD == gridViewMode
                                        && getChildCount() - 1 == (Integer)v.getTag()) {
                                    return;
                                }
                                if (itemClickListener != null && getChildCount() > (Integer) v.getTag()) {
                                    itemClickListener.onItemClick(null, v, (Integer) v.getTag(), v.getId());
                                }
                            }
                        });
                        // The view is swapped into slot i only when the adapter returned something
                        // other than the view it was given.
                        if (childView != retView) {
                            removeView(childView);
                            addView(retView, i);
                        }
                    }
                }
                // Fold mode appends the expand button after all items, so after each rebuild it is
                // the last child; measureFold treats the last child as the button.
                if (GRIDVIEW_MODE_FOLD == gridViewMode) {
                    // The button from createView is given a fixed 33 × 30 dp size and starts the
                    // expand animation when clicked.
                    View moreView = createView(getContext());
                    LayoutParams params =
                            new LayoutParams(Util.dipToPixel2(33f),
                                    Util.dipToPixel2(30f));
                    moreView.setLayoutParams(params);
                    moreView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            foldTranslationAnimView();
                        }
                    });
                    addView(moreView);

                }
                requestLayout();
            }
        }
    };

    public LimitGridView2(Context context) {
        this(context, null);
    }

    public LimitGridView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Places children left to right, wrapping when the next right edge passes the available width,
     * beginning at startingIndex and wrapping around the child list so each child is tried at most
     * once. Children that do not fit within maxRowCount rows stay GONE. With padding 0, width 300,
     * spacing 10 and children 100 wide: x 0, then 110; the third would end at 330 > 300, so it
     * starts a new row at x 0.
     */
    private void measureFluid(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // With no width constraint there is nothing to wrap against, so the call goes to
        // super.measure and no rectangles are computed.
        if (widthMode == MeasureSpec.UNSPECIFIED)// 没有规定大小
        {
            super.measure(widthMeasureSpec, heightMeasureSpec);
            return;
        } else// 规定大小
        {
            int finalWidth = getPaddingLeft() + getPaddingRight();
            int finalHeight = getPaddingTop();
            int availableWidth = widthSize - finalWidth;
            int childrenCount = getChildCount();
            if (childrenCount > 0) {
                childInfos = new ChildViewCoordinateInfo[childrenCount];
                maxColIndex = 0;
                skipCount = 0;
                // layout前先隐藏所有childView
                for (int i = 0; i < childrenCount; i++) {
                    // Hiding first means any child not reached by the loop below stays GONE and is
                    // skipped by onLayout.
                    getChildAt(i).setVisibility(GONE);
                }
                visibleCount = 0;
                int rowCount = 1;
                int curX = getPaddingLeft();
                int curY = getPaddingTop();
                int rowHeight = 0;
                // index runs from startingIndex to startingIndex + childrenCount − 1 and id maps
                // it back by modulo; with 10 children and startingIndex 6 the order is 6..9, then
                // 0..5.
                int index = startingIndex;
                for (; ; index++) {
                    // 从头开始且已排完所有child时，不再支持换一批
                    if (startingIndex == 0 && index >= childrenCount) {
                        supportChangeData = false;
                        visibleCount = 0;
                        break;
                    }
                    if (index >= startingIndex + childrenCount) {
                        break;
                    }
                    int id = index % childrenCount;
                    View childView = getChildAt(id);
                    // widthUsed of half the available width means a child is offered at most the
                    // inner width minus that half.
                    measureChildWithMargins(childView, widthMeasureSpec, availableWidth / 2,
                            heightMeasureSpec, 0);
                    ChildViewCoordinateInfo coordInfo = new ChildViewCoordinateInfo();
                    coordInfo.mWidth = childView.getMeasuredWidth();
                    coordInfo.mHeight = childView.getMeasuredHeight();
                    int nextX = curX + coordInfo.mWidth + minSpacingX;
                    // The child would cross the right edge, so it opens a new row at the left
                    // padding instead.
                    if (nextX > availableWidth) {
                        rowCount++;
                        if (rowCount > maxRowCount) {// 不超过的大行数
                            // Stopping here leaves the rest of the children GONE, and visibleCount
                            // holds only those placed.
                            break;
                        }
                        // The next row's y advances by the tallest child of the row above.
                        curY = curY + rowHeight + minSpacingY;
                        rowHeight = 0;
                        nextX = getPaddingLeft() + coordInfo.mWidth + minSpacingX;
                        coordInfo.mX = getPaddingLeft();
                        coordInfo.mY = curY;
                    } else {
                        coordInfo.mX = curX;
                        coordInfo.mY = curY;
                    }
                    curX = nextX;
                    // rowHeight tracks the tallest child of the current row, used when the next
                    // row starts.
                    rowHeight = Math.max(rowHeight, coordInfo.mHeight);
                    childInfos[id] = coordInfo;
                    // finalHeight follows the bottom of the most recently placed child plus
                    // spacing, not the tallest child of its row.
                    finalHeight = coordInfo.mY + coordInfo.mHeight + minSpacingY;
                    childView.setVisibility(VISIBLE);
                    visibleCount++;
                }
            }
            finalHeight = finalHeight + getPaddingBottom();

            int realWidth;
            int realHeight;

            // 赋值
            if (widthMode == MeasureSpec.EXACTLY) {
                realWidth = widthSize;
            } else {
                realWidth = finalWidth;
            }
            if (heightMode == MeasureSpec.EXACTLY) {
                realHeight = heightSize;
            } else {
                realHeight = finalHeight;
            }
            measuredWidth = realWidth;
            currentHeight = realHeight;
            measureCount++;
            setMeasuredDimension(realWidth, realHeight);
        }

    }

    /**
     * Two passes. Unless an expand animation is running, the first pass measures every child,
     * walks them as an unfolded flow to find the full height for targetHeight, and leaves them all
     * GONE. The second pass places children from the top again, treating the last child as the
     * expand button: while isFold is set it stops at the first row past foldRowCount and puts the
     * button after the last kept item, and rows after the first are scaled by foldScale so they
     * grow in during the animation.
     */
    private void measureFold(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (widthMode == MeasureSpec.UNSPECIFIED)// 没有规定大小
        {
            super.measure(widthMeasureSpec, heightMeasureSpec);
            return;
        } else// 规定大小
        {
            int finalWidth = getPaddingLeft() + getPaddingRight();
            int finalHeight = getPaddingTop();
            int availableWidth = widthSize - finalWidth;
            int childrenCount = getChildCount();
            // The last child is the expand button appended by dataSetObserver.
            int lastChildIndex = childrenCount - 1;
            if (childrenCount > 0) {
                childInfos = new ChildViewCoordinateInfo[childrenCount];
                maxColIndex = 0;
                skipCount = 0;
                int rowCount = 1;
                /*
                    折叠后的真实位置和childView属性
                 */
                int curX = getPaddingLeft();
                int curY = getPaddingTop();
                // 先测量出未折叠状态的高度，以便实现高度变化动画
                if (!foldPending) {
                    for (int i = 0; i < childrenCount; i++) {
                        View childView = getChildAt(i);
                        measureChildWithMargins(childView, widthMeasureSpec, availableWidth / 2,
                                heightMeasureSpec, 0);
                        int currentChildWidth = childView.getMeasuredWidth();
                        int currentChildHeight = childView.getMeasuredHeight();
                        int nextX = curX + currentChildWidth + minSpacingX;
                        // The button is not part of the unfolded flow, so it is hidden and
                        // excluded from the full height.
                        if (i == lastChildIndex) {
                            childView.setVisibility(View.GONE);// 折叠状态是底部的按钮，展开状态要隐藏。
                            break;
                        }
                        int nextY = curY;
                        if (nextX > availableWidth) {
                            rowCount++;
                            nextX = getPaddingLeft() + currentChildWidth + minSpacingX;
                            // In this pass the next row's top comes from the height of the child
                            // that wraps, not from the tallest child in the row.
                            nextY = curY + currentChildHeight + minSpacingY;
                            if (rowCount > maxRowCount) {// 不超过的大行数
                                break;
                            }
                        }
                        curX = nextX;
                        // finalHeight ends as the bottom of the last placed child plus spacing,
                        // which becomes targetHeight unless the height is EXACTLY.
                        finalHeight = curY + currentChildHeight + minSpacingY;
                        curY = nextY;
                        childView.setVisibility(View.GONE);
                    }
                    targetHeight = heightMode == MeasureSpec.EXACTLY ? heightSize : finalHeight;
                }
                //每次折叠都需要重新算位置，不能复用
                // 当前行已放置子项的横向位置，换行时重置
                int placedX = getPaddingLeft();
                curY = getPaddingTop();
                finalHeight = getPaddingTop();
                curX = placedX;
                rowCount = 1;
                for (int i = 0; i < childrenCount; i++) {
                    View childView = getChildAt(i);
                    ChildViewCoordinateInfo coordInfo = new ChildViewCoordinateInfo();
                    // Sizes come from the first pass or, during the animation, from the measure
                    // before it started; nothing is re-measured in this loop except the button.
                    coordInfo.mWidth = childView.getMeasuredWidth();
                    int childHeight = childView.getMeasuredHeight();
                    // For example, foldScale 0.5 and a 40 px child in the second row give a 20 px
                    // rectangle.
                    coordInfo.mHeight = rowCount > 1 ? (int) (childHeight * foldScale) : childHeight;
                    coordInfo.mX = curX;
                    coordInfo.mY = curY;
                    // For the button: when expanded it is not placed; when every item fitted in
                    // the first row it gets a rectangle at the current position, but its
                    // visibility is not changed here.
                    if (i == lastChildIndex) {
                        if (!isFold) {
                            break;
                        }
                        if (rowCount == 1) {
                            childInfos[i] = coordInfo;
                            break;
                        }
                    }

                    int nextX = curX + coordInfo.mWidth + minSpacingX;
                    if (nextX > availableWidth) {
                        rowCount++;
                        // Reaching a row past foldRowCount while folded ends the pass; the button
                        // is measured with no width used and placed after the last kept item.
                        if (isFold && rowCount  > foldRowCount) {// 不超过的大行数
                            childView = getChildAt(lastChildIndex);
                            measureChildWithMargins(childView, widthMeasureSpec, 0,
                                    heightMeasureSpec, 0);
                            int lastViewWidth = childView.getMeasuredWidth();
                            int lastViewHeight = childView.getMeasuredHeight();
                            coordInfo = new ChildViewCoordinateInfo();
                            coordInfo.mWidth = lastViewWidth;
                            coordInfo.mHeight = lastViewHeight;
                            // 判断最后的按钮放在当前行还是另起一行
                            if (placedX + lastViewWidth > availableWidth) {
                               View prevView = getChildAt(i - 1);
                                if (prevView != null) {
                                    prevView.setVisibility(View.GONE);
                                }
                                coordInfo.mX = childInfos[i - 1].mX;
                                coordInfo.mY = childInfos[i - 1].mY;
                            } else {
                                coordInfo.mX = placedX;
                                coordInfo.mY = curY;
                            }
                            childInfos[lastChildIndex] = coordInfo;
                            childView.setVisibility(VISIBLE);
                            break;
                        }
                        curX = getPaddingLeft();
                        placedX = curX;
                        // Rows advance by the wrapping child's height as computed above plus
                        // minSpacingY scaled by foldScale, so the gaps grow with the animation.
                        curY = (int) (curY + coordInfo.mHeight + minSpacingY * foldScale);
                        coordInfo.mX = curX;
                        coordInfo.mY = curY;

                        nextX = curX + coordInfo.mWidth + minSpacingX;
                        if (rowCount > maxRowCount) {// 不超过的大行数
                            break;
                        }
                    }
                    curX = nextX;
                    // placedX tracks the right end of the items actually kept on the current row,
                    // which decides where the button can go.
                    placedX = placedX + coordInfo.mWidth + minSpacingX;
                    childInfos[i] = coordInfo;
                    finalHeight = (int) (coordInfo.mY + coordInfo.mHeight + minSpacingY * foldScale);
                    childView.setVisibility(VISIBLE);
                    // Rows after the first get alpha 0.4 + foldScale, starting at 0.4 when the
                    // animation begins.
                    childView.setAlpha(rowCount > 1 ? 0.4f + foldScale : 1);
                }
            }
            finalHeight = finalHeight + getPaddingBottom();

            int realWidth;
            int realHeight;

            // 赋值
            if (widthMode == MeasureSpec.EXACTLY) {
                realWidth = widthSize;
            } else {
                realWidth = finalWidth;
            }
            if (heightMode == MeasureSpec.EXACTLY) {
                realHeight = heightSize;
            } else {
                realHeight = finalHeight;
            }
            measuredWidth = realWidth;
            currentHeight = realHeight;
            measureCount++;
            setMeasuredDimension(realWidth, realHeight);
        }

    }
    /**
     * First-fit packing: each child, measured at WRAP_CONTENT, goes into the first existing row
     * whose free width is strictly greater than its width plus minSpacingX, otherwise a new row is
     * opened. Once a child finds no row and maxRowCount rows exist, it and every later child are
     * hidden. Example with available width 300 and spacing 10, widths 200, 150, 80: 200 opens row
     * 0 (free 100); 150 opens row 1 (free 150); 80 joins row 0 because 100 > 90.
     */
    private void measureUnaequilate(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (widthMode == MeasureSpec.UNSPECIFIED)// 没有规定大小
        {
            super.measure(widthMeasureSpec, heightMeasureSpec);
            return;
        } else// 规定大小
        {
            int finalWidth = getPaddingLeft() + getPaddingRight();
            int finalHeight = 0;
            int availableWidth = widthSize - finalWidth;
            int childrenCount = getChildCount();

            if (childrenCount > 0) {
                childInfos = new ChildViewCoordinateInfo[childrenCount];
                lines.clear();
                maxColIndex = 0;
                skipCount = 0;
                boolean remainChildNeedHide = false;// 进来的子view在可视区域外,剩余的child需要被隐藏
                for (int index = 0; index < childrenCount; index++) {
                    View childView = getChildAt(index);
                    if (!remainChildNeedHide) {
                        ((LayoutParams) childView.getLayoutParams()).width = LayoutParams.WRAP_CONTENT;
                        measureChildWithMargins(childView, widthMeasureSpec, 0,
                                heightMeasureSpec, 0);
                        ChildViewCoordinateInfo coordInfo = new ChildViewCoordinateInfo();
                        coordInfo.mWidth = childView.getMeasuredWidth();
                        coordInfo.mHeight = childView.getMeasuredHeight();
                        int requiredWidth = coordInfo.mWidth;
                        int requiredHeight = coordInfo.mHeight;
                        LineInfo enableLine = null;

                        for (LineInfo lineinfo : lines) {
                            // Spacing is charged only when a child joins a row that already has
                            // one; a new row puts its first child at the left padding.
                            if (lineinfo.mUnusedWidth > requiredWidth + minSpacingX) {
                                enableLine = lineinfo;
                                lineinfo.mUnusedWidth -= minSpacingX;
                                lineinfo.mCurX += minSpacingX;
                                // maxColIndex grows only while no row has yet rejected a child.
                                if (skipCount == 0) {
                                    maxColIndex++;
                                }
                                break;
                            } else {
                                skipCount++;
                                continue;
                            }
                        }
                        if (enableLine == null) {
                            if (lines.size() >= maxRowCount) {
                                // From here on every remaining child is hidden without being
                                // measured, even ones small enough to fit an existing row.
                                remainChildNeedHide = true;
                                childView.setVisibility(GONE);
                                continue;
                            }

                            // 开始新的一行
                            LineInfo newLine = new LineInfo(availableWidth, getPaddingLeft());
                            if (lines.size() > 0) {
                                // The new line's y is the previous line's y plus the height of
                                // its tallest child and spacing.
                                int lastLineHeight = 0;
                                for (ChildViewCoordinateInfo info : lines.getLast().mChildViewInfo) {
                                    lastLineHeight = Math.max(lastLineHeight, info.mHeight);
                                }
                                newLine.mCurY = lines.getLast().mCurY
                                        + lastLineHeight + minSpacingY;
                            } else {
                                newLine.mCurY = getPaddingTop();
                            }
                            lines.add(newLine);
                            enableLine = newLine;
                        }
                        coordInfo.mX = enableLine.mCurX;
                        coordInfo.mY = enableLine.mCurY;
                        enableLine.mUnusedWidth -= coordInfo.mWidth;
                        enableLine.mCurX += coordInfo.mWidth;
                        enableLine.mChildViewInfo.add(coordInfo);
                        childInfos[index] = coordInfo;
                        // Measured from the top padding, which is added back after the loop.
                        finalHeight = coordInfo.mY - getPaddingTop() + coordInfo.mHeight;
                        childView.setVisibility(VISIBLE);
                    } else { // 之后空的没来得及处理位置的child都处理一下
                        childView.setVisibility(GONE);
                    }

                }
            }

            // With more than one row the height is the pitch between the first two rows times the
            // row count, e.g. rows at y 0 and 50 with 3 rows give 150; with one row it is the last
            // placed child's bottom from above.
            if (lines.size() > 1) {
                int baseSpace = lines.get(1).mCurY - lines.get(0).mCurY;
                finalHeight = baseSpace * (lines.size());
            }
            finalHeight += getPaddingBottom() + getPaddingTop();

            int realWidth;
            int realHeight;
            // 赋值
            if (widthMode == MeasureSpec.EXACTLY) {
                realWidth = widthSize;
            } else {
                realWidth = finalWidth;
            }
            if (heightMode == MeasureSpec.EXACTLY) {
                realHeight = heightSize;
            } else {
                realHeight = finalHeight;
            }

            measuredWidth = realWidth;
            currentHeight = realHeight;
            measureCount++;
            setMeasuredDimension(realWidth, realHeight);
        }
    }

    /**
     * Advances the fluid-mode offset past the items shown by the last measure so the next measure
     * starts with the following batch; pass true to request that measure at once. Because
     * startingIndex is static the shift applies to every instance.
     */
    public void change(boolean isReLayout){
        startingIndex += visibleCount ;
        if(isReLayout){
            requestLayout();
        }
    }

    /**
     * Builds the expand button: a RelativeLayout with the shape_round_gray background holding a
     * centred ImageView of 20 × 20 dp, converted to pixels with the display metrics.
     */
    public View createView(Context context) {
        Resources resources = context.getResources();
        RelativeLayout moreRel = new RelativeLayout(context);
        moreRel.setBackgroundResource(R.drawable.shape_round_gray);
        ImageView moreImg = new ImageView(context);
        RelativeLayout.LayoutParams moreImgParamer =
                new RelativeLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        20, resources.getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        20, resources.getDisplayMetrics()));
        moreImg.setId(R.id.search_general_history_text_view_text);
        moreImgParamer.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        moreImg.setImageResource(R.drawable.arrow_pull_down);
        moreImg.setLayoutParams(moreImgParamer);
        moreRel.addView(moreImg);
        return moreRel;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (splitMode == GRIDVIEW_SPLIT_MODE_NONE) {
            return;
        }

        int childCount = getChildCount();
        if (childCount > 0) {
            Paint splitPaint = new Paint();
            splitPaint.setColor(splitColor);
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                if ((splitMode & GRIDVIEW_SPLIT_MODE_H) == GRIDVIEW_SPLIT_MODE_H) {
                    canvas.drawRect(child.getRight(), child.getTop(),
                            child.getRight() + 1, child.getBottom() + 1,
                            splitPaint);
                }
                if ((splitMode & GRIDVIEW_SPLIT_MODE_V) == GRIDVIEW_SPLIT_MODE_V) {
                    canvas.drawRect(child.getLeft(), child.getBottom(),
                            child.getRight() + 1, child.getBottom() + 1,
                            splitPaint);
                }
            }
        }
    }
    public BaseAdapter getAdapter() {
        return adapter;
    }
    /**
     * The fluid and fold measures reset maxColIndex to 0, so after them this returns 1; only
     * unaequilate mode raises it.
     */
    public int getmMaxColCount() {
        return maxColIndex+ 1;
    }
    @Override
    public void invalidate() {
        super.invalidate();
    }
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The equal-width modes compute positions here from columnWidth and childHeights; the
        // other three apply the rectangles from the last measure to visible children only, so
        // hidden children keep their previous bounds. Any other mode lays out nothing.
        if (0 == getChildCount()) {
            return;
        }
        switch (gridViewMode) {
            case GRIDVIEW_MODE_AEQUILATE:
                layoutAequilate(l, r);
                break;
            case GRIDVIEW_MODE_AEQUILATE_FIXED_LINE:
                layoutAequilate(l, r);
                break;
            case GRIDVIEW_MODE_UNAEQUILATE:
            case GRIDVIEW_MODE_FLUID:
            case GRIDVIEW_MODE_FOLD:
                for (int i = 0; i < getChildCount(); i++) {
                    View childView = getChildAt(i);
                    if (childView.getVisibility() == View.VISIBLE) {
                        ChildViewCoordinateInfo coordInfo = childInfos[i];
                        if (coordInfo != null) {
                            childView.layout(coordInfo.mX, coordInfo.mY, coordInfo.mX + coordInfo.mWidth, coordInfo.mY
                                    + coordInfo.mHeight);

                        }
                    }
                }
                break;
            default:
                break;
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        switch (gridViewMode) {
            case GRIDVIEW_MODE_AEQUILATE:
                measureAequilate(widthMeasureSpec, heightMeasureSpec);
                break;
            case GRIDVIEW_MODE_AEQUILATE_FIXED_LINE:
                int widthMode = MeasureSpec.getMode(widthMeasureSpec);
                int widthSize = MeasureSpec.getSize(widthMeasureSpec);

                int heightMode = MeasureSpec.getMode(heightMeasureSpec);
                int heightSize = MeasureSpec.getSize(heightMeasureSpec);
                int finalWidth = getPaddingLeft() + getPaddingRight();
                int finalHeight = getPaddingTop() + getPaddingBottom();
                int realWidth;
                int realHeight;
                if (getChildCount() > 0) {
                    childWidths = new int[getChildCount()];
                    childHeights = new int[getChildCount()];
                    for (int i = 0; i < getChildCount(); i++) {
                        View childView = getChildAt(i);
                        // The inner width is split into fixedLineCount columns after the gaps,
                        // e.g. 330 px, 3 columns, spacing 15: (330 − 30) / 3 = 100.
                        int totalIntervalWidth = widthSize - getPaddingLeft() - getPaddingRight();
                        columnWidth = (int) Math.floor((totalIntervalWidth - (fixedLineCount - 1) * minSpacingX)
                                / fixedLineCount);
                        LayoutParams childLayoutParams = (LayoutParams) childView.getLayoutParams();
                        if (null == childLayoutParams) {
                            childLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                                    LayoutParams.WRAP_CONTENT);
                        }
                        int childHeightSpec = getChildMeasureSpec(
                                MeasureSpec.makeMeasureSpec(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED), 0,
                                childLayoutParams.height);
                        // A MATCH_PARENT child gets exactly columnWidth, a WRAP_CONTENT child at
                        // most columnWidth, and a fixed width keeps its own value.
                        int childWidthSpec = getChildMeasureSpec(
                                MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY), 0,
                                childLayoutParams.width);
                        childView.measure(childWidthSpec, childHeightSpec);
                        childHeights[i] = childView.getMeasuredHeight();
                        childWidths[i] = childView.getMeasuredWidth();
                    }
                    finalWidth += fixedLineCount * columnWidth + (fixedLineCount - 1) * minSpacingX;
                    // Height sums maxRowCount rows of fixedLineCount children, each row adding its
                    // tallest child plus minSpacingY; rows past the last child add only the
                    // spacing.
                    for (int i = 0; i < maxRowCount; i++) {
                        finalHeight += maxHeightInRange(i * fixedLineCount, (i + 1) * fixedLineCount - 1)
                                + minSpacingY;
                    }
                }
                if (widthMode == MeasureSpec.EXACTLY) {
                    realWidth = widthSize;
                } else {
                    realWidth = finalWidth;
                }
                if (heightMode == MeasureSpec.EXACTLY) {
                    realHeight = heightSize;
                } else {
                    realHeight = finalHeight;
                }
                setMeasuredDimension(realWidth, realHeight);
                break;
            case GRIDVIEW_MODE_UNAEQUILATE:
                measureUnaequilate(widthMeasureSpec, heightMeasureSpec);
                break;
            case GRIDVIEW_MODE_FLUID:
                measureFluid(widthMeasureSpec, heightMeasureSpec);
                break;
            case GRIDVIEW_MODE_FOLD:
                measureFold(widthMeasureSpec, heightMeasureSpec);
                break;
            default:
                break;
        }
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
    }
    /**
     * Children are built only when the adapter later reports a change, since registering an
     * observer does not call onChanged; newAdapter must be non-null because it is registered
     * directly.
     */
    public void setAdapter(BaseAdapter newAdapter) {
        if (null != adapter) {
            adapter.unregisterDataSetObserver(dataSetObserver);
        }
        adapter = newAdapter;
        adapter.registerDataSetObserver(dataSetObserver);
    }
    public void setFixedLineCount(int fixedLineCount) {
        this.fixedLineCount = fixedLineCount;
    }

    /**
     * 默认折叠时显示一排
     */
    public void setFoldRowCount(int foldRowCount) {
        this.foldRowCount = foldRowCount;
    }

    /**
     * The setters here only store values; they take effect on the next measure, and fold mode gets
     * its expand button only on the next data change.
     */
    public void setGridViewMode(int gridViewMode) {
        this.gridViewMode = gridViewMode;
    }

    /**
     * Read by measureFold on its next pass; the expand animation also clears it.
     */
    public void setIsFold(boolean isFold) {
        this.isFold = isFold;
    }

    public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setMaxChildCountPerRow(int maxChildCountPerRow) {
        this.maxChildCountPerRow = maxChildCountPerRow;
    }

    public void setMaxRowCount(int maxRowCount) {
        this.maxRowCount = maxRowCount;
    }

    public void setMinSpacingX(int minSpacingX) {
        this.minSpacingX = minSpacingX;
    }

    public void setMinSpacingY(int minSpacingY) {
        this.minSpacingY = minSpacingY;
    }

    public void setSplitColor(int splitColor) {
        this.splitColor = splitColor;
    }

    /**
     * Takes a combination of GRIDVIEW_SPLIT_MODE_H and GRIDVIEW_SPLIT_MODE_V.
     */
    public void setSplitMode(int splitMode) {
        this.splitMode = splitMode;
    }


    /** 等宽度（列宽度不设定确定，使用子项宽度最大的） */
    private void measureAequilate(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int finalWidth = getPaddingLeft() + getPaddingRight();
        int finalHeight = getPaddingTop() + getPaddingBottom();
        int realWidth;
        int realHeight;
        if (getChildCount() > 0) {
            childWidths = new int[getChildCount()];
            childHeights = new int[getChildCount()];
            // columnWidth ends as the widest child measured at WRAP_CONTENT; measureAequilate is
            // only reached in GRIDVIEW_MODE_AEQUILATE.
            columnWidth = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View childView = getChildAt(i);
                LayoutParams childLayoutParams = (LayoutParams) childView.getLayoutParams();
                if (gridViewMode == GRIDVIEW_MODE_AEQUILATE) {
                    childLayoutParams.width = LayoutParams.WRAP_CONTENT;
                    measureChildWithMargins(childView, widthMeasureSpec, 0, heightMeasureSpec, 0);
                    int tempWidth = childView.getMeasuredWidth();
                    if (columnWidth < tempWidth) {
                        columnWidth = tempWidth;
                    }
                }
                childHeights[i] = childView.getMeasuredHeight();
                childWidths[i] = childView.getMeasuredWidth();
            }
            int columnCount = maxChildCountPerRow;
            if (widthMode != MeasureSpec.UNSPECIFIED) {
                int totalIntervalWidth = widthSize - getPaddingLeft() - getPaddingRight();
                // n columns need n·w + (n − 1)·s ≤ W, i.e. n ≤ (W + s) / (w + s); with W 320,
                // widest child 70 and spacing 10 that is 330 / 80 = 4 columns.
                int maxIntervals = (totalIntervalWidth + minSpacingX) / (columnWidth + minSpacingX);
                columnCount = Math.min(maxIntervals, maxChildCountPerRow);
                if (columnCount < 0) {
                    columnWidth = (int) Math.floor((widthSize - getPaddingLeft() - getPaddingRight() - minSpacingX * 2)
                            / 0);
                    for (int i = 0; i < getChildCount(); i++) {
                        View childView = getChildAt(i);
                        childView.measure(MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
                        childWidths[i] = childView.getMeasuredWidth();
                        childHeights[i] = childView.getMeasuredHeight();
                    }
                    columnCount = 0;
                }
            }
            // Never more columns than children, so a short list is not sized for empty columns.
            if (columnCount > getChildCount()) {
                columnCount = getChildCount();
            }
            finalWidth += columnCount * columnWidth + (columnCount - 1) * minSpacingX;
            // Height sums maxRowCount rows of columnCount children, each adding its tallest child
            // plus minSpacingY.
            for (int i = 0; i < maxRowCount; i++) {
                finalHeight += maxHeightInRange(i * columnCount, (i + 1) * columnCount - 1) + minSpacingY;
            }
        }
        if (widthMode == MeasureSpec.EXACTLY) {
            realWidth = widthSize;
        } else {
            realWidth = finalWidth;
        }
        if (heightMode == MeasureSpec.EXACTLY) {
            realHeight = heightSize;
        } else {
            realHeight = finalHeight;
        }
        setMeasuredDimension(realWidth, realHeight);
    }
    /** 等宽度、整齐排列 */
    private void layoutAequilate(int l, int r) {
        int top = getPaddingTop();
        int avilebleWidth = r - l - getPaddingLeft() - getPaddingRight();
        // The column count is recomputed from the laid-out width with the same formula as the
        // measure, capped at maxChildCountPerRow but not at the child count.
        int columnCount = (avilebleWidth + minSpacingX) / (columnWidth + minSpacingX);
        if (columnCount >= maxChildCountPerRow) {
            columnCount = maxChildCountPerRow;
        }
        // Centres the block of columns; with inner width 320, four 70 px columns and 10 px gaps
        // the block is 310 wide, leaving 5 px on the left.
        int left = Math.round(((float) (r - l - getPaddingLeft() - getPaddingRight()) - columnWidth * columnCount - (columnCount - 1)
                * minSpacingX) / 2);
        // Only maxRowCount rows are laid out; children beyond them are not positioned here.
        for (int i = 0; i < maxRowCount; i++) {
            for (int j = 0; j < columnCount; j++) {
                int childLeft = left + getPaddingLeft() + (columnWidth + minSpacingX) * j;
                int childRight = childLeft + columnWidth;
                // Children are taken in row-major order; a missing index ends that row, and later
                // rows find none either.
                View childView = getChildAt(i * columnCount + j);
                if (null != childView) {
                    // Each child gets the full column width but its own measured height,
                    // top-aligned in the row.
                    childView.layout(childLeft, top, childRight, top + childHeights[i * columnCount + j]);
                } else {
                    break;
                }
            }
            top = top + maxHeightInRange(i * columnCount, (i + 1) * columnCount - 1) + minSpacingY;
        }
    }

    /** 返回指定范围内子项的最大高度 */
    private int maxHeightInRange(int start, int end) {
        // The range is inclusive and clipped to childHeights, so an empty or out-of-range span
        // returns 0.
        int height = 0;
        for (int i = start; i <= end; i++) {
            if (i >= childHeights.length) {
                break;
            }
            if (height < childHeights[i]) {
                height = childHeights[i];
            }
        }
        return height;
    }

    /** 展开折叠内容时的高度变化动画 */
    private void foldTranslationAnimView() {
        // Animates this view's height from the folded measure (currentHeight) to the unfolded one
        // (targetHeight) over 500 ms; a run already in progress is left alone.
        if (animator == null || !animator.isRunning()) {
            animator = ValueAnimator.ofInt(currentHeight, targetHeight).setDuration(500);
            animator.setInterpolator(new HistoryBounceInterpolator());
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // foldPending stops measureFold from recomputing targetHeight and hiding
                    // children every frame; clearing isFold lets every row be placed.
                    foldPending = true;
                    isFold = false;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    foldPending = false;
                }
            });
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    ViewGroup.LayoutParams params = getLayoutParams();
                    // Each frame writes the animated height into the layout params and the
                    // fraction into foldScale; setLayoutParams triggers the re-measure that places
                    // rows at that scale, and the final height stays in the layout params
                    // afterwards.
                    params.height = (Integer) animation.getAnimatedValue();
                    foldScale = animation.getAnimatedFraction();
                    setLayoutParams(params);
                }
            });
            animator.start();
        }
    }
}
