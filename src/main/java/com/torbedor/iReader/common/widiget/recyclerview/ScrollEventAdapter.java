package com.torbedor.iReader.common.widiget.recyclerview;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Turns the scrolling of a paged RecyclerView (one page as wide as its padded area) into page
 * callbacks: the first page shown and its offset on every scroll, and the selected page when the
 * list comes to rest or is moved by code.
 */
public class ScrollEventAdapter extends RecyclerView.OnScrollListener {

    private final RecyclerView mRecyclerView;
    private final LinearLayoutManager mLayoutManager;
    private PageTransformerAdapter mCallback;
    private int mSelectedPosition = RecyclerView.NO_POSITION;

    private int mPosition;
    private float mOffset;
    private int mOffsetPx;

    public ScrollEventAdapter(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
    }

    public void setOnPageChangeCallback(PageTransformerAdapter callback) {
        mCallback = callback;
    }

    /** A page's state changed: target becomes the selected page, unless it is already. */
    public void notifyProgrammaticScroll(int target) {
        dispatchSelected(target);
    }

    /**
     * Called before the list is moved to target by code: target becomes the selected page at once,
     * smooth or not, and is reported even when it already was; the scroll that follows only
     * updates the offsets.
     */
    public void notifyProgrammaticScroll(int target, boolean smooth) {
        mSelectedPosition = RecyclerView.NO_POSITION;
        dispatchSelected(target);
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE && updateScrollValues()) {
            // At rest the page that covers more than half of the area is the selected one.
            dispatchSelected(mOffset < 0.5f ? mPosition : mPosition + 1);
        }
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        if (updateScrollValues() && mCallback != null) {
            mCallback.onPageScrolled(mPosition, mOffset, mOffsetPx);
        }
    }

    private void dispatchSelected(int position) {
        if (position == mSelectedPosition) {
            return;
        }
        mSelectedPosition = position;
        if (mCallback != null) {
            mCallback.onPageSelected(position);
        }
    }

    /**
     * Reads the first page shown and how far it has moved out of the padded area; false while no
     * page is laid out.
     */
    private boolean updateScrollValues() {
        int position = mLayoutManager.findFirstVisibleItemPosition();
        View page = position == RecyclerView.NO_POSITION ? null : mLayoutManager.findViewByPosition(position);
        if (page == null) {
            return false;
        }
        int start;
        int size;
        if (mLayoutManager.getOrientation() == RecyclerView.HORIZONTAL) {
            start = mLayoutManager.getDecoratedLeft(page) - mRecyclerView.getPaddingLeft();
            size = mLayoutManager.getDecoratedMeasuredWidth(page);
        } else {
            start = mLayoutManager.getDecoratedTop(page) - mRecyclerView.getPaddingTop();
            size = mLayoutManager.getDecoratedMeasuredHeight(page);
        }
        mPosition = position;
        mOffsetPx = -start;
        mOffset = size == 0 ? 0 : (float) mOffsetPx / size;
        return true;
    }
}
