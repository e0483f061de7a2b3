/*
 * Lays out its child views in a grid with a fixed number of columns, where every column gets an
 * equal share of the width. onMeasure scales the raw horizontal spacing to the actual width, sizes
 * each child to exactly one column and adds up the row heights. onLayout then reuses that scaled
 * spacing and the measured child sizes to place the children, so it depends on a measure pass
 * having run first. Rows are decided by child index, so GONE children still take up a grid cell.
 * setAdapter rebuilds all children from an adapter and sends their clicks to an AdapterView-style
 * listener.
 */
package com.torbedor.iReader.common.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

/**
 * 自定义的GridView，填充的是任意View
 * 按列数全宽均分
 */
public class CustomGridLayout extends ViewGroup {

    /**
     * Column count. Both passes divide by it and take remainders by it, so it must stay positive.
     */
    protected int COLUMN_NUMBER = 3;
    private AdapterView.OnItemClickListener mListener;
    /**
     * Spacing actually applied between columns, recomputed from spacing on every measure pass.
     */
    private int mHspacing;
    private int mVerticalSpacing;
    /**
     * Raw spacing as passed to setHSpacingPX, relative to a design width of 1080 pixels.
     */
    private int spacing;
    private BaseAdapter mAdapter;
    /**
     * Tallest child seen so far in the row being measured; it is reset whenever a row closes.
     */
    private int mMaxChildHeight;

    public CustomGridLayout(Context context) {
        super(context);
        init(context);
    }

    public CustomGridLayout( Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomGridLayout( Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CustomGridLayout( Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        //没有子View
        if (getChildCount() == 0) {
            return;
        }

        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int childBasicW;
        // rowHeight tracks the tallest child in the current row, while paddingTop accumulates the
        // heights of finished rows.
        int rowHeight = 0;
        int rowNum = 0;
        int rowIndex = 0;
        int columnIndex = 0;
        int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }

            // Row and column come from the child index, GONE children included, which matches how
            // onMeasure closes a row every COLUMN_NUMBER indices.
            rowNum = i / COLUMN_NUMBER;
            columnIndex = i % COLUMN_NUMBER;

            // On the first placed child of a new row, the finished row's height is added to the
            // running top.
            if (rowIndex != rowNum) {
                //每一行第一个，置换行高
                paddingTop += rowHeight;
                rowHeight = 0;
                rowIndex = rowNum;
            }

            //child在父布局中的定位
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            if (childHeight >= rowHeight) {
                rowHeight = childHeight;
            }

            // The column stride assumes every child was measured to the same column width in
            // onMeasure.
            childBasicW = childWidth + mHspacing;
            int childLeft = paddingLeft + childBasicW * columnIndex;
            // Vertical spacing is added once per preceding row, e.g. row 2 starts at top padding +
            // heights of rows 0 and 1 + 2 * mVerticalSpacing.
            child.layout(childLeft, paddingTop + (rowIndex * mVerticalSpacing), childLeft + childWidth, paddingTop + (rowIndex * mVerticalSpacing) + childHeight);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //没有子View
        if (getChildCount() == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();
        int childCount = getChildCount();

        int rowNum = 0;
        int totalHeightMeasured = 0;
        View child;
        int childW;
        int childH;
        //间距按1080宽度等比缩放
        mHspacing = spacing * widthSize / 1080;
        mMaxChildHeight = 0;
        for (int i = 0; i < childCount; i++) {
            child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                // A GONE child at the last index of a row still closes that row, so the row height
                // comes only from its visible siblings.
                if ((i + 1) % COLUMN_NUMBER == 0) {
                    totalHeightMeasured += mMaxChildHeight + mVerticalSpacing;
                    mMaxChildHeight = 0;
                }
                continue;
            }
            // Example: width 720, no padding, 3 columns and mHspacing 20 give (720 - 40) / 3 = 226
            // pixels per child, with the remainder dropped by integer division.
            childW = (widthSize - paddingLeft - paddingRight - (COLUMN_NUMBER - 1) * mHspacing) / COLUMN_NUMBER;
            // The height spec is passed through unchanged, so children size vertically under the
            // parent's own constraint.
            child.measure(MeasureSpec.makeMeasureSpec(childW, MeasureSpec.EXACTLY), heightMeasureSpec);

            childH = getChildAt(i).getMeasuredHeight();
            if (childH >= mMaxChildHeight) {  //一行最大
                mMaxChildHeight = childH;
            }

            rowNum = i + 1;
            if (rowNum % COLUMN_NUMBER == 0) {  //行对齐了
                totalHeightMeasured += mMaxChildHeight + mVerticalSpacing;
                mMaxChildHeight = 0;//重置
            }

        }        //for end

        //最后一行不够COLUMN_NUMBER个
        if (childCount % COLUMN_NUMBER != 0) {
            totalHeightMeasured += mMaxChildHeight + mVerticalSpacing;
        }

        //根据子View的数量修改高度
        int height = paddingTop + paddingBottom + totalHeightMeasured - mVerticalSpacing;
        setMeasuredDimension(widthSize, height);
    }

    public BaseAdapter getAdapter() { return mAdapter; }

    public void setAdapter(BaseAdapter rootAdapter) {
        // Existing children are dropped first so the grid always mirrors the current adapter; a
        // null adapter leaves the grid empty.
        removeAllViews();//reset
        mAdapter = rootAdapter;
        if (mAdapter == null) {
            return;
        }

        View itemView;
        int size = mAdapter.getCount();
        for (int i = 0; i < size; i++) {
            // Each item view is created fresh, with no convert view and no parent, one per adapter
            // position.
            itemView = mAdapter.getView(i, null, null);
            addView(itemView, i, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            final int position = i;
            // The listener is read at click time, so setOnItemClickListener may be called before
            // or after setAdapter; the callback gets a null AdapterView and id 0.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick( View view) {
                    if (mListener != null) {
                        mListener.onItemClick(null, view, position, 0);
                    }
                }
            });
        }
    }

    public void setColumnNumber(int columnNumber) {
        // Only an actual change triggers a new layout pass.
        if (COLUMN_NUMBER != columnNumber) {
            COLUMN_NUMBER = columnNumber;
            requestLayout();
        }
    }

    public void setHSpacingPX(int hspacing) {
        spacing = hspacing;
        requestLayout();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mListener = listener;
    }

    public void setVerticalSpacing(int verticalSpacing) {
        mVerticalSpacing = verticalSpacing;
        requestLayout();
    }

}
