/*
 * Binds one feedback record into a comment card and opens its detail on click. bindHolder keeps
 * the record in a field, which onClick later reads. The rating bar is shown only when the vote
 * parses to a non-zero number. The description is shown only when the content is non-empty. The
 * book line carries the author, with the publisher appended when one is present. A click on the
 * card asks the presenter to open the record's url and logs a comment-click event with the
 * record's topic id.
 */
package com.torbedor.iReader.common.adapter.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.torbedor.iReader.common.adapter.TabAdapter;
import com.torbedor.iReader.common.interfaces.StyleNameProvider;
import com.torbedor.iReader.common.feedback.ReadFeedBackPresenter;
import com.torbedor.iReader.common.model.ReadFeedBack;
import com.torbedor.iReader.common.widiget.BookCommentLinearLayout;
import com.torbedor.iReader.ui.presenter.BasePresenter;

public class BookCommentHolder extends BaseHolder  implements View.OnClickListener{
    private BookCommentLinearLayout commentLayout;
    private ReadFeedBack.Record record;

    public BookCommentHolder(Context context, BasePresenter presenter) {
        super(new BookCommentLinearLayout(context), presenter);

    }

    @Override
    protected final void initView(View view) {
        super.initView(view);
        commentLayout = (BookCommentLinearLayout)view;
        commentLayout.setOnClickListener(this);
    }

    @Override
    public void bindHolder(StyleNameProvider model, int position) {
        super.bindHolder(model, position);
        // The cast assumes every model bound here is a ReadFeedBack.Record, and the field is
        // replaced on each bind.
        record = (ReadFeedBack.Record) model;
        if (record != null) {
            try {
                // A vote of "0" or "0.0" parses equal to this zero, so the bar is hidden. A vote
                // of "3.5" is shown as a rating of 3.5.
                float zeroScore = Float.parseFloat("0");
                float vote = Float.parseFloat(record.vote);
                if (Float.compare(zeroScore, vote) != 0) {
                    commentLayout.mVote.setVisibility(View.VISIBLE);
                    commentLayout.mVote.setRating(vote);
                } else {
                    commentLayout.mVote.setVisibility(View.GONE);
                }
            } catch (NumberFormatException e) {
                commentLayout.mVote.setVisibility(View.GONE);
            }

            // Visibility is decided by content, but the text shown is contentSimpleFormat.
            boolean hasDesc = !TextUtils.isEmpty(record.content);
            commentLayout.mDesc.setVisibility(hasDesc ? View.VISIBLE : View.GONE);
            if (hasDesc) {
                commentLayout.mDesc.setText(record.contentSimpleFormat);
            }

            // With authorName "A" and publisher "P" this builds "A | P". With authorName "A" and
            // no publisher it builds just "A". An empty authorName gives "" even when a publisher
            // is set.
            StringBuilder author = null;
            if (!TextUtils.isEmpty(record.authorName)) {
                author = new StringBuilder(record.authorName);
                if (!TextUtils.isEmpty(record.publisher)) {
                    author.append(" | ").append(record.publisher);
                }
            }
            commentLayout.mCommentTime.setText(record.time);
            commentLayout.mInsertBook.setBook(record.bookName, author != null ? author.toString() : "", record.pic);
        }

    }


    @Override
    public void onClick(View v) {
        // Until a non-null record has been bound, a click does nothing. The cast assumes the
        // presenter is a ReadFeedBackPresenter.
        if (record != null) {
            ((ReadFeedBackPresenter)presenter).jumpDetail(record.url, null, -1, false);
            TabAdapter.TabViewHolder
                    .eventFeedBackClick("post", "comment", null, record.topicId, null, null, null, null);
        }
    }
}
