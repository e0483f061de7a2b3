/*
 * Chooses how to pay for a welfare item. It stores the item on the presenter, then splits
 * rechargeType on commas. A single non-empty entry requests pay info with rechargeTypeStr right
 * away. Otherwise the known channel ids are mapped to names: one match requests that channel,
 * several open the pay dialog, and none shows a not-supported toast.
 */
package com.torbedor.iReader.common.feedback;

import android.text.TextUtils;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.model.WelfareData;
import com.torbedor.iReader.plugin.PluginRely;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class PayChannelTask implements Runnable {
    private WelfareData.Item p_welfareItem;
    private FeedBackPresenter presenter;

    PayChannelTask(FeedBackPresenter feedBackPresenter, WelfareData.Item con_item) {
        presenter = feedBackPresenter;
        p_welfareItem = con_item;
    }

    @Override
    public final void run() {
        if (p_welfareItem == null) {
            // A null item only clears the presenter's current item.
            presenter.welfareItem = null;
        } else {
            presenter.welfareItem = p_welfareItem;
            List<String> payChnelList = Arrays.asList(presenter.welfareItem.rechargeType.split(","));
            // e.g. "28" gives one entry and goes straight to rechargeTypeStr, while "28,1" gives
            // two and is mapped below; an empty rechargeType splits to one empty entry, finds no
            // channel and shows the toast.
            if (payChnelList.size() == 1 && !TextUtils.isEmpty(payChnelList.get(0))) {
                presenter.requestPayInfo(presenter.welfareItem.rechargeTypeStr);
            } else {
                List<String> nameList = new ArrayList();
                // Ids map 28 to weixin, 39 to qqwallet and 1 to alipay; other ids are ignored, so
                // "28,99" still pays through weixin directly.
                if (payChnelList.contains("28")) {
                    nameList.add("weixin");
                }
                if (payChnelList.contains("39")) {
                    nameList.add("qqwallet");
                }
                if (payChnelList.contains("1")) {
                    nameList.add("alipay");
                }

                if (nameList.size() == 1) {
                    presenter.requestPayInfo(nameList.get(0));
                } else if (nameList.size() > 1) {
                    presenter.getView().showPayDialog(presenter.welfareItem.rechargeType);
                } else {//当前无支持支付渠道
                    PluginRely.showToast(R.string.not_supported_platform);
                }
            }
        }
    }
}
