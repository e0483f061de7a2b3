/*
 * Base RecyclerView holder that keeps the item view typed as T together with a presenter and an
 * optional data-change listener, and gives subclasses hook methods for setup, binding and
 * unbinding. The constructor calls initView, and every bind and unbind hook does nothing here
 * until a subclass overrides it.
 */
package com.torbedor.iReader.common.adapter.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.common.interfaces.DataChangeListener;
import com.torbedor.iReader.common.interfaces.StyleNameProvider;
import com.torbedor.iReader.ui.presenter.BasePresenter;

import java.util.List;

public class BaseHolder<T extends View> extends RecyclerView.ViewHolder {

    protected T view;

    protected BasePresenter presenter;

    protected DataChangeListener dataChangedListener;

    public BaseHolder(T itemView) {
        this(itemView, null);
    }

    public T getView() {
        return view;
    }

    public void setOnDataChangedListener(DataChangeListener listener) {
        this.dataChangedListener = listener;
    }

    public BaseHolder(T itemView, BasePresenter presenter) {
        super(itemView);
        this.view = itemView;
        this.presenter = presenter;
        // initView runs inside the super constructor chain, before a subclass's field
        // initializers, so a subclass field given a value in its declaration is overwritten after
        // initView sets it.
        initView(itemView);
    }

    protected void initView(T view) {
    }

    /**
     * Hooks stay empty so subclasses override only the bind forms they use; callers such as
     * MultiTypeAdapter pick the form with or without payloads.
     */
    public void bindHolder(StyleNameProvider item, int position) {
    }

    public void bindHolder(StyleNameProvider item, int position, List<Object> payloads) {
    }

    public void unBindHolder() {
    }
}
