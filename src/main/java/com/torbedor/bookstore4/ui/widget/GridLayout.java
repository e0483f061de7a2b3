/*
 * Arranges children in a three-column grid. onMeasure gives each child an exact third of the width
 * left after padding and two column gaps. It records the tallest first-row child and the tallest
 * among all later children, and sizes itself from those two heights. onLayout recomputes them,
 * placing the first row at topViewHeight and every later row at bottomViewHeight. All constructors
 * replace the left and right padding from resources, and setAdapter rebuilds the children from an
 * adapter.
 */
package com.torbedor.bookstore4.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.torbedor.bookstore4.util.Util;
import com.torbedor.iReader.common.R;
import com.torbedor.iReader.plugin.PluginRely;

public class GridLayout extends ViewGroup {

    private static final int COLUMNS = 3;

    private int verticalSpacing;

    private int horizontalSpacing;

    public GridLayout(Context context) {
        super(context);
        initSpacing();
    }

    public GridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSpacing();
    }

    public GridLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSpacing();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GridLayout(Context context, AttributeSet attrs, int defStyleAttr,
                      int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initSpacing();
    }

    private void initSpacing() {
        // Horizontal padding is the difference of two dimensions; side padding from XML is
        // overwritten, while top and bottom are kept.
        int padding = getResources().getDimensionPixelSize(R.dimen.recommand_padding_left_right) - getResources().getDimensionPixelSize(R.dimen.item_book_shadow_lr);
        setPadding(padding, getPaddingTop(), padding, getPaddingBottom());
        // 16 dp converted with the app context, not this view's.
        verticalSpacing = Util.dipToPixel2(PluginRely.getAppContext(), 16);
        horizontalSpacing = getResources().getDimensionPixelSize(R.dimen.recommand_horizontal_spacing);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() == 0) {
            return;
        }

        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int childCount = getChildCount();

        // Heights are taken again from the children's measured heights, so layout matches what
        // onMeasure used.
        int topViewHeight = 0;
        int bottomViewHeight = 0;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (i < COLUMNS) {
                topViewHeight = Math.max(topViewHeight, child.getMeasuredHeight());
            } else {
                bottomViewHeight = Math.max(bottomViewHeight, child.getMeasuredHeight());
            }
        }

        View firstChild = getChildAt(0);
        // Every column uses the first child's width, which onMeasure made equal for all children.
        int childWidth = firstChild.getMeasuredWidth();

        int row, column;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // Example: child 4 is row 1, column 1.
            row = i / COLUMNS;
            column = i % COLUMNS;
            if (i < COLUMNS) {
                // Row 0 sits at the top padding; later rows step by bottomViewHeight plus spacing
                // after the first row.
                child.layout(paddingLeft + column * (childWidth + horizontalSpacing),
                        paddingTop + row * (verticalSpacing + topViewHeight),
                        paddingLeft + column * (childWidth + horizontalSpacing) + childWidth,
                        paddingTop + row * (verticalSpacing + topViewHeight) + topViewHeight);
            } else {
                // A row r below the first starts after the first row and one gap, then r-1 steps
                // of spacing plus bottomViewHeight: row 2's top is paddingTop + topViewHeight +
                // spacing + (spacing + bottomViewHeight).
                child.layout(paddingLeft + column * (childWidth + horizontalSpacing),
                        paddingTop + topViewHeight + verticalSpacing + (row - 1) * (verticalSpacing + bottomViewHeight),
                        paddingLeft + column * (childWidth + horizontalSpacing) + childWidth,
                        paddingTop + topViewHeight + verticalSpacing + (row - 1) * (verticalSpacing + bottomViewHeight) + bottomViewHeight);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getChildCount() == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // Takes the full spec size for exact or at-most specs, and 0 when unspecified.
        int viewWidth = resolveSize(0, widthMeasureSpec);

        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();

        int childCount = getChildCount();

        // Example: width 1080, padding 40 each side and spacing 30 give 1080 - 80 - 60 = 940, so
        // each child is exactly 313 and 1 pixel goes unused.
        int childWidthSize = viewWidth - getPaddingLeft() - getPaddingRight() - (horizontalSpacing * (COLUMNS - 1));

        int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize / COLUMNS, MeasureSpec.EXACTLY);

        int topViewHeight = 0;
        int bottomViewHeight = 0;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // Children receive this view's height spec unchanged.
            child.measure(childWidthMeasureSpec, heightMeasureSpec);
            if (i < COLUMNS) {
                topViewHeight = Math.max(topViewHeight, child.getMeasuredHeight());
            } else {
                bottomViewHeight = Math.max(bottomViewHeight, child.getMeasuredHeight());
            }
        }

        // Height covers every row: top + (spacing + bottom) per later row. With three or fewer
        // children the spacing is still added.
        int rows = (childCount + COLUMNS - 1) / COLUMNS;
        // Example: 7 children make 3 rows, so the content height is topViewHeight + 2 ×
        // (bottomViewHeight + verticalSpacing).
        int viewHeight = resolveSize(paddingTop + paddingBottom + topViewHeight + Math.max(1, rows - 1) * (bottomViewHeight + verticalSpacing), heightMeasureSpec);
        setMeasuredDimension(viewWidth, viewHeight);
    }

    public void setAdapter(BaseAdapter adapter) {
        // A null adapter leaves the current children in place.
        if (adapter == null) {
            return;
        }

        final int count = adapter.getCount();
        removeAllViews();
        for (int i = 0; i < count; i++) {
            // No convert view or parent is passed, so each call builds a fresh view and adapter
            // views are never recycled; addView supplies default layout params.
            View view = adapter.getView(i, null, null);
            addView(view, i);
        }
    }
}
