package com.torbedor.iReader.common.widiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class SelectViewGroup extends RelativeLayout{
    public SelectViewGroup(Context context) {
        this(context, null);
    }

    public SelectViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Lays children out left to right in index order, ending flush against the right padding. It
     * ignores margins and RelativeLayout rules. For example, widths 30 and 20 in a 100-wide view
     * with right padding 10 give lefts at 40 and 70.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int leftWidth=0;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            leftWidth+=child.getMeasuredWidth();
        }
        // 子View靠右依次排列，并垂直居中
        for (int i = 0; i < childCount; i++) {
            int childLeft=getMeasuredWidth()-getPaddingRight()-leftWidth;
            // Centring uses the full height and ignores top and bottom padding.
            int childTop=(getMeasuredHeight()-getChildAt(i).getMeasuredHeight())/2;
            getChildAt(i).layout(childLeft,childTop,childLeft+getChildAt(i).getMeasuredWidth(),childTop+getChildAt(i).getMeasuredHeight());
            leftWidth-=getChildAt(i).getMeasuredWidth();
        }
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
