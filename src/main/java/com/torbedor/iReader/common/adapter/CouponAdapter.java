/*
 * Lists coupon entries in a RecyclerView with an optional loading footer as the last row. The
 * footer exists only while footerView is non-null: getItemCount adds one for it, getItemViewType
 * gives that last position type 1 and onCreateViewHolder wraps the footer view. All other rows use
 * type 0 and get a CoupondueHolder bound to the entry at the same index.
 */
package com.torbedor.iReader.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.adapter.viewholder.CoupondueHolder;
import com.torbedor.iReader.common.model.entity.CouponOverdueBean;
import com.torbedor.iReader.common.widiget.LoadingLayout;
import com.torbedor.iReader.ui.presenter.BasePresenter;

import java.util.ArrayList;

public class CouponAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<CouponOverdueBean.BodyBean.ListBean> items;
    private BasePresenter presenter;
    private View footerView;
    private int footerViewType = 1;

    public CouponAdapter(Context context, ArrayList<CouponOverdueBean.BodyBean.ListBean> items, BasePresenter presenter) {
        this.context = context;
        this.items = items;
        this.presenter = presenter;
    }

    /**
     * 是否显示footerview
     */
    private boolean hasFooter() {
        return footerView != null;
    }


    /**
     * 添加footer
     */
    public void addFooterView(LoadingLayout footerView) {
        // Only the first footer is kept, and later calls are ignored while one is set. The footer
        // is stored before the notify so getItemCount already counts it. For example, 10 coupons
        // give a count of 11 and an insertion at 10.
        if (!hasFooter()) {
            this.footerView = footerView;
            notifyItemInserted(getItemCount() - 1);
        }
    }

    @Override
    public int getItemCount() {
        int adapterItemCount = items == null ? 0 : items.size();
        if (hasFooter()) {
            return adapterItemCount + 1;
        }
        return adapterItemCount;
    }


    @Override
    public int getItemViewType(int position) {
        boolean isFooterPosition = hasFooter() && position == getItemCount() - 1;
        if (isFooterPosition) return footerViewType;
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer holders are skipped, so position never indexes past the end of items.
        if (holder instanceof CoupondueHolder) {
            ((CoupondueHolder) holder).bindHolder(items.get(position), position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == footerViewType) {
            return new FooterViewHolder(footerView);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.item_coupondue,parent,false);
        CoupondueHolder holder = new CoupondueHolder(view, presenter);
        return holder;
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View footerView) {
            super(footerView);
            FrameLayout frameLayout = (FrameLayout) footerView;
        }
    }

    /**
     * Instead of a single removal notice, the whole list is refreshed after the footer is dropped.
     */
    public void removeFooter(){
        this.footerView=null;
        notifyDataSetChanged();
    }

}
