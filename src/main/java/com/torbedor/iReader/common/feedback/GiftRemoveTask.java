/*
 * On the UI thread, removes a claimed gift from the not-received list of the presenter's GiftData,
 * then notifies the view, shows a success toast and refreshes.
 */
package com.torbedor.iReader.common.feedback;

import com.torbedor.iReader.common.model.GiftData;
import com.torbedor.iReader.plugin.PluginRely;

import java.util.List;

final class GiftRemoveTask implements Runnable {
    private GiftHttpListener giftHttpListener;

    GiftRemoveTask(GiftHttpListener giftHttpListener) {
        this.giftHttpListener = giftHttpListener;
    }

    @Override
    public final void run() {
        // The cast relies on GiftHttpListener posting this task only when data is GiftData.
        List<GiftData.Item> notReceive = ((GiftData) giftHttpListener.presenter.data).getNotReceive();
        if (notReceive != null) {
            int count = notReceive.size();
            // Only positions 0 to count-1 act; e.g. with 3 items, position 3 does nothing, with no
            // toast and no refresh. The view index is position + 1.
            if (giftHttpListener.position >= 0 && giftHttpListener.position <= count - 1) {
                notReceive.remove(giftHttpListener.position);
                giftHttpListener.presenter.getView().notifyItemRemoved(giftHttpListener.position + 1);
                PluginRely.showToast("领取成功");
                giftHttpListener.presenter.refresh();
            }
        }
    }
}
