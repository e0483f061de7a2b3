/*
 * Starts payment for a welfare item: it records the item on the host, reads which pay channels the
 * item's recharge type allows, and then requests pay info for a single channel, opens the pay
 * dialog to choose among several, or toasts that none is supported.
 */
package com.torbedor.iReader.common.feedback2;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.fragment.MultiShapeHolderFragment;
import com.torbedor.iReader.common.model.WelfareData;
import com.torbedor.iReader.plugin.PluginRely;

import java.util.ArrayList;
import java.util.List;

final class ItemPayRunnable implements Runnable {
    private CardActionHost host;
    private WelfareData.Item item;

    ItemPayRunnable(CardActionHost host, WelfareData.Item item) {
        this.host = host;
        this.item = item;
    }

    @Override
    public void run() {
        if (item == null) {
            // A null item clears any earlier pay item and stops here.
            host.payItem = null;
            return;
        }
        host.payItem = item;

        String type = host.payItem.rechargeType;
        List<String> payList = new ArrayList<>();
        // These are substring tests, so a type such as "28,1" yields weixin and alipay and leads
        // to the dialog.
        if (type.contains("28")) {
            payList.add("weixin");
        }
        if (type.contains("39")) {
            payList.add("qqwallet");
        }
        if (type.contains("1")) {
            payList.add("alipay");
        }
        if (payList.size() == 1) {
            host.requestPayInfo(payList.get(0));
        } else if (payList.size() > 1) {
            // 显示支付框， 获取支付
            ((MultiShapeHolderFragment)host.getView()).showPayDialog(type);
        } else {
            PluginRely.showToast(R.string.not_supported_platform);
        }
    }
}
