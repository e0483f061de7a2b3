/*
 * Holds a book row's cover, title and price-or-status views, taken from the row's BookItemLayout.
 */
package com.torbedor.bookstore4.ui.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.bookstore4.ui.widget.BookItemLayout;
import com.torbedor.bookstore4.ui.widget.BookView;

public class BookHolder extends RecyclerView.ViewHolder {

    public BookView mBookView;
    public TextView mTvBookName;
    public TextView mTvBookPriceOrStatus;

    public BookHolder(View itemView) {
        super(itemView);
        // Requires the item view to be a BookItemLayout; any other view throws ClassCastException
        // here.
        BookItemLayout layout = (BookItemLayout) itemView;
        mBookView = layout.mBookView;
        mTvBookName = layout.mTvBookName;
        mTvBookPriceOrStatus = layout.mTvBookPriceOrStatus;
    }
}
