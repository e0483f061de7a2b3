/*
 * A RecyclerView adapter that hands data, view types, holder creation, binding and recycling to a
 * MultiTypeAdapter built with the same context and presenter, typed by item and holder classes.
 */
package com.torbedor.iReader.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.common.adapter.viewholder.BaseHolder;
import com.torbedor.iReader.common.interfaces.StyleNameProvider;
import com.torbedor.iReader.ui.presenter.BasePresenter;

import java.util.List;

public class ViewHolderAdapter<T extends StyleNameProvider, H extends BaseHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Context context;
    private MultiTypeAdapter<T, H> delegate;

    public ViewHolderAdapter(Context context, BasePresenter presenter) {
        this.context = context;
        delegate = new MultiTypeAdapter<T, H>(context, presenter);
    }

    /**
     * Data changes go straight to the delegate; this class sends no notify calls itself.
     */
    public void addData(List<T> listItems) {
        delegate.addData(listItems);
    }

    public List<T> getData() {
        return delegate.getData();
    }

    public T getItem(int position) {
        return delegate.getItem(position);
    }

    @Override
    public int getItemCount() {
        return delegate.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return delegate.getItemViewType(position);
    }

    public BasePresenter getPresenter() {
        return delegate.getPresenter();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position, List<Object> payloads) {
        // Null or empty payloads mean a full rebind through the two-argument method; otherwise the
        // payloads go to the delegate for a partial update.
        if (payloads == null || payloads.isEmpty()) {
            onBindViewHolder(viewHolder, position);
        } else {
            delegate.bindViewHolder(viewHolder, position, payloads);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        delegate.bindViewHolder(holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A null holder from the delegate is replaced by a BaseHolder around an empty View, since
        // RecyclerView needs a holder for every position.
        H holder = delegate.createViewHolder(viewType);
        return holder != null ? holder : new BaseHolder<>(new View(context));
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // The delegate releases the holder's bound state after the base class has handled
        // recycling.
        delegate.unBindViewHolder(holder);
    }

    public void setData(List<T> listItems) {
        delegate.setData(listItems);
    }
}
