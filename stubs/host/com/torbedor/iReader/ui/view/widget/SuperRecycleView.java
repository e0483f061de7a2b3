// Stand-in for the host app's SuperRecycleView: a RecyclerView that shows header views and a footer around its adapter and asks for more when scrolled to the end.
package com.torbedor.iReader.ui.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SuperRecycleView extends RecyclerView
{
    private static final int TYPE_FOOTER = Integer.MIN_VALUE;
    private static final int TYPE_HEADER = Integer.MIN_VALUE + 1;

    private final List<View> mHeaders = new ArrayList<>();
    private View mFooter;
    private Runnable mOnLoadMore;
    private boolean mLoadingMore;
    private boolean mNoMoreData;
    private WrapAdapter mWrapAdapter;

    public SuperRecycleView(Context context)
    {
        this(context, null);
    }

    public SuperRecycleView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void addHeaderView(View header)
    {
        mHeaders.add(header);
        if (mWrapAdapter != null)
        {
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The footer view shown after the items (OverallRefreshView's loading footer).
     */
    void setFooterView(View footer)
    {
        mFooter = footer;
    }

    /**
     * Run when the user scrolls to the last item while more data may come.
     */
    void setOnLoadMore(Runnable onLoadMore)
    {
        mOnLoadMore = onLoadMore;
    }

    public void setBgPaintColor(int color)
    {
        setBackgroundColor(color);
    }

    /**
     * A load-more round is over; hasMore false means there are no more pages.
     */
    public void notifyMoreFinish(boolean hasMore)
    {
        mLoadingMore = false;
        mNoMoreData = !hasMore;
    }

    public void setIsNoMoreData(boolean noMoreData)
    {
        mNoMoreData = noMoreData;
    }

    @Override
    public void setAdapter(Adapter adapter)
    {
        mWrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(mWrapAdapter);
    }

    @Override
    public void onScrolled(int dx, int dy)
    {
        super.onScrolled(dx, dy);
        if (dy > 0 && mOnLoadMore != null && !mLoadingMore && !mNoMoreData && getLayoutManager() instanceof LinearLayoutManager
                && ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition() >= getAdapter().getItemCount() - 1)
        {
            mLoadingMore = true;
            mOnLoadMore.run();
        }
    }

    /**
     * Headers, then the given adapter's items (its notifications shifted by the header count),
     * then the footer. In a grid, headers and footer take a whole row.
     */
    private class WrapAdapter extends Adapter<ViewHolder>
    {
        private final Adapter<ViewHolder> mInner;

        @SuppressWarnings("unchecked")
        WrapAdapter(Adapter inner)
        {
            mInner = inner;
            mInner.registerAdapterDataObserver(new AdapterDataObserver()
            {
                @Override
                public void onChanged()
                {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, Object payload)
                {
                    notifyItemRangeChanged(positionStart + mHeaders.size(), itemCount, payload);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount)
                {
                    notifyItemRangeInserted(positionStart + mHeaders.size(), itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount)
                {
                    notifyItemRangeRemoved(positionStart + mHeaders.size(), itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount)
                {
                    notifyItemMoved(fromPosition + mHeaders.size(), toPosition + mHeaders.size());
                }
            });
        }

        @Override
        public int getItemCount()
        {
            return mHeaders.size() + mInner.getItemCount() + (mFooter == null ? 0 : 1);
        }

        @Override
        public int getItemViewType(int position)
        {
            if (position < mHeaders.size())
            {
                return TYPE_HEADER + position;
            }
            int inner = position - mHeaders.size();
            return inner < mInner.getItemCount() ? mInner.getItemViewType(inner) : TYPE_FOOTER;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            if (viewType != TYPE_FOOTER && (viewType < TYPE_HEADER || viewType >= TYPE_HEADER + mHeaders.size()))
            {
                return mInner.onCreateViewHolder(parent, viewType);
            }
            View view = viewType == TYPE_FOOTER ? mFooter : mHeaders.get(viewType - TYPE_HEADER);
            if (view.getParent() != null)
            {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            return new ViewHolder(view)
            {
            };
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position)
        {
            onBindViewHolder(holder, position, new ArrayList<>());
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads)
        {
            int inner = position - mHeaders.size();
            if (inner >= 0 && inner < mInner.getItemCount())
            {
                mInner.onBindViewHolder(holder, inner, payloads);
            }
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView)
        {
            if (recyclerView.getLayoutManager() instanceof GridLayoutManager)
            {
                final GridLayoutManager grid = (GridLayoutManager) recyclerView.getLayoutManager();
                final GridLayoutManager.SpanSizeLookup given = grid.getSpanSizeLookup();
                grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
                {
                    @Override
                    public int getSpanSize(int position)
                    {
                        int inner = position - mHeaders.size();
                        return inner >= 0 && inner < mInner.getItemCount() ? given.getSpanSize(inner) : grid.getSpanCount();
                    }
                });
            }
        }
    }
}
