/*
 * Shows one book's note record in a BookNoteView and opens that book's ideas page when tapped.
 * bindHolder stores the record, and onClick reads it to build the jump parameters and report a
 * click event. A tap therefore always acts on the record bound most recently.
 */
package com.torbedor.iReader.common.adapter.viewholder;

import android.content.Context;
import android.view.View;

import androidx.collection.ArrayMap;

import com.torbedor.iReader.common.interfaces.StyleNameProvider;
import com.torbedor.iReader.common.model.ReadFeedBack;
import com.torbedor.iReader.common.util.EventTracker;
import com.torbedor.iReader.common.util.ImageHelper;
import com.torbedor.iReader.common.widiget.BookNoteView;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.presenter.BasePresenter;

public class NoteListHolder extends BaseHolder implements View.OnClickListener {

    private BookNoteView mBookNoteView;
    private ReadFeedBack.Record currentRecord;

    public NoteListHolder(Context context,BasePresenter presenter) {
        super(new BookNoteView(context),presenter);
    }

    @Override
    protected void initView(View itemView) {
        // The item view must be a BookNoteView. The cast and the click listener are set here once,
        // not on each bind.
        mBookNoteView = (BookNoteView)itemView;
        mBookNoteView.setOnClickListener(this);
    }

    @Override
    public void bindHolder(StyleNameProvider data, int position) {
        super.bindHolder(data,position);

        ReadFeedBack.Record current = (ReadFeedBack.Record) data;
        currentRecord = current;

        // A null record leaves the old texts and cover on the reused view. Because currentRecord
        // is now null, clicks do nothing.
        if (currentRecord == null) return;

        mBookNoteView.mTvBookName.setText(current.name);
        mBookNoteView.mTvUpdateTime.setText(current.updatetime);
        mBookNoteView.mTvCounts.setText(current.totalNumText);
        // The cover is cleared before the new picture is requested, so the view does not keep
        // showing the previous book's image meanwhile.
        mBookNoteView.mCover.setTag("");
        mBookNoteView.mCover.setImageBitmap(null,false);

        ImageHelper.loadImageQuick(mBookNoteView.mCover,current.pic);
    }

    @Override
    public void onClick(View v) {
        if (currentRecord != null) {
            ArrayMap<String, String> nvps = new ArrayMap<>();
            nvps.put("mUnique", currentRecord.bookid);
            nvps.put("mBookName", currentRecord.name);
            nvps.put("mAuthorName", currentRecord.author);
            nvps.put("mTopicId",currentRecord.topicId);
            try{
                // mNotenums is the sum of both counts; for example, "3" and "2" give "5". If
                // either count does not parse as an integer, the key is left out and the jump
                // still happens.
                nvps.put("mNotenums",String.valueOf(Integer.parseInt(currentRecord.notenum) + Integer.parseInt(currentRecord.noteScaleNum)));
            } catch (NumberFormatException e) {
            }
            PluginRely.jumpIdea(nvps);

            EventTracker.eventFeedBackClick("post","bk",currentRecord.name,currentRecord.bookid,"note","想法","",null);
        }
    }


}
