package com.torbedor.bookstore4.ui.widget.swipeRefreshLayout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The bookstore screens' name for the common refresh layout that leaves mostly horizontal swipes
 * to its children.
 */
public class NumbSwipeRefreshLayout extends com.torbedor.iReader.common.widiget.swipeRefreshLayout.NumbSwipeRefreshLayout {

    public NumbSwipeRefreshLayout(Context context) {
        super(context);
    }

    public NumbSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
