/*
 * Toggles whether the welfare card shows every item and rebuilds its list. When the presenter is a
 * FeedBackPresenter, it then requests a refresh and logs "more".
 */
package com.torbedor.iReader.common.adapter.viewholder;

import android.view.View;

import com.torbedor.iReader.common.presenter.FeedBackPresenter;
import com.torbedor.iReader.common.model.WelfareData;

final class WelfareMoreListener implements View.OnClickListener {

    private WelfareHolder holder;
    private WelfareData data;

    WelfareMoreListener(WelfareHolder holder, WelfareData data) {
        this.holder = holder;
        this.data = data;
    }

    @Override
    public final void onClick(View v) {
        // The flip must come before refreshList, which reads isShowAll.
        data.isShowAll = !data.isShowAll;
        data.refreshList();
        if(holder.presenter instanceof FeedBackPresenter){
            ((FeedBackPresenter) holder.presenter).notifyDataChanged(false);
            ((FeedBackPresenter) holder.presenter).cardClickEvent("more");
        }

    }
}
