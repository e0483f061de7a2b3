/*
 * Toggles the expanded state of the cash card and rebuilds its list. When the presenter is a
 * FeedBackPresenter, it then asks it to refresh and logs "more". Under other presenters the data
 * still changes, but no refresh is requested.
 */
package com.torbedor.iReader.common.adapter.viewholder;

import android.view.View;

import com.torbedor.iReader.common.presenter.FeedBackPresenter;
import com.torbedor.iReader.common.model.CashData;

final class CashExpandListener implements View.OnClickListener {

    private CashHolder holder;
    private CashData data;

    CashExpandListener(CashHolder holder, CashData data) {
        this.holder = holder;
        this.data = data;
    }

    @Override
    public final void onClick(View v) {
        // refreshList must run after the flip so the list is rebuilt from the new state.
        data.isExpand = !data.isExpand;
        data.refreshList();
        if (holder.presenter instanceof FeedBackPresenter) {
            ((FeedBackPresenter) holder.presenter).notifyDataChanged(false);
            ((FeedBackPresenter) holder.presenter).cardClickEvent("more");
        }
    }
}
