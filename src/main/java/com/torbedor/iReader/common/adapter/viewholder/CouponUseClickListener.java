/*
 * On click, opens the coupon item's use URL through a FeedBackPresenter and logs a "voucher" event
 * with the item's product id.
 */
package com.torbedor.iReader.common.adapter.viewholder;

import android.text.TextUtils;
import android.view.View;

import com.torbedor.iReader.common.presenter.FeedBackPresenter;
import com.torbedor.iReader.common.model.CouponData;

final class CouponUseClickListener implements View.OnClickListener {

    private CouponHolder holder;
    private CouponData.Item item;

    CouponUseClickListener(CouponHolder holder, CouponData.Item item) {
        this.holder = holder;
        this.item = item;
    }

    public final void onClick(View v) {
        // An empty or null use URL makes the click do nothing, and no event is logged.
        if (!TextUtils.isEmpty(item.getUseUrl())) {
            if (holder.presenter instanceof FeedBackPresenter) {
                ((FeedBackPresenter) holder.presenter).loadUrl(item.getUseUrl());
                ((FeedBackPresenter) holder.presenter).cardClickEvent("voucher", item.productId);
            }
        }
    }

}
