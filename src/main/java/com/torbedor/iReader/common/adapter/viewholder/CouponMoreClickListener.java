/*
 * Switches a coupon list between its full and shortened form when the list's more footer is
 * clicked. It flips isShowAll and calls refreshList, then lets a FeedBackPresenter refresh the
 * view and log a "more" click.
 */
package com.torbedor.iReader.common.adapter.viewholder;

import android.view.View;

import com.torbedor.iReader.common.presenter.FeedBackPresenter;
import com.torbedor.iReader.common.model.CouponData;

final class CouponMoreClickListener implements View.OnClickListener {
    private CouponViewHolder owner;
    private CouponData data;

    CouponMoreClickListener(CouponViewHolder owner, CouponData data) {
        this.owner = owner;
        this.data = data;
    }

    @Override
    public final void onClick(View v) {
        data.isShowAll = !data.isShowAll;
        data.refreshList();
        // The flag is flipped before this check, so with any other presenter, or none, the data
        // changes without a refresh.
        if (owner.presenter instanceof FeedBackPresenter) {
            ((FeedBackPresenter) owner.presenter).notifyDataChanged(false);
            ((FeedBackPresenter) owner.presenter).cardClickEvent("more");
        }
    }
}
