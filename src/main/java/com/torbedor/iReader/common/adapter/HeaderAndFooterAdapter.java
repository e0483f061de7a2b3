/*
 * Wraps another RecyclerView adapter and adds an optional header row at the top and an optional
 * footer row at the bottom. Header and footer get view types 1001 and 1002 and plain ViewHolders
 * around the stored views. Every other position is shifted back by one when a header exists and
 * passed to the inner adapter. The inner adapter also receives attach, detach and recycle
 * callbacks, but only for its own rows.
 */
package com.torbedor.iReader.common.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class HeaderAndFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private View header;
    private View footer;
    private RecyclerView.Adapter innerAdapter;

    public HeaderAndFooterAdapter(RecyclerView.Adapter adapter) {
        innerAdapter = adapter;
    }

    /**
     * 是否显示headerview
     */
    private boolean hasHeader() {
        return header != null;
    }

    /**
     * 是否显示footerview
     */
    private boolean hasFooter() {
        return footer != null;
    }

    /**
     * 是head位置
     */
    private boolean isHeaderPosition(int position) {
        return hasHeader() && position == 0;
    }

    /**
     * 是否是footer位置
     */
    private boolean isFooterPosition(int position) {
        // Depends on getItemCount, which counts the header, the inner rows and the footer. For
        // example, 5 inner rows with both extras give 7 rows, with the footer at 6.
        return hasFooter() && position == getItemCount() - 1;
    }

    /**
     * Only one footer may be added, and a second call throws. The insertion is notified at the new
     * last position, counted after the footer is stored.
     */
    public void addFooterView(View footerView) {
        if (hasFooter()) {
            throw new IllegalStateException("footerview has already exists");
        } else {
            footer = footerView;
            notifyItemInserted(getItemCount() - 1);
        }
    }

    /**
     * The same one-only rule applies as for the footer. The header goes in at position 0 and
     * pushes every inner row down by one.
     */
    public void addHeaderView(View headerView) {
        if (hasHeader()) {
            throw new IllegalStateException("headview has already exists");
        } else {
            header = headerView;
            notifyItemInserted(0);
        }
    }

    public View getFooter() {
        return footer;
    }

    public View getHeader() {
        return header;
    }

    public RecyclerView.Adapter getInnerAdapter() {
        return innerAdapter;
    }

    public int getItemCount() {
        int adapterItemCount = innerAdapter == null ? 0 : innerAdapter.getItemCount();

        if (hasHeader()) {
            adapterItemCount++;
        }
        if (hasFooter()) {
            adapterItemCount++;
        }
        return adapterItemCount;
    }

    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            return 1001;
        } else if (isFooterPosition(position)) {
            return 1002;
        }
        // Inner view types must not be 1001 or 1002, or onCreateViewHolder would build header or
        // footer holders for them.
        return innerAdapter.getItemViewType(position - (hasHeader() ? 1 : 0));
    }


    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        innerAdapter.onAttachedToRecyclerView(recyclerView);

    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isHeaderPosition(position) || isFooterPosition(position) || innerAdapter == null) {
            return;
        }
        // With a header, outer position 3 maps to inner position 2.
        position = hasHeader() ? position - 1 : position;
        innerAdapter.onBindViewHolder(holder, position);
    }


    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        if (isHeaderPosition(position) || isFooterPosition(position) || innerAdapter == null) {
            return;
        }
        position = hasHeader() ? position - 1 : position;
        innerAdapter.onBindViewHolder(holder, position, payloads);
    }


    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1001) {
            return new ViewHolder(header);
        }
        if (viewType == 1002) {
            return new ViewHolder(footer);
        }
        return innerAdapter != null ? innerAdapter.onCreateViewHolder(parent, viewType) : null;
    }

    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        innerAdapter.onDetachedFromRecyclerView(recyclerView);
    }

    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // Header and footer holders never reach the inner adapter, which did not create them.
        if (holder.getItemViewType() != 1001 && holder.getItemViewType() != 1002) {
            innerAdapter.onViewAttachedToWindow(holder);
        }
    }

    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if (holder.getItemViewType() != 1001 && holder.getItemViewType() != 1002) {
            innerAdapter.onViewDetachedFromWindow(holder);
        }
    }

    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (holder.getItemViewType() != 1001 && holder.getItemViewType() != 1002) {
            innerAdapter.onViewRecycled(holder);
        }
    }

    /**
     * Always sets the height and refreshes all rows, even when the height is unchanged.
     */
    public void setFooterHeight(int height) {
        if (footer != null) {
            footer.getLayoutParams().height = height;
            footer.requestLayout();
            notifyDataSetChanged();
        }
    }

    public void setHeaderHeight(int height) {
        if (header != null) {
            // Skips the update when either the measured height or the requested layout height
            // already equals the target, which avoids a full refresh on repeated calls.
            if (header.getHeight() != height && header.getLayoutParams().height != height) {
                header.getLayoutParams().height = height;
                header.requestLayout();
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Plain holder for the header and footer views, which need no binding.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }


}
