/*
 * Shows one expired-coupon row. After the base bind, the data is cast to the overdue list bean,
 * and its title and expiry time are written into two text views looked up once in the constructor.
 */
package com.torbedor.iReader.common.adapter.viewholder;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.interfaces.StyleNameProvider;
import com.torbedor.iReader.common.model.entity.CouponOverdueBean;
import com.torbedor.iReader.ui.presenter.BasePresenter;

/**
 * @description: 过期优惠券 item
 */
public class CoupondueHolder extends BaseHolder {
    private TextView sumView;
    private TextView timeView;
    /**
     * The two text views are found once here, so each bind only sets text.
     */
    public CoupondueHolder(View itemView, BasePresenter presenter) {
        super(itemView,presenter);
        sumView= itemView.findViewById(R.id.tv_sum);
        timeView= itemView.findViewById(R.id.tv_time);
    }

    @Override
    public void bindHolder( StyleNameProvider data, int position) {
        super.bindHolder(data,position);
        // The cast needs the adapter to pass this bean type; any other StyleNameProvider throws
        // ClassCastException, while null just skips the updates.
        CouponOverdueBean.BodyBean.ListBean bean = (CouponOverdueBean.BodyBean.ListBean)data;
        if (bean!=null){
            sumView.setTypeface(Typeface.DEFAULT_BOLD);
            sumView.setText(bean.getTitle());
            timeView.setText(bean.getExpireTime());
        }
    }
}
