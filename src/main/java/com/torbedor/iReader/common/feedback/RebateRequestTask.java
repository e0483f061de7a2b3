/*
 * Starts a rebate request. It shows the refresh indicator if the view exists, signs the act=rebate
 * parameters and sends them to CARD_URL. The RebateHttpListener keeps this task, so it can reach
 * the position and presenter.
 */
package com.torbedor.iReader.common.feedback;

import com.torbedor.iReader.common.util.AppUtil;
import com.torbedor.iReader.common.util.HelpUrls;
import com.torbedor.iReader.plugin.PluginRely;

import java.util.HashMap;
import java.util.Map;

final class RebateRequestTask implements Runnable {
    final int position;
    final FeedBackPresenter presenter;

    RebateRequestTask(FeedBackPresenter feedBackPresenter, int _position) {
        presenter = feedBackPresenter;
        position = _position;
    }

    @Override
    public final void run() {
        if (presenter.getView() != null) {
            presenter.getView().setRefreshing(true);
        }
        Map<String, String> params = new HashMap();
        params.put("act", "rebate");
        AppUtil.addSignParam(params);
        PluginRely.getUrlString(false, HelpUrls.CARD_URL + AppUtil.getUrledParamStr(params, ""), new RebateHttpListener(RebateRequestTask.this), null, new Object[0]);
    }
}
