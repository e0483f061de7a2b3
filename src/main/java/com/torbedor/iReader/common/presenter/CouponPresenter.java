/*
 * Links a coupon fragment to a ReadMoneyFetcher and opens coupon links. Data requests go straight
 * to the fetcher, which exists only if onCreate ran with a view present. loadUrl sends some links
 * to an outside viewer and the rest through PluginRely.
 */
package com.torbedor.iReader.common.presenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.torbedor.iReader.common.fetcher.ReadMoneyFetcher;
import com.torbedor.iReader.common.fragment.CouponFragment;
import com.torbedor.iReader.common.util.CommonUtil;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;

public class CouponPresenter extends FragmentPresenter<CouponFragment> {
    private ReadMoneyFetcher fetcher;

    public CouponPresenter(CouponFragment view) {
        super(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (getView() != null) {
            fetcher = new ReadMoneyFetcher(this);
        }
    }

    public void getData(boolean hasMorePages, String category, String tab) {
        // The type is always "voucher"; category and tab pass through as strings.
        fetcher.getData(hasMorePages, "voucher", category, tab);
    }

    public void loadCouponOverdueData(boolean hasMore) {
        fetcher.loadCouponOverdueData(hasMore);
    }

    public void loadUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Every space is removed before the prefix and launch=outside checks.
        String desURL = url.replace(" ", "");
        if (CommonUtil.getVersionCode() < 680) {
            Activity activity = mView.getActivity();
            boolean isJump = false;
            if (desURL != null && (desURL.startsWith("http://") || desURL.startsWith("https://")) && desURL.toLowerCase().contains("launch=outside")) {
                try {
                    Uri uri = Uri.parse(desURL);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    if (activity != null) {
                        activity.startActivity(intent);
                    }
                    // Set even when there is no activity, so such a link is then not opened in-app
                    // either.
                    isJump = true;
                } catch (Exception e) {
                    // A failure here leaves isJump false, so the link falls through to the in-app
                    // route.
                    e.printStackTrace();
                }
            }
            if (isJump) {
                return;
            }
        }
         if(getView()!=null&&getView().getActivity()!=null){
        PluginRely.startActivityOrFragment(getView().getActivity(),
                PluginRely.appendURLParam(desURL),null);
         }
    }
}
