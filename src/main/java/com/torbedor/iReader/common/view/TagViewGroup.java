/*
 * Lays children out left to right and wraps to a new row when the next child would pass the right
 * padding. setAdapter fills the group with one view per adapter item and routes each view's click
 * to the listener from setOnItemClickListener. onMeasure estimates the size from the wrapped rows,
 * and onLayout places the children by the same wrapping rule.
 */
package com.torbedor.iReader.common.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.torbedor.iReader.common.util.CommonUtil;

public class TagViewGroup extends ViewGroup {
    private int mHSpacing;
    private int mVerticalSpacing;

    private AdapterView.OnItemClickListener mListener;

    public TagViewGroup(Context context) {
        this(context, null);
    }

    public TagViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Defaults: 24dp between items in a row and no gap between rows.
        setSpacing(CommonUtil.dipToPixel(context, 24), 0);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-measures after a configuration change so the rows wrap again for the new width.
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int currentLineNum = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            View previousView = null;
            if (i > 0) {
                previousView = getChildAt(i - 1);
            }
            // Each child starts at its predecessor's right edge plus mHSpacing, so positions chain
            // on from child 0.
            int startX = previousView == null ? getPaddingLeft() : (previousView.getRight() + mHSpacing);

            if (startX + child.getMeasuredWidth() > getMeasuredWidth() - getPaddingRight()) {
                startX = getPaddingLeft();
                currentLineNum++;
            }
            int endX = startX + child.getMeasuredWidth();
            // Row top is paddingTop plus currentLineNum times (vertical spacing + this child's
            // height), so rows line up evenly when all children share one height.
            int startY = getPaddingTop() + mVerticalSpacing * currentLineNum + child.getMeasuredHeight() * currentLineNum;
            int endY = startY + child.getMeasuredHeight();

            child.layout(startX, startY, endX, endY);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int maxWidth = 0;
        int maxHeight = 0;
        int lineWidthSum = 0;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }

            // Each visible child may take up to the offered width. Its own layout params are not
            // consulted, and the parent's height spec passes through unchanged.
            child.measure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.AT_MOST), heightMeasureSpec);
            lineWidthSum += child.getMeasuredWidth() + mHSpacing;
            if (maxHeight == 0) {
                maxHeight = child.getMeasuredHeight();
            }
            // lineWidthSum holds each child's width plus one trailing spacing. Take 200px
            // available, 24px spacing and 80px children: the second child gives 208 - 24 = 184,
            // which fits. The third gives 288, so a row of 80 + spacing is added, 208 is recorded
            // as a row width, and the new row starts at 104.
            if (lineWidthSum - mHSpacing > widthSize - getPaddingLeft() - getPaddingRight()) {
                maxHeight += child.getMeasuredHeight() + mVerticalSpacing;
                maxWidth = Math.max(maxWidth, lineWidthSum - child.getMeasuredWidth() - mHSpacing);
                lineWidthSum = child.getMeasuredWidth() + mHSpacing;
            }
        }

        if (widthMode == MeasureSpec.EXACTLY) {
            maxWidth = widthSize;
        } else {
            // Without EXACTLY, the width is the wider of the widest recorded row and the current
            // row, both counting one trailing spacing.
            maxWidth = Math.max(maxWidth, lineWidthSum);
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            maxHeight = heightSize;
        } else {
            maxHeight += getPaddingTop() + getPaddingBottom();
        }
        setMeasuredDimension(maxWidth, maxHeight);
    }

    public void setSpacing(int hSpacing, int vSpacing) {
        mHSpacing = hSpacing;
        mVerticalSpacing = vSpacing;
        requestLayout();
    }

    /**
     * Removes the old children first, so a null adapter leaves the group empty. Views are
     * requested with no convertView and no parent, so none are reused.
     */
    public void setAdapter(BaseAdapter adapter) {
        removeAllViews();
        if (adapter == null) {
            return;
        }

        final int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            View view = adapter.getView(i, null, null);
            addView(view, i, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            final int position = i;
            // Replaces any click listener the adapter set on the view. The position is captured
            // per view and mListener is read at click time, so the listener may be set before or
            // after the adapter. The AdapterView argument is null and the id is 0.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mListener) {
                        mListener.onItemClick(null, v, position, 0);
                    }
                }
            });
        }

    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mListener = listener;
    }
}
