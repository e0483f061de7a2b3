/*
 * Switches a welfare card list between all entries and a shortened list when its more footer is
 * clicked, by flipping isShowAll and calling refreshList on the data.
 */
package com.torbedor.iReader.common.adapter.viewholder;

import android.view.View;

import com.torbedor.iReader.common.presenter.FeedBackPresenter;
import com.torbedor.iReader.common.model.WelfareData;

final class WelfareMoreClickListener implements View.OnClickListener {
    private WelfareViewHolder owner;
    private WelfareData data;

    WelfareMoreClickListener(WelfareViewHolder owner, WelfareData data) {
        this.owner = owner;
        this.data = data;
    }

    @Override
    public final void onClick(View v) {
        data.isShowAll = !data.isShowAll;
        data.refreshList();
        // Only a FeedBackPresenter is asked to refresh and to log the "more" click; with a null or
        // different presenter only the data changes.
        if (owner.presenter instanceof FeedBackPresenter) {
            ((FeedBackPresenter) owner.presenter).notifyDataChanged(false);
            ((FeedBackPresenter) owner.presenter).cardClickEvent("more");
        }
    }
}
