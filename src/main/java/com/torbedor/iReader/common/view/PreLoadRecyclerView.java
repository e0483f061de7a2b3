/*
 * A RecyclerView that holds a load-more listener and, before drawing its children, hides the last
 * visible row when that row ends above the footer area. The listener is only stored here;
 * RecyclerViewScrollListener reads it and calls loadMore.
 */
package com.torbedor.iReader.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.common.adapter.HeaderAndFooterAdapter;

public class PreLoadRecyclerView extends RecyclerView {


    private OnPreLoadListener mPreLoadListener;

    public PreLoadRecyclerView(Context context) {
        this(context, null);
    }

    public PreLoadRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreLoadRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {

        if(getAdapter() instanceof HeaderAndFooterAdapter){

            // Assumes a LinearLayoutManager whenever the adapter is a HeaderAndFooterAdapter.
            LinearLayoutManager manager = (LinearLayoutManager) getLayoutManager();
            int lastVisibleItemPosition = manager.findLastVisibleItemPosition();
            View lastChild = manager.findViewByPosition(lastVisibleItemPosition);
            int footerViewHeight = ((HeaderAndFooterAdapter) getAdapter()).getFooter().getMeasuredHeight();
            // Example: a bottom of 1000 and a footer height of 100 give a limit of 900, so a last
            // child at position 5 that ends at 850 is hidden. Position 0, a child that is already
            // GONE, or one that is not laid out is left alone.
            boolean isReachBottom = lastVisibleItemPosition != 0 && lastChild != null && lastChild.getVisibility() != View.GONE && lastChild.getBottom() < getBottom() - footerViewHeight;

            if(isReachBottom)
                lastChild.setVisibility(GONE);
        }

        super.dispatchDraw(canvas);
    }

    public OnPreLoadListener getPreLoadListener() {
        return mPreLoadListener;
    }

    public void setPreLoadListener(OnPreLoadListener listener) {
        mPreLoadListener = listener;
    }

    public interface OnPreLoadListener{
        void loadMore();
    }

}
