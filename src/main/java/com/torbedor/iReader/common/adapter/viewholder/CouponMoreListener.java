/*
 * Toggles whether the coupon card shows every item and rebuilds its list. When the presenter is a
 * FeedBackPresenter, it then requests a refresh and logs "more".
 */
package com.torbedor.iReader.common.adapter.viewholder;

import android.view.View;

import com.torbedor.iReader.common.presenter.FeedBackPresenter;
import com.torbedor.iReader.common.model.CouponData;

final class CouponMoreListener implements View.OnClickListener {

    private CouponHolder holder;
    private CouponData data;

    CouponMoreListener(CouponHolder holder, CouponData data) {
        this.holder = holder;
        this.data = data;
    }

    public final void onClick(View v) {
        // refreshList reads the flag, so the flip has to come first.
        data.isShowAll = !data.isShowAll;
        data.refreshList();
        if (holder.presenter instanceof FeedBackPresenter) {
            ((FeedBackPresenter) holder.presenter).notifyDataChanged(false);
            ((FeedBackPresenter) holder.presenter).cardClickEvent("more");
        }
    }

}
