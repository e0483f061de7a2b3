/*
 * Row holder for a reader comment in a feedback list, showing rating, text, time and a book card,
 * and opening the comment's detail through ReadFeedBackPresenter on tap. The click listener is set
 * once in initView and acts on the record saved by the latest bind, so taps before any bind or
 * after a null bind do nothing.
 */
package com.torbedor.iReader.common.adapter.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.torbedor.iReader.common.interfaces.StyleNameProvider;
import com.torbedor.iReader.common.model.ReadFeedBack;
import com.torbedor.iReader.common.presenter.ReadFeedBackPresenter;
import com.torbedor.iReader.common.util.EventTracker;
import com.torbedor.iReader.common.widiget.BookCommentLinearLayout;
import com.torbedor.iReader.ui.presenter.BasePresenter;

public class CommentListHolder extends BaseHolder implements View.OnClickListener {

    private BookCommentLinearLayout layout;

    private ReadFeedBack.Record record;

    public CommentListHolder(Context context, BasePresenter presenter) {
        super(new BookCommentLinearLayout(context), presenter);
    }

    @Override
    protected void initView(View view) {
        layout = (BookCommentLinearLayout) view;
        layout.setOnClickListener(this);
    }

    @Override
    public void bindHolder(StyleNameProvider item, int position) {
        super.bindHolder(item, position);
        // A null item returns early, leaving the old views but clearing record so clicks are
        // ignored.
        record = (ReadFeedBack.Record) item;
        if (record == null) {
            return;
        }

        try {
            // a vote of 0 hides the rating bar
            float zero = Float.parseFloat("0");
            float vote = Float.parseFloat(record.vote);
            // The rating bar is shown for a non-zero vote and hidden otherwise. A vote that is not a number
            // hides it just as 0 does.
            if (Float.compare(zero, vote) != 0) {
                layout.mVote.setVisibility(View.VISIBLE);
                layout.mVote.setRating(vote);
            } else {
                layout.mVote.setVisibility(View.GONE);
            }
        } catch (NumberFormatException e) {
            layout.mVote.setVisibility(View.GONE);
        }

        // Visibility is decided by content, but the text shown is contentSimpleFormat.
        boolean hasContent = !TextUtils.isEmpty(record.content);
        layout.mDesc.setVisibility(hasContent ? View.VISIBLE : View.GONE);
        if (hasContent) {
            layout.mDesc.setText(record.contentSimpleFormat);
        }

        // The author line is "name | publisher" only when a name exists; for authorName "A" and
        // publisher "B" it is "A | B", and a publisher without a name gives "".
        StringBuilder authorBuilder = null;
        if (!TextUtils.isEmpty(record.authorName)) {
            authorBuilder = new StringBuilder(record.authorName);
            if (!TextUtils.isEmpty(record.publisher)) {
                authorBuilder.append(" | ");
                authorBuilder.append(record.publisher);
            }
        }
        layout.mCommentTime.setText(record.time);

        String author = authorBuilder == null ? "" : authorBuilder.toString();
        layout.mInsertBook.setBook(record.bookName, author, record.pic);
    }

    @Override
    public void onClick(View v) {
        if (record != null) {
            ((ReadFeedBackPresenter) presenter).jumpDetail(record.url, null, -1, false);
            // The click event is logged only after jumpDetail is called, and only when a record is
            // bound.
            EventTracker.eventFeedBackClick("post",
                    "comment", null, record.topicId, null, null, null, null);
        }
    }
}
