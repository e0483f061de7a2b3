/*
 * Handles the show-more control of a cash card list. It flips the data's expand flag and rebuilds
 * the list; when the holder's presenter is a FeedBackPresenter, it also asks it to refresh and
 * records a "more" click.
 */
package com.torbedor.iReader.common.adapter.viewholder;

import android.view.View;

import com.torbedor.iReader.common.presenter.FeedBackPresenter;
import com.torbedor.iReader.common.model.CashData;

final class CashMoreClickListener implements View.OnClickListener {
    private CashHolder holder;
    private CashData data;

    CashMoreClickListener(CashHolder holder, CashData data) {
        this.holder = holder;
        this.data = data;
    }

    @Override
    public final void onClick(View v) {
        data.isExpand = !data.isExpand;
        data.refreshList();
        // A null or different presenter fails instanceof, so the data still changes but nothing is
        // asked to redraw.
        if (holder.presenter instanceof FeedBackPresenter) {
            ((FeedBackPresenter) holder.presenter).notifyDataChanged(false);
            ((FeedBackPresenter) holder.presenter).cardClickEvent("more");
        }
    }
}
