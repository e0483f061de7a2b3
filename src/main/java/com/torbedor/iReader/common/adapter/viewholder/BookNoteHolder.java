/*
 * Binds a book-note feedback record to a BookNoteView, showing the book name, update time, note
 * count text and cover. A tap opens the ideas page through PluginRely.jumpIdea, using a map of the
 * book id, the name and the total note count. It then reports a "note" click event with the book
 * name and id.
 */
package com.torbedor.iReader.common.adapter.viewholder;

import android.content.Context;
import androidx.collection.ArrayMap;
import android.view.View;

import com.torbedor.iReader.common.adapter.TabAdapter;
import com.torbedor.iReader.common.interfaces.StyleNameProvider;
import com.torbedor.iReader.common.model.ReadFeedBack;
import com.torbedor.iReader.common.util.ImageUtil;
import com.torbedor.iReader.common.widiget.BookNoteView;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.presenter.BasePresenter;

public class BookNoteHolder extends BaseHolder implements View.OnClickListener {

    private BookNoteView   noteView;   // 模板布局, 一切 UI 显示基于此的父布局
    private ReadFeedBack.Record          record;// 存储非 UI 数据

    public BookNoteHolder(Context context, BasePresenter presenter) {
        super(new BookNoteView(context), presenter);
    }

    @Override
    protected final void initView(View view) {
        // The click listener is attached once, here, rather than on every bind. onClick therefore
        // depends on the record field to know which book was tapped.
        noteView = (BookNoteView)view;
        noteView.setOnClickListener(this);
    }

    @Override
    public void bindHolder(StyleNameProvider data, int pos) {
        super.bindHolder(data, pos);
        record = (ReadFeedBack.Record) data;
        if (record != null) {
            noteView.mTvBookName.setText(record.name);
            noteView.mTvUpdateTime.setText(record.updatetime);
            noteView.mTvCounts.setText(record.totalNumText);
            // Reset the tag and bitmap before the quick load, so a recycled row does not briefly
            // show the previous book's cover.
            noteView.mCover.setTag("");
            noteView.mCover.setImageBitmap(null, false);
            ImageUtil.loadImageQuick(noteView.mCover, record.pic);
        }
    }

    @Override
    public void onClick(View v) {
        // A tap before any non-null bind, or after a null one, does nothing.
        if (record != null) { // 图书想法
            ArrayMap<String, String> map = new ArrayMap<>();
            map.put("mUnique", record.bookid);
            map.put("mBookName", record.name);
            try {
                // The two string counts are added, so "3" and "2" give "5". If either is not a
                // plain integer, including null, parseInt throws NumberFormatException. The key is
                // then left out, and the jump and the event still happen.
                map.put("mNotenums",String.valueOf(Integer.parseInt(record.notenum) + Integer.parseInt(record.noteScaleNum)));
            } catch (NumberFormatException e) {
            }
            PluginRely.jumpIdea(map);
            TabAdapter.TabViewHolder.eventFeedBackClick("post",
                    "bk", record.name, record.bookid, "note", "想法", "", null);
        }
    }

}
