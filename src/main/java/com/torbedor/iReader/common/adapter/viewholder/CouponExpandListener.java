/*
 * Listens to the coupon rule text's expand changes and stores each new state on the coupon item.
 * It also logs a "voucher_rule" event with the item's product id.
 */
package com.torbedor.iReader.common.adapter.viewholder;

import com.torbedor.iReader.common.presenter.FeedBackPresenter;
import com.torbedor.iReader.common.model.CouponData;
import com.torbedor.iReader.common.widiget.ExpandTextView;

final class CouponExpandListener implements ExpandTextView.OnExpandStatusListener {

    private CouponHolder holder;
    private CouponData.Item item;

    CouponExpandListener(CouponHolder holder, CouponData.Item item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public final void OnStatusChanged(boolean isExpand) {
        // The rule view is only logged when the presenter is a FeedBackPresenter.
        item.setExpand(isExpand);
        if (holder.presenter instanceof FeedBackPresenter) {
            ((FeedBackPresenter) holder.presenter).cardClickEvent("voucher_rule", item.productId);
        }
    }

}
