/*
 * Wraps a HolderAdapter of ReadFeedBack.Record items as a RecyclerView adapter, so every callback
 * and data call is passed straight through to that delegate. The delegate is built once in the
 * constructor from the context and presenter, and it owns the list, view types, holder creation,
 * binding and unbinding.
 */
package com.torbedor.iReader.common.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.ViewGroup;

import com.app.adapter.HolderAdapter;
import com.torbedor.iReader.common.adapter.viewholder.BaseHolder;
import com.torbedor.iReader.common.model.ReadFeedBack;
import com.torbedor.iReader.ui.presenter.BasePresenter;

import java.util.List;

public final class GenericFeedBackAdapter<P extends BasePresenter> extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Holds the record list and all per-row logic; this class keeps no state of its own apart from
     * the presenter.
     */
    private HolderAdapter<ReadFeedBack.Record, BaseHolder> delegate;
    private P presenter;

    public GenericFeedBackAdapter (Context context, P presenter) {
        this.presenter = presenter;
        this.delegate = new HolderAdapter<>(context,this.presenter);
    }
    public void addData(List<ReadFeedBack.Record> data) {
        delegate.addData(data);
    }
    public void setData(List<ReadFeedBack.Record> data) {
        delegate.setData(data);
    }
    public List<ReadFeedBack.Record> getData() {
        return delegate.getData();
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
         // The parent is not forwarded, so the delegate builds holders from its own context and
         // the view type alone.
         return delegate.createViewHolder(viewType);
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        delegate.bindViewHolder(holder,position);
    }
    @Override
    public int getItemCount() {
        return delegate.getItemCount();
    }
    @Override
    public int getItemViewType(int position) {
        return delegate.getItemViewType(position);
    }
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Lets the delegate undo what bindViewHolder set up once RecyclerView is done with the
        // row.
        delegate.unBindViewHolder(holder);
    }
}
