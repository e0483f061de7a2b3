package com.torbedor.bookstore4.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbedor.bookstore4.util.Util;
import com.torbedor.iReader.common.R;

/**
 * The cover sits at the top, the name of up to two lines sits below it, and a one-line price or
 * status sits under the name, all chained with BELOW rules.
 */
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
        // Each child gets its id before any rule refers to it, because the BELOW rules read
        // getId() from the view above.
        mBookView.setId(R.id.id_shopping_cart_book_view);
        // The cover has a fixed size of 72.7dp by 94dp.
        final LayoutParams params1 = new LayoutParams(Util.dipToPixel(context, 72.7F), Util.dipToPixel(context, 94.0F));
        params1.addRule(ALIGN_PARENT_TOP);
        mBookView.setLayoutParams(params1);
        addView(mBookView);

        mTvBookName = new TextView(context);
        mTvBookName.setId(R.id.id_shopping_cart_book_name);
        final LayoutParams params2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params2.addRule(BELOW, mBookView.getId());
        mTvBookName.setMaxLines(2);
        mTvBookName.setEllipsize(TextUtils.TruncateAt.END);
        mTvBookName.setLayoutParams(params2);
        // 去除字体自带的上下留白
        mTvBookName.setIncludeFontPadding(false);
        addView(mTvBookName);

        mTvBookPriceOrStatus = new TextView(context);
        mTvBookPriceOrStatus.setId(R.id.id_shopping_cart_book_price_or_status);
        final LayoutParams params3 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params3.topMargin = Util.dipToPixel(context, 4);
        params3.addRule(BELOW, mTvBookName.getId());
        mTvBookPriceOrStatus.setMaxLines(1);
        mTvBookPriceOrStatus.setEllipsize(TextUtils.TruncateAt.END);
        mTvBookPriceOrStatus.setLayoutParams(params3);
        // As with the name, dropping font padding makes the 4dp top margin the visible gap between
        // the two lines of text.
        mTvBookPriceOrStatus.setIncludeFontPadding(false);
        addView(mTvBookPriceOrStatus);
    }
}
