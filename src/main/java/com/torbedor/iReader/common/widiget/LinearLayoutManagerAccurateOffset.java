/*
 * A LinearLayoutManager that reports its vertical scroll offset from recorded child heights.
 * onLayoutCompleted stores each laid-out child's decorated height by adapter position.
 * computeVerticalScrollOffset adds up the stored heights of every position above the first
 * attached child.
 */
package com.torbedor.iReader.common.widiget;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class LinearLayoutManagerAccurateOffset extends LinearLayoutManager {

    private final SparseIntArray childSizesMap = new SparseIntArray(); // key为子view的position，value为子view的高度

    public LinearLayoutManagerAccurateOffset(Context context) {
        super(context);
    }

    public LinearLayoutManagerAccurateOffset(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        int childCount = getChildCount();
        if (childCount == 0) {
            return 0;
        }
        View firstChild = getChildAt(0);
        int position = getPosition(firstChild);
        // The sum starts from how far the first child's top sits above the list top. For example,
        // position 2 at top -30 with recorded heights 100 and 150 gives 30 + 100 + 150 = 280, and
        // a position never recorded counts as 0.
        int sumHeight = -getDecoratedTop(firstChild);
        for (int i = 0; i < position; i++) {
            sumHeight += childSizesMap.get(i);
        }
        return sumHeight;
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        // Only children attached after each layout are recorded, and an entry is overwritten when
        // its position is laid out again.
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            int position = getPosition(view);
            int viewHeight = getDecoratedMeasuredHeight(view);
            childSizesMap.put(position, viewHeight);
        }
    }
}
