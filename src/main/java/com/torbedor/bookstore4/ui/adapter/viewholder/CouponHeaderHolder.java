/*
 * Holds the coupon-header row of a coupon list and switches its checkmark image to match a
 * coupon's selection flag.
 */
package com.torbedor.bookstore4.ui.adapter.viewholder;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.bookstore4.model.CouponToPay;
import com.torbedor.bookstore4.ui.widget.CouponHeaderLayout;
import com.torbedor.iReader.common.R;

public class CouponHeaderHolder extends RecyclerView.ViewHolder {

    public TextView mTvUseCoupon;
    public ImageView mIvIsChecked;
    public CouponHeaderLayout layout;

    public CouponHeaderHolder(CouponHeaderLayout itemView) {
        super(itemView);
        layout = itemView;
        mTvUseCoupon = layout.mTvUseCoupon;
        mIvIsChecked = layout.mIvIsChecked;
    }


    /**
     * Only the checkmark is updated. A selected coupon shows icon_checked and any other coupon
     * shows icon_uncheck; a null coupon leaves whatever icon the recycled row last showed.
     */
    public void setData(CouponToPay.BodyBean.Coupon couponBean) {
        if (couponBean != null)
                mIvIsChecked.setImageResource(couponBean.isSelected ? R.drawable.icon_checked : R.drawable.icon_uncheck);

    }
}
