/*
 * Fills a grid of recommended books through the classic BaseAdapter path. getView creates a
 * BookItemLayout and its BookHolder once, stores the holder in the view's tag and reuses it for
 * recycled views. onBindViewHolder then sets the cover, title and click action. A tap reports an
 * analytics event chosen by sourcePage and then opens the book's url.
 */
package com.torbedor.bookstore4.ui.adapter;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.bookstore4.model.RecommendBook;
import com.torbedor.bookstore4.ui.adapter.viewholder.BookHolder;
import com.torbedor.bookstore4.ui.widget.BookItemLayout;
import com.torbedor.bookstore4.ui.widget.BookView;
import com.torbedor.bookstore4.util.BitmapUtil;
import com.torbedor.bookstore4.util.ReportEvent;
import com.torbedor.bookstore4.util.Util;
import com.torbedor.iReader.plugin.PluginRely;

import java.util.ArrayList;
import java.util.List;

public class RecBookGridAdapter extends BaseAdapter {

    /**
     * Values for sourcePage; they choose which report call a book tap makes.
     */
    public static final int FROM_SHOPPING_CART_EMPTY_PAGE = 1;
    public static final int FROM_PAY_SUCCESS_PAGE = 2;

    private List<RecommendBook> books;

    private int sourcePage;

    public RecBookGridAdapter(int sourcePage) {
        this.sourcePage = sourcePage;
    }

    @Override
    public int getCount() {
        return books == null ? 0 : books.size();
    }

    @Override
    public Object getItem(int position) {
        // books is null before setData runs, but getCount reports 0 then, so the grid has no
        // position to ask for.
        return books.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {

        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BookHolder holder;

        // A null convertView means there is no recycled cell, so a new layout and holder are made
        // and linked through the tag; otherwise the tag already holds the holder made for that
        // view.
        if (convertView == null) {
            BookItemLayout layout = new BookItemLayout(PluginRely.getAppContext());
            convertView = layout;
            layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            holder = new BookHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (BookHolder) convertView.getTag();
        }

        onBindViewHolder(holder, position);
        return convertView;
    }

    /**
     * Called from getView, not by a RecyclerView; a null entry returns before any view is touched.
     */
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RecommendBook book = books.get(position);

        if (book == null) {
            return;
        }

        if (holder instanceof BookHolder) {
            BookHolder bookHolder = (BookHolder) holder;
            // New params on each bind make the cover fill the cell width and pin it to the top,
            // replacing whatever params it had before.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            bookHolder.mBookView.setLayoutParams(layoutParams);

            BitmapUtil.loadImageQuick(bookHolder.mBookView, book.picUrl);

            //书名
            if (!Util.isEmptyNull(book.bookName)) {
                bookHolder.mTvBookName.setVisibility(View.VISIBLE);
                layoutParams = (RelativeLayout.LayoutParams) bookHolder.mTvBookName.getLayoutParams();
                // Left and right title margins both equal sBookShadowL.
                layoutParams.leftMargin = layoutParams.rightMargin = BookView.sBookShadowL;
                bookHolder.mTvBookName.setText(book.bookName);
                bookHolder.mTvBookName.setTextColor(0xFF222222);
                bookHolder.mTvBookName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                bookHolder.mTvBookName.setLineSpacing(Util.dipToPixel(PluginRely.getAppContext(), 5), 1);
            } else {
                bookHolder.mTvBookName.setVisibility(View.GONE);
            }

            // This grid shows no price or status label.
            bookHolder.mTvBookPriceOrStatus.setVisibility(View.GONE);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A sourcePage other than the two constants skips reporting but still opens
                    // the book.
                    switch (sourcePage) {
                        case FROM_SHOPPING_CART_EMPTY_PAGE:
                            ReportEvent.clickBook(String.valueOf(book.bookId), book.bookName);
                            break;
                        case FROM_PAY_SUCCESS_PAGE:
                            ReportEvent.clickBookInPaySuccessFragment(String.valueOf(book.bookId), book.bookName);
                            break;
                    }
                    PluginRely.startActivityOrFragment(PluginRely.getCurrActivity(), book.url, null);
                }
            });
        }
    }

    /**
     * Clears and refills the owned list instead of keeping the caller's reference; null or empty
     * input leaves zero cells, and callers must notify the grid themselves.
     */
    public void setData(List<RecommendBook> books) {
        if (this.books == null) {
            this.books = new ArrayList<>();
        }

        this.books.clear();

        if (books != null && !books.isEmpty()) {
            this.books.addAll(books);
        }
    }
}
