/*
 * Loads the coupons that can be used for one order and shows them in CouponListFragment. onCreate
 * reads order_id and coupon_code from the fragment's arguments, creates the fetcher and starts the
 * load. couponListener then fills the view, shows an error, or closes the fragment and returns a
 * refresh request to its caller.
 */
package com.torbedor.bookstore4.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.torbedor.bookstore4.fetcher.CouponListFetcher;
import com.torbedor.bookstore4.model.CouponToPay;
import com.torbedor.bookstore4.ui.fragment.CouponListFragment;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;

import java.util.List;

public class CouponListPresenter extends FragmentPresenter<CouponListFragment> {
    private CouponListFetcher fetcher;
    private String orderId;
    private String couponCode;

    private CouponListFetcher.CouponListListener couponListener = new CouponListFetcher.CouponListListener() {
        @Override
        public void onSuccess(boolean cache, int status, List<CouponToPay.BodyBean.Coupon> data, Object... obj) {
            // Results can arrive after the fragment is gone, so each callback returns early when
            // no view is attached.
            if(!isViewAttached()){
                return;
            }
            getView().updateView(data, couponCode);
        }

        @Override
        public void onFail(boolean cache, int status, String msg, Object... obj) {
            if(!isViewAttached()){
                return;
            }
            getView().showErrorView();
        }

        @Override
        public void needsSubmitOrderAgain() {
            if(!isViewAttached()){
                return;
            }
            //刷新订单
            Intent intent = new Intent();
            // Returned with RESULT_OK so that the opener can reload the order before this fragment
            // is dismissed.
            intent.putExtra("refresh_order", true);
            getView().setResult(Activity.RESULT_OK, intent);
            getView().dismiss();
        }
    };

    public CouponListPresenter(CouponListFragment mainView) {
        super(mainView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, orderId and couponCode stay null, and the load still starts with a
        // null order id.
        if(getView() != null && getView().getArguments() != null){
            orderId = getView().getArguments().getString("order_id");
            couponCode = getView().getArguments().getString("coupon_code");
        }
        fetcher = new CouponListFetcher(couponListener);
        fetcher.loadCouponList(orderId);
    }

}
