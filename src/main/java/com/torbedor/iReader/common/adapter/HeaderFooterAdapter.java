/*
 * Wraps another RecyclerView adapter and adds an optional header row at the top and an optional
 * footer row at the bottom. Positions are shifted before they reach the inner adapter: with a
 * header, a footer and 3 inner items the count is 5, position 0 is the header, 1 to 3 map to inner
 * 0 to 2, and 4 is the footer. View types 1001 and 1002 are kept for header and footer, so the
 * inner adapter must not use them. Header and footer holders are PlaceholderViewHolder instances,
 * and the lifecycle forwards use that type to skip them.
 */
package com.torbedor.iReader.common.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 为内部Adapter加上头部和尾部view
 */
public final class HeaderFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Adapter whose items fill the rows between header and footer; a null inner adapter counts as
     * zero items.
     */
    private RecyclerView.Adapter innerAdapter;

    private View headerView;

    private View footerView;

    public HeaderFooterAdapter(RecyclerView.Adapter adapter) {
        this.innerAdapter = adapter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 1001 and 1002 match the types returned by getItemViewType for the header and footer; any
        // other type is built by the inner adapter.
        if (viewType == 1001) {
            return new PlaceholderViewHolder(headerView);
        } else if (viewType == 1002) {
            return new PlaceholderViewHolder(footerView);
        } else {
            return innerAdapter != null ? innerAdapter.onCreateViewHolder(parent, viewType) : null;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!isHeaderPosition(position) && !isFooterPosition(position) && innerAdapter != null) {
            // Removes the header's slot so the inner adapter sees positions starting at 0.
            int bindPosition = hasHeader() ? position - 1 : position;
            innerAdapter.onBindViewHolder(holder, bindPosition);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (!isHeaderPosition(position) && !isFooterPosition(position) && innerAdapter != null) {
            int bindPosition = hasHeader() ? position - 1 : position;
            // Same shift as the two-argument bind, with payloads passed through unchanged for
            // partial rebinds.
            innerAdapter.onBindViewHolder(holder, bindPosition, payloads);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            return 1001;
        } else if (isFooterPosition(position)) {
            return 1002;
        } else {
            // The same header shift used when binding, so type and bind always ask the inner
            // adapter about the same item.
            int innerPosition = hasHeader() ? position - 1 : position;
            return innerAdapter.getItemViewType(innerPosition);
        }
    }

    @Override
    public int getItemCount() {
        // Inner count plus one for each of header and footer that is set; with only a header and 2
        // inner items this gives 3.
        int count = 0;
        if (innerAdapter == null) {
            count = 0;
        } else {
            count = innerAdapter.getItemCount();
        }

        if (hasHeader()) {
            count += 1;
        }

        if (hasFooter()) {
            count += 1;
        }
        return count;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // This and the forwards below need a non-null inner adapter. Header and footer holders are
        // not forwarded.
        innerAdapter.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Header and footer holders are filtered out here and below, so the inner adapter only sees
     * holders it created.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        if (!(holder instanceof PlaceholderViewHolder)) {
            innerAdapter.onViewAttachedToWindow(holder);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if (!(holder instanceof PlaceholderViewHolder)) {
            innerAdapter.onViewDetachedFromWindow(holder);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        innerAdapter.onDetachedFromRecyclerView(recyclerView);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (!(holder instanceof PlaceholderViewHolder)) {
            innerAdapter.onViewRecycled(holder);
        }
    }

    /**
     * addHeaderView
     *
     * @param headerView header view
     */
    public void addHeaderView(View headerView) {
        // Only one header is allowed; a second call throws instead of replacing the first.
        if (this.headerView != null) {
            throw new IllegalStateException("headview has already exists");
        }
        this.headerView = headerView;
        // The header always takes position 0, so the inner items are announced as pushed down by
        // one.
        notifyItemInserted(0);
    }

    /**
     * addFooterView
     *
     * @param footerView footer view
     */
    public void addFooterView(View footerView) {
        if (this.footerView != null) {
            throw new IllegalStateException("footerview has already exists");
        }
        this.footerView = footerView;
        // getItemCount already counts the new footer here, so getItemCount() - 1 is the footer's
        // own position.
        notifyItemInserted(getItemCount() - 1);
    }

    /**
     * whether has header
     *
     * @return whether has header
     **/
    private boolean hasHeader() {
        return headerView != null;
    }

    /**
     * whether has footer
     *
     * @return whether has footer
     **/
    private boolean hasFooter() {
        return footerView != null;
    }

    /**
     * 判断是否是头部位置
     **/
    private boolean isHeaderPosition(int position) {
        return hasHeader() && position == 0;
    }

    /**
     * 判断是否是尾部位置
     **/
    private boolean isFooterPosition(int position) {
        // Depends on getItemCount, so the footer position moves whenever the inner adapter's count
        // changes.
        return hasFooter() && position == getItemCount() - 1;
    }

    /**
     * 修改头部view的高度
     *
     * @param height height
     **/
    public void setHeaderHeight(int height) {
        if (headerView != null) {
            // Skips the change when either the measured height or the requested height already
            // equals the new value, avoiding a relayout and a full rebind.
            if (headerView.getHeight() != height &&
                    headerView.getLayoutParams().height != height) {
                headerView.getLayoutParams().height = height;
                headerView.requestLayout();
                // A full rebind is used because the header's row size changed without any item
                // being added or removed.
                notifyDataSetChanged();
            }
        }
    }

    /**
     * 修改尾部view的高度
     *
     * @param height height
     **/
    public void setFooterHeight(int height) {
        if (footerView != null) {
            // Unlike setHeaderHeight, this always applies the height and rebinds, even when it has
            // not changed.
            footerView.getLayoutParams().height = height;
            footerView.requestLayout();
            notifyDataSetChanged();
        }
    }

    /**
     * getInnerAdapter
     *
     * @return RecyclerView.Adapter
     */
    public RecyclerView.Adapter getInnerAdapter() {
        return innerAdapter;
    }

    /**
     * getHeader
     *
     * @return View
     */
    public View getHeader() {
        return headerView;
    }

    /**
     * getFooter
     *
     * @return View
     */
    public View getFooter() {
        return footerView;
    }

    /**
     * Marker type that lets the lifecycle forwards tell header and footer holders apart from the
     * inner adapter's holders.
     */
    public static final class PlaceholderViewHolder extends RecyclerView.ViewHolder {

        public PlaceholderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
