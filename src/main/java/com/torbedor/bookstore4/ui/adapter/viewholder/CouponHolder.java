/*
 * Binds one coupon to a CouponLayout row: amount with its unit, product name, limit, expiry time,
 * expandable instructions, status and selection. The row's expand state is kept on the coupon
 * itself, so a recycled row restores it from coupon.isExpand and the listener writes the user's
 * toggles back.
 */
package com.torbedor.bookstore4.ui.adapter.viewholder;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.bookstore4.model.CouponToPay;
import com.torbedor.bookstore4.ui.widget.CouponLayout;
import com.torbedor.bookstore4.ui.widget.ExpandTextView;

public class CouponHolder extends RecyclerView.ViewHolder {
    
    public CouponLayout layout;

    public CouponHolder(CouponLayout itemView) {
        super(itemView);
        layout = itemView;
    }

    public void setData(final CouponToPay.BodyBean.Coupon coupon) {
        String AMOUNT = coupon.getAmount();
        String TITLE = coupon.getProductName();
        String CONTENT = coupon.limitName;
        String CONTENT2 = coupon.getExpireTime();
        String EXPAND_TEXT = coupon.getInstruction();
        String status = coupon.getStatus();
        boolean isSelectedStatus = coupon.isSelected;
        layout.setContentUnit(AMOUNT, "阅饼");
        layout.setTitle(TITLE);
        layout.setContent(CONTENT);
        layout.setContent2(CONTENT2);
        layout.setExpandText(EXPAND_TEXT);
        layout.showCenter();//显示出中间使用的上一层边框
        layout.setStatus(status);
        layout.setSelectStatus(isSelectedStatus);
        layout.setExpand(coupon.isExpand);
        // Only status "0" leaves the center area enabled; any other status disables it.
        if(status.equals("0")){
            layout.mCenterLayout.setEnabled(true);
        } else {
            layout.mCenterLayout.setEnabled(false);
        }

        // The listener is replaced on every bind so that toggles update the coupon currently
        // shown, not one bound earlier.
        layout.setOnExpandListener(new ExpandTextView.OnExpandStatusListener() {
            @Override
            public void OnStatusChanged(boolean isExpand) {
                coupon.isExpand = isExpand;
            }
        });
    }

}
