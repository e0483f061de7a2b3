/*
 * Presenter for a reading-money fragment. onCreate creates a ReadMoneyFetcher only when a view
 * exists, and getData forwards to it with the fixed type "yuebing", so getData needs onCreate
 * first. loadUrl opens URLs through the plugin's activity-or-fragment router. On app versions
 * below 680, http or https URLs containing "launch=outside" go to an external ACTION_VIEW handler
 * instead.
 */
package com.torbedor.iReader.common.presenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.torbedor.iReader.common.fetcher.ReadMoneyFetcher;
import com.torbedor.iReader.common.fragment.ReadMoneyFragment;
import com.torbedor.iReader.common.util.CommonUtil;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;

public class ReadMoneyPresenter extends FragmentPresenter<ReadMoneyFragment> {
    private ReadMoneyFetcher moneyFetcher;

    public ReadMoneyPresenter(ReadMoneyFragment view) {
        super(view);
    }

    public void getData(boolean hasMorePages, String category, String tab) {
        moneyFetcher.getData(hasMorePages, "yuebing", category, tab);
    }
    public void loadUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Removes every space, not only leading and trailing ones; e.g. "a b" becomes "ab".
        url = url.replace(" ", "");

        //680版本之前部分url直接跳外部浏览器
        if (CommonUtil.getVersionCode() < 680) {
            Activity activity = getView().getActivity();
            boolean isJump = false;
            if (url != null && (url.startsWith("http://") || url.startsWith("https://"))
                    && url.toLowerCase().contains("launch=outside")) {
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    if (activity != null) {
                        activity.startActivity(intent);
                    }

                    // Set even when the activity is null, so nothing opens in that case.
                    isJump = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (isJump) {
                return;
            }
        }

        if (getView() != null && getView().getActivity() != null) {
            PluginRely.startActivityOrFragment(getView().getActivity(), PluginRely.appendURLParam(url), null);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (getView() != null) {
            moneyFetcher = new ReadMoneyFetcher(this);
        }
    }
}
