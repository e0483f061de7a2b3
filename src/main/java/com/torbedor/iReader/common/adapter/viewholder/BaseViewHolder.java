/*
 * Base holder for list rows: the constructor stores the row view and an optional presenter, then
 * calls initView so a subclass can cache its child views. bindHolder and unBindHolder are empty
 * hooks that subclasses fill in.
 */
package com.torbedor.iReader.common.adapter.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.common.interfaces.DataChangeListener;
import com.torbedor.iReader.common.interfaces.StyleNameProvider;
import com.torbedor.iReader.ui.presenter.BasePresenter;

import java.util.List;

public class BaseViewHolder<T extends View> extends RecyclerView.ViewHolder {
    protected BasePresenter presenter;
    protected DataChangeListener dataChangedListener;
    private T view;

    public BaseViewHolder(T itemView) {
        this(itemView, null);
    }

    public BaseViewHolder(T itemView, BasePresenter presenter) {
        super(itemView);
        this.view = itemView;
        this.presenter = presenter;
        // initView runs inside this constructor, before a subclass's own field initializers, so a
        // subclass field written with an initializer would overwrite what initView stored.
        initView(view);
    }

    public void setOnDataChangedListener(DataChangeListener listener) {
        this.dataChangedListener = listener;
    }

    protected void initView(T view) {

    }

    public void bindHolder(StyleNameProvider data, int pos) {

    }

    public void bindHolder(StyleNameProvider data, int pos, List<Object> payloads) {

    }

    public void unBindHolder() {

    }
}
