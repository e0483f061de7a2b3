/*
 * Binds a reader review record into a BookCommentLinearLayout: star rating, a collapsible
 * description, a time and a book card with author and publisher. An inner listener, shared by the
 * description text and its arrow, switches the description between three lines and unlimited
 * lines. It writes the result back into the record, so the next bind of that record restores the
 * same state.
 */
package com.torbedor.iReader.common.adapter.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbedor.iReader.common.base.AdapterData;
import com.torbedor.iReader.common.model.ReadFeedBack;
import com.torbedor.iReader.common.widiget.BookCommentLinearLayout;
import com.torbedor.iReader.common.widiget.BookNoteFrameLayout;
import com.torbedor.iReader.ui.presenter.BasePresenter;

public class BookCommentViewHolder extends BaseViewHolder {
    private BookCommentLinearLayout commentLayout;

    public BookCommentViewHolder(Context context, BasePresenter presenter) {
        super(new BookCommentLinearLayout(context), presenter);
    }

    @Override
    protected final void initView(View view) {
        super.initView(view);
        this.commentLayout = (BookCommentLinearLayout) view;
    }

    @Override
    public void bindHolder(AdapterData data, int pos) {
        super.bindHolder(data, pos);
        ReadFeedBack.Record record = (ReadFeedBack.Record) data;
        if (record == null) return;
        try {
            float zero = Float.parseFloat("0");
            float vote = Float.parseFloat(!TextUtils.isEmpty(record.vote) ? record.vote : "0");
            // Made visible first because a recycled holder may still have the bar hidden from an
            // earlier record. A null or empty vote becomes "0" and hides the bar, "3.5" shows 3.5
            // stars, and text that is not a number throws, so the catch hides the bar.
            commentLayout.mVote.setVisibility(View.VISIBLE);
            // Float.compare treats -0.0 as different from 0.0, so a vote of "-0" still shows the
            // bar.
            if (Float.compare(zero, vote) != 0)//星级为0时隐藏星级
                commentLayout.mVote.setRating(vote);
            else
                commentLayout.mVote.setVisibility(View.GONE);
        } catch (Throwable e) {
            commentLayout.mVote.setVisibility(View.GONE);
        }

        boolean isShow = !TextUtils.isEmpty(record.content);
        commentLayout.mDesc.setVisibility(isShow ? View.VISIBLE : View.GONE);
        // Visibility depends on content, but the text shown comes from contentSimpleFormat.
        if (isShow)
            commentLayout.mDesc.setText(record.contentSimpleFormat);
        boolean isEmpty = TextUtils.isEmpty(record.content);
        final int MAX_COMMENT_DESC_COUNT = 3; //收起状态下最多显示行数
        // A record that is already expanded stays unlimited on rebind; otherwise the description
        // is capped at three lines.
        commentLayout.mDesc.setMaxLines(record.mIsSummarySpread ? Integer.MAX_VALUE : MAX_COMMENT_DESC_COUNT);
        DescSpreadClickListener descSpreadListener = new DescSpreadClickListener(commentLayout.mDescLayout, commentLayout.mDesc,
                commentLayout.mIvArrow, MAX_COMMENT_DESC_COUNT, record);
        commentLayout.mDesc.setOnClickListener(descSpreadListener);
        commentLayout.mIvArrow.setOnClickListener(descSpreadListener);
        commentLayout.mDescLayout.setIsSpread(record.mIsSummarySpread);
        commentLayout.mDescLayout.setLimitCount(MAX_COMMENT_DESC_COUNT);
        commentLayout.mDescLayout.setcontentEmpty(isEmpty);

        StringBuilder commentAuthor = null;
        // The publisher is appended only after a non-empty author, so "A" and "P" give "A | P".
        // Without an author the card gets an empty string even when a publisher exists.
        if (!TextUtils.isEmpty(record.authorName)) {
            commentAuthor = new StringBuilder(record.authorName);
            if (!TextUtils.isEmpty(record.publisher))
                commentAuthor.append(" | ").append(record.publisher);
        }
        commentLayout.mCommentTime.setText(record.time);
        commentLayout.mInsertBook.setBook(record.bookName, commentAuthor != null ? commentAuthor.toString() : "", record.pic);
    }

    final class DescSpreadClickListener implements View.OnClickListener {
        private BookNoteFrameLayout descLayout;
        private TextView descText;
        private ImageView arrowIcon;
        private int maxLinesCollapsed;
        private ReadFeedBack.Record record;

        public DescSpreadClickListener(BookNoteFrameLayout descLayout, TextView descText, ImageView arrowIcon, int maxLinesCollapsed, ReadFeedBack.Record record) {
            this.descText = descText;
            this.arrowIcon = arrowIcon;
            this.maxLinesCollapsed = maxLinesCollapsed;
            this.record = record;
            this.descLayout = descLayout;
        }

        @Override
        public final void onClick(View v) {

            // An invisible arrow marks the expanded state, so isCollapse true means this click
            // collapses: max lines drop to three, the arrow shows and the record's flag becomes
            // false. A click while the arrow is showing does the opposite.
            boolean isCollapse = arrowIcon.getVisibility() == View.INVISIBLE;//箭头为invisible时认为已展开
            descLayout.setIsSpread(!isCollapse);
            descText.setMaxLines(isCollapse ? maxLinesCollapsed : Integer.MAX_VALUE);
            arrowIcon.setVisibility(isCollapse ? View.VISIBLE : View.INVISIBLE);
            record.mIsSummarySpread = !isCollapse; //记住展开状态保存在record里

        }
    }

}
