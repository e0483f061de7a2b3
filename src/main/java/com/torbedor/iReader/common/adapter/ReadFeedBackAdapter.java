/*
 * Serves ReadFeedBack.Record items to a RecyclerView by passing each adapter callback to a
 * FeedBackStats, which keeps the list, maps view types to holder classes and builds and binds the
 * holders; this class itself only keeps the presenter and forwards calls.
 */
package com.torbedor.iReader.common.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.common.adapter.viewholder.BaseViewHolder;
import com.torbedor.iReader.common.model.ReadFeedBack;
import com.torbedor.iReader.ui.presenter.BasePresenter;

import java.util.List;

public final class ReadFeedBackAdapter<P extends BasePresenter> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private P presenter;

    public ReadFeedBackAdapter(Context context, P presenter) {
        this.presenter = presenter;
        // Built in the constructor, not at its declaration, because it needs the context and
        // presenter passed in.
        feedBackStats = new FeedBackStats<>(context, this.presenter);
    }

    private FeedBackStats<ReadFeedBack.Record, BaseViewHolder> feedBackStats;

    public void addData(List<ReadFeedBack.Record> data) {
        feedBackStats.addData(data);
    }

    public void setData(List<ReadFeedBack.Record> data) {
        feedBackStats.setData(data);
    }

    public List<ReadFeedBack.Record> getData() {
        return feedBackStats.getData();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return feedBackStats.createViewHolder(viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        feedBackStats.bindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return feedBackStats.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return feedBackStats.getItemViewType(position);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Unbinding on recycle lets each holder let go of its item before it is reused for another
        // position.
        super.onViewRecycled(holder);
        feedBackStats.unBindViewHolder(holder);
    }
}
