/*
 * Builds a book item in code as a RelativeLayout stack: a fixed-size BookView cover at the top,
 * the book name below it and a price or status line below the name. The three children are public
 * fields so callers fill them directly. Each child gets a resource id before any BELOW rule refers
 * to it, because RelativeLayout places siblings by id.
 */
package com.torbedor.bookstore4.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbedor.bookstore4.util.Util;
import com.torbedor.iReader.common.R;

public class BookItemLayout extends RelativeLayout {

    public BookView mBookView;
    public TextView mTvBookName;
    public TextView mTvBookPriceOrStatus;

    public BookItemLayout(Context context) {
        this(context, null);
    }

    public BookItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BookItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mBookView = new BookView(context);
        mBookView.setId(R.id.id_shopping_cart_book_view);
        // The cover is fixed at 72.7dp by 94dp, converted to pixels for this screen.
        final LayoutParams coverParams = new LayoutParams(Util.dipToPixel(context, 72.7F), Util.dipToPixel(context, 94.0F));
        coverParams.addRule(ALIGN_PARENT_TOP);
        mBookView.setLayoutParams(coverParams);
        addView(mBookView);

        mTvBookName = new TextView(context);
        mTvBookName.setId(R.id.id_shopping_cart_book_name);
        final LayoutParams nameParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Read after setId above; with no id set, the name would not be placed below the cover.
        nameParams.addRule(BELOW, mBookView.getId());
        // Long names wrap to two lines and then end with an ellipsis.
        mTvBookName.setMaxLines(2);
        mTvBookName.setEllipsize(TextUtils.TruncateAt.END);
        mTvBookName.setLayoutParams(nameParams);
        // 去除字体自带的上下留白
        mTvBookName.setIncludeFontPadding(false);
        addView(mTvBookName);

        mTvBookPriceOrStatus = new TextView(context);
        mTvBookPriceOrStatus.setId(R.id.id_shopping_cart_book_price_or_status);
        final LayoutParams priceParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Leaves a 4dp gap between the name and the price or status line.
        priceParams.topMargin = Util.dipToPixel(context, 4);
        priceParams.addRule(BELOW, mTvBookName.getId());
        // Price or status stays on one line and is ellipsized at the end.
        mTvBookPriceOrStatus.setMaxLines(1);
        mTvBookPriceOrStatus.setEllipsize(TextUtils.TruncateAt.END);
        mTvBookPriceOrStatus.setLayoutParams(priceParams);
        mTvBookPriceOrStatus.setIncludeFontPadding(false);
        addView(mTvBookPriceOrStatus);
    }
}
