/*
 * Base for shopping-cart rows: bindHolder receives the presenter, the row's data, a drawFlag
 * choosing how to draw it, and whether edit mode is on.
 */
package com.torbedor.bookstore4.ui.adapter.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.bookstore4.model.ShoppingCartBaseData;
import com.torbedor.bookstore4.presenter.ShoppingCartPresenter;

public abstract class ShoppingCartBaseHolder extends RecyclerView.ViewHolder {

    public ShoppingCartBaseHolder(View itemView) {
        super(itemView);
    }

    public abstract void bindHolder(ShoppingCartPresenter presenter, ShoppingCartBaseData data,
                                    int drawFlag, boolean isEdit);

}
