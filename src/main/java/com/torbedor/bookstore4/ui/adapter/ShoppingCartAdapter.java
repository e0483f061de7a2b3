/*
 * Shows shopping cart rows in a list, taking count, items and view types from a
 * ShoppingCartSelectionManager supplied by setData. Every row, whether group header, item or group
 * footer, is inflated from the same layout into a ShoppingCartItemHolder. bindHolder receives the
 * presenter, the row data, its type and the current edit mode, and renders the row from them.
 */
package com.torbedor.bookstore4.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.torbedor.bookstore4.model.ShoppingCart;
import com.torbedor.bookstore4.model.ShoppingCartBaseData;
import com.torbedor.bookstore4.model.ShoppingCartSelectionManager;
import com.torbedor.bookstore4.presenter.ShoppingCartPresenter;
import com.torbedor.bookstore4.ui.adapter.viewholder.ShoppingCartBaseHolder;
import com.torbedor.bookstore4.ui.adapter.viewholder.ShoppingCartItemHolder;
import com.torbedor.iReader.common.R;
import com.torbedor.iReader.plugin.PluginRely;

public class ShoppingCartAdapter extends BaseAdapter {

    public static final int TYPE_CART_GROUP_HEADER = 4;
    public static final int TYPE_CART_ITEM = 5;
    public static final int TYPE_CART_GROUP_FOOTER = 6;

    private ShoppingCartPresenter presenter;
    private ShoppingCartSelectionManager selectionManager;

    private boolean editMode;

    public ShoppingCartAdapter(ShoppingCartPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getCount() {
        // Zero until setData supplies a manager; the other methods assume one is set.
        return selectionManager == null ? 0 : selectionManager.getItemCount();
    }

    @Override
    public Object getItem(int position) {
        return selectionManager.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return selectionManager.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);

        ShoppingCartBaseHolder holder;

        if (convertView == null) {
            // Inflating without a parent gives the root no layout params, so list params are set
            // explicitly on the next line.
            FrameLayout layout = (FrameLayout) LayoutInflater.from(PluginRely.getAppContext()).inflate(R.layout.item_shopping_cart, null);

            layout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));

            holder = new ShoppingCartItemHolder(layout);

            convertView = holder.itemView;
            convertView.setTag(holder);
        } else {
            // Every type uses the same layout and holder class, so a recycled view from any row
            // type can be rebound here.
            holder = (ShoppingCartBaseHolder) convertView.getTag();
        }

        ShoppingCartBaseData baseData = selectionManager.getItem(position);

        if (baseData instanceof ShoppingCart.GroupHeader) {
            ShoppingCart.GroupHeader header = (ShoppingCart.GroupHeader) baseData;
            // Only a header at list position 0 shows the rules; every other header is set to GONE.
            // This is written into the data object before binding.
            header.isShowRules = position == 0 ? View.VISIBLE : View.GONE;
        }

        holder.bindHolder(presenter, baseData, type, editMode);

        return convertView;
    }

    public void setData(ShoppingCartSelectionManager manager) {
        this.selectionManager = manager;
    }

    /**
     * Only stores the flag; rows pick it up on their next getView, so callers must refresh the
     * list to apply it.
     */
    public void switchEditMode(boolean edit) {
        editMode = edit;
    }
}
