/*
 * Binds the user feedback form: an image grid, phone and content fields, and a submit button, all
 * wired to the same UserFeedBackData. The adapter is created once in initView and reused. The grid
 * item listener, counter listener, text watcher and submit listener are rebuilt on every bind, so
 * they always point at the current data.
 */
package com.torbedor.iReader.common.adapter.viewholder;

import android.content.Context;
import android.text.TextWatcher;
import android.view.View;

import com.torbedor.iReader.common.adapter.ImageGridAdapter2;
import com.torbedor.iReader.common.model.UserFeedBackData;
import com.torbedor.iReader.common.view.FeedBackLayout;
import com.torbedor.iReader.ui.presenter.BasePresenter;

public final class UserFeedBackViewHolder extends BaseViewHolder {
    ImageGridAdapter2 imgAdapter;

    String phone;
    String content;
    /**
     * Remembers the watcher added last, so the next bind can detach it before adding one for the
     * new data.
     */
    TextWatcher textWatcher;

    public UserFeedBackViewHolder(Context context, BasePresenter presenter) {
        super(new FeedBackLayout(context), presenter);
    }

    @Override
    protected void initView(View itemView) {
        super.initView(itemView);
        imgAdapter = new ImageGridAdapter2();
    }

    public void bindHolder(final UserFeedBackData data, int position, int count) {
        final FeedBackLayout layout = (FeedBackLayout) itemView;
        imgAdapter.setData(data.getImgList());
        imgAdapter.setOnDataChangedListner(new ImgCountListener(this, layout));

        // The first bind attaches the adapter. Later binds refresh it and force a layout and
        // redraw, so the grid follows the new image count.
        if (layout.mImgGrid.getAdapter() == null) {
            layout.mImgGrid.setAdapter(imgAdapter);
        } else {
            imgAdapter.notifyDataSetChanged();
            layout.mImgGrid.requestLayout();
            layout.mImgGrid.invalidate();
        }

        layout.mImgGrid.setOnItemClickListener(new ImgGridItemClickListener(this, data, layout));

        // Without this removal, watchers from earlier binds would stay attached and keep writing
        // into old data.
        if (textWatcher != null) {
            layout.mEditPhone.removeTextChangedListener(textWatcher);
            layout.mEditContent.removeTextChangedListener(textWatcher);
        }
        // A single watcher serves both fields.
        TextWatcher watcher = new FeedBackTextWatcher(this, layout, data);
        textWatcher = watcher;
        layout.mEditPhone.addTextChangedListener(watcher);
        layout.mEditContent.addTextChangedListener(watcher);

        layout.mTvSubmit.setOnClickListener(new SubmitClickListener(this, data));
    }
}
