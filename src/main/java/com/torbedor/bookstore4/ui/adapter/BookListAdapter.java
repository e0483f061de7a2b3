/*
 * Binds a list of books to pay for into fixed-width cover cells in a RecyclerView. setData copies
 * the given books into the adapter's own list, onCreateViewHolder builds one BookItemLayout per
 * cell, and onBindViewHolder fills in its cover, title and one small label. The label shows the
 * price for normal books and fixed status text for the other known states, and any voucher text
 * present replaces it. Every row uses view type 0, so any created holder can be rebound to any
 * position.
 */
package com.torbedor.bookstore4.ui.adapter;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.bookstore4.model.BookToPay;
import com.torbedor.bookstore4.ui.adapter.viewholder.BookHolder;
import com.torbedor.bookstore4.ui.widget.BookItemLayout;
import com.torbedor.bookstore4.ui.widget.BookView;
import com.torbedor.bookstore4.util.BitmapUtil;
import com.torbedor.bookstore4.util.Util;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.common.R;
import com.torbedor.iReader.plugin.PluginRely;

import java.util.ArrayList;
import java.util.List;

public class BookListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The adapter's own copy of the rows; it stays null until the first setData call, which is why
     * getItemCount treats null as zero.
     */
    private List<BookToPay> books;

    @Override
    public int getItemCount() {
        return books == null ? 0 : books.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        BookToPay book = books.get(position);

        if (holder instanceof BookHolder) {
            BookHolder bookHolder = (BookHolder) holder;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bookHolder.mBookView.getLayoutParams();
            // Pulls the cover left by sBookShadowL pixels; the params object is changed in place
            // on every bind.
            layoutParams.leftMargin = -BookView.sBookShadowL;

            BitmapUtil.loadImageQuick(bookHolder.mBookView, book.picUrl);

            //书名
            if (!Util.isEmptyNull(book.bookName)) {
                bookHolder.mTvBookName.setVisibility(View.VISIBLE);
                layoutParams = (RelativeLayout.LayoutParams) bookHolder.mTvBookName.getLayoutParams();
                // The title's right margin is both shadow widths added together, and a negative
                // top margin moves it up by 4dp.
                layoutParams.rightMargin = BookView.sBookShadowL + BookView.sBookShadowR;
                layoutParams.topMargin = -1 * Util.dipToPixel(PluginRely.getAppContext(), 4);
                bookHolder.mTvBookName.setText(book.bookName);
                bookHolder.mTvBookName.setTextColor(0xFF222222);
                bookHolder.mTvBookName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                bookHolder.mTvBookName.setLineSpacing(Util.dipToPixel(PluginRely.getAppContext(), 2), 1);
            } else {
                bookHolder.mTvBookName.setVisibility(View.GONE);
            }

            //价格文案或状态
            switch (book.state) {
                case 0:
                    //正常
                    if (!Util.isEmptyNull(book.priceDesc)) {
                        bookHolder.mTvBookPriceOrStatus.setVisibility(View.VISIBLE);
                        bookHolder.mTvBookPriceOrStatus.setText(book.priceDesc);
                        bookHolder.mTvBookPriceOrStatus.setTextColor(0x59222222);
                        bookHolder.mTvBookPriceOrStatus.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                    } else {
                        bookHolder.mTvBookPriceOrStatus.setVisibility(View.GONE);
                    }
                    break;
                case 1:
                    //免费不可购买
                    if (!Util.isEmptyNull(book.priceDesc)) {
                        bookHolder.mTvBookPriceOrStatus.setVisibility(View.VISIBLE);
                        bookHolder.mTvBookPriceOrStatus.setText("免费不可购买");
                        bookHolder.mTvBookPriceOrStatus.setTextColor(ContextCompat.getColor(APP.getAppContext(), R.color.booklibrary4_colorTextAccent));
                        bookHolder.mTvBookPriceOrStatus.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                    } else {
                        bookHolder.mTvBookPriceOrStatus.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    //已下架
                    if (!Util.isEmptyNull(book.priceDesc)) {
                        bookHolder.mTvBookPriceOrStatus.setVisibility(View.VISIBLE);
                        bookHolder.mTvBookPriceOrStatus.setText("已下架");
                        bookHolder.mTvBookPriceOrStatus.setTextColor(ContextCompat.getColor(APP.getAppContext(), R.color.booklibrary4_colorTextAccent));
                        bookHolder.mTvBookPriceOrStatus.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                    } else {
                        bookHolder.mTvBookPriceOrStatus.setVisibility(View.GONE);
                    }
                    break;
                case 3:
                    //无效
                    if (!Util.isEmptyNull(book.priceDesc)) {
                        bookHolder.mTvBookPriceOrStatus.setVisibility(View.VISIBLE);
                        bookHolder.mTvBookPriceOrStatus.setText("无效");
                        bookHolder.mTvBookPriceOrStatus.setTextColor(ContextCompat.getColor(APP.getAppContext(), R.color.booklibrary4_colorTextAccent));
                        bookHolder.mTvBookPriceOrStatus.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                    } else {
                        bookHolder.mTvBookPriceOrStatus.setVisibility(View.GONE);
                    }
                    break;

            }

            //优惠券文案
            if (!Util.isEmptyNull(book.voucherDesc)) {
                bookHolder.mTvBookPriceOrStatus.setVisibility(View.VISIBLE);
                bookHolder.mTvBookPriceOrStatus.setText(book.voucherDesc);
                bookHolder.mTvBookPriceOrStatus.setTextColor(ContextCompat.getColor(APP.getAppContext(), R.color.booklibrary4_colorTextAccent));
                bookHolder.mTvBookPriceOrStatus.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BookItemLayout layout = new BookItemLayout(PluginRely.getAppContext());
        // Cell width is 60dp converted to pixels plus both shadow widths, which fits the margins
        // applied in onBindViewHolder; height wraps the content.
        layout.setLayoutParams(new RecyclerView.LayoutParams(Util.dipToPixel(PluginRely.getAppContext(), 60) + BookView.sBookShadowR + BookView.sBookShadowL, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new BookHolder(layout);
    }

    @Override
    public int getItemViewType(int position) {

        // Single view type, so every holder is a BookHolder.
        return 0;
    }

    /**
     * Clears and refills the owned list instead of keeping the caller's reference; null or empty
     * input leaves zero rows. It does not notify the adapter, so callers must do that to refresh
     * the display.
     */
    public void setData(List<BookToPay> books) {
        if (this.books == null) {
            this.books = new ArrayList<>();
        }

        this.books.clear();

        if (books != null && !books.isEmpty()) {
            this.books.addAll(books);
        }
    }
}
