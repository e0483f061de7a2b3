/*
 * Shows a coupon picker in a RecyclerView: a leading "no coupon" header row followed by the coupon
 * rows. setData builds the row list, inserting a synthetic header entry and marking selection from
 * a coupon code. getItemViewType reads each entry's header flag so onCreateViewHolder can pick a
 * layout. Taps go to ICouponClickListener, with null meaning the header was chosen and a coupon
 * meaning that coupon was chosen.
 */
package com.torbedor.bookstore4.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.bookstore4.model.CouponToPay;
import com.torbedor.bookstore4.presenter.CouponListPresenter;
import com.torbedor.bookstore4.ui.adapter.viewholder.CouponHeaderHolder;
import com.torbedor.bookstore4.ui.adapter.viewholder.CouponHolder;
import com.torbedor.bookstore4.ui.widget.CouponHeaderLayout;
import com.torbedor.bookstore4.ui.widget.CouponLayout;
import com.torbedor.bookstore4.util.ReportEvent;
import com.torbedor.bookstore4.util.Util;
import com.torbedor.iReader.plugin.PluginRely;

import java.util.ArrayList;
import java.util.List;

public class CouponListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids returned by getItemViewType; the header type belongs only to the entry setData
     * inserts at index 0.
     */
    public static final int TYPE_COUPON_HEADER = 4;
    public static final int TYPE_COUPON_ITEM = 5;

    private List<CouponToPay.BodyBean.Coupon> coupons;
    /**
     * Receives the choice; when it is null, a header tap still reports its event and a coupon tap
     * does nothing.
     */
    private ICouponClickListener clickListener;

    public CouponListAdapter(CouponListPresenter presenter, ICouponClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return coupons == null ? 0 : coupons.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only called for positions below getItemCount, so the list is non-null here.
        if (coupons.get(position).isCouponHeader) {
            return TYPE_COUPON_HEADER;
        }

        return TYPE_COUPON_ITEM;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_COUPON_HEADER) {
            //1.头部
            CouponToPay.BodyBean.Coupon coupon = coupons.get(position);
            CouponHeaderHolder couponHeaderHolder = (CouponHeaderHolder) holder;
            couponHeaderHolder.setData(coupon);
            // The listener is set on every bind, so a recycled header replaces its earlier one;
            // tapping reports the event and passes null to mean no coupon.
            couponHeaderHolder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //埋点
                    ReportEvent.clickNotUseCouponInCouponListFragment();
                    //不使用优惠券的点击事件
                    if (clickListener != null) {
                        clickListener.onCouponClicked(null);
                    }
                }
            });
        } else {
            //2.优惠券
            CouponToPay.BodyBean.Coupon coupon = coupons.get(position);
            // Position 1 is always the first coupon because setData puts the header at 0. The else
            // branch resets the margin to 0 so that a recycled view first used at position 1 drops
            // the 6dp gap.
            if (position == 1) {
                //第一张优惠券的顶部间距为6dp
                CouponHolder couponHolder = (CouponHolder) holder;
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) couponHolder.layout.getLayoutParams();
                layoutParams.topMargin = Util.dipToPixel(PluginRely.getAppContext(), 6);
                couponHolder.layout.setLayoutParams(layoutParams);
            } else {
                //其余优惠券无顶部间距
                CouponHolder couponHolder = (CouponHolder) holder;
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) couponHolder.layout.getLayoutParams();
                layoutParams.topMargin = 0;
                couponHolder.layout.setLayoutParams(layoutParams);
            }

            CouponHolder couponHolder = (CouponHolder) holder;
            couponHolder.setData(coupon);
            couponHolder.layout.mCenterLayoutUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a status of exactly "0" is selectable; null, empty or any other status
                    // ignores the tap without calling the listener.
                    if (Util.isEmptyNull(coupon.status)) {
                        //状态为null不能点击
                        return;
                    }

                    if (!coupon.status.equals("0")) {
                        //只有状态为0时可点击
                        return;
                    }

                    if (clickListener != null) {
                        clickListener.onCouponClicked(coupon);
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_COUPON_HEADER) {
            //1.头部
            CouponHeaderLayout layout = new CouponHeaderLayout(PluginRely.getAppContext());
            // Header height is fixed at 52.67dp, while coupon rows wrap their content.
            layout.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, Util.dipToPixel(PluginRely.getAppContext(), 52.67f)));
            return new CouponHeaderHolder(layout);
        } else {
            //2.优惠券
            CouponLayout layout = new CouponLayout(PluginRely.getAppContext());
            layout.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            return new CouponHolder(layout);
        }
    }

    /**
     * Rebuilds the rows from scratch; null or empty input adds no header and the list shows
     * nothing. Example: selectCode "A" with coupons coded A and B gives rows [header, A, B], with
     * A marked selected and the header not. An empty selectCode or no match leaves the header
     * selected.
     */
    public void setData(List<CouponToPay.BodyBean.Coupon> coupons, String selectCode) {
        if (this.coupons == null) {
            this.coupons = new ArrayList<>();
        }

        this.coupons.clear();

        if (coupons != null && !coupons.isEmpty()) {
            //1.不使用优惠券的头部
            CouponToPay.BodyBean.Coupon couponHeader = new CouponToPay.BodyBean.Coupon();
            couponHeader.isCouponHeader = true;
            this.coupons.add(couponHeader);

            //2.使用优惠券时的优惠券item
            boolean noneSelected = true;
            for (CouponToPay.BodyBean.Coupon coupon : coupons) {

                coupon.isCouponHeader = false;
                if (!Util.isEmptyNull(selectCode)
                        && !Util.isEmptyNull(coupon.code)
                        && coupon.code.equals(selectCode)) {
                    // Several coupons sharing selectCode would all be marked here, and one match
                    // is enough to leave the header unselected.
                    coupon.isSelected = true;
                    noneSelected = false;
                }

                this.coupons.add(coupon);
            }

            //3.处理头部状态
            couponHeader.isSelected = noneSelected;
        }
    }

    /**
     * Callback for row taps; coupon is null when the header row is tapped.
     */
    public interface ICouponClickListener {
        public void onCouponClicked(CouponToPay.BodyBean.Coupon coupon);
    }
}
