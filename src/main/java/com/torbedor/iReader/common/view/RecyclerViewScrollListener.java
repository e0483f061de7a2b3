/*
 * Scroll listener that asks a PreLoadRecyclerView to load more once scrolling toward the end nears
 * the last items. It also reports each non-zero vertical delta to an optional IScrollListener.
 */
package com.torbedor.iReader.common.view;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    public static final int DEFAULT_PRELOAD_COUNT = 5;
    private int mPreLoadCount;
    private IScrollListener mListener;

    public RecyclerViewScrollListener(){
        this(DEFAULT_PRELOAD_COUNT);
    }

    public RecyclerViewScrollListener(int preLoadCount){
        mPreLoadCount = preLoadCount;
    }

    private void onScrollUp(RecyclerView rv){
        // With 20 items and the default count of 5, any last visible position of 14 or more
        // triggers loadMore, on each scroll step while that holds. The casts need a
        // LinearLayoutManager and a PreLoadRecyclerView.
        boolean isReachBottom = ((LinearLayoutManager)rv.getLayoutManager()).findLastVisibleItemPosition() >= rv.getAdapter().getItemCount() -1 - mPreLoadCount;
        if(isReachBottom && ((PreLoadRecyclerView)rv).getPreLoadListener() != null)
            ((PreLoadRecyclerView) rv).getPreLoadListener().loadMore();
    }

    @Override
    public void onScrolled(RecyclerView rv, int dx, int dy) {
        if(dy != 0){
            if(dy>0) onScrollUp(rv);
            if(mListener != null)
                mListener.onScroll(dy);
        }
        super.onScrolled(rv, dx, dy);
    }

    public void setListener(IScrollListener l){
        mListener = l;
    }

    public interface IScrollListener{
        void onScroll(int dy);
    }
}
