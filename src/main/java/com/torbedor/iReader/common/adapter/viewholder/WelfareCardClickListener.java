/*
 * Handles a tap on a welfare card when the presenter is a FeedBackPresenter. It logs
 * "welfare_card" first, then either shows the tip_welfare_out_of_time toast or asks the presenter
 * to use the card.
 */
package com.torbedor.iReader.common.adapter.viewholder;

import android.view.View;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.presenter.FeedBackPresenter;
import com.torbedor.iReader.common.model.WelfareData;
import com.torbedor.iReader.plugin.PluginRely;

final class WelfareCardClickListener implements View.OnClickListener {

    private WelfareHolder holder;
    private WelfareData.Item item;

    WelfareCardClickListener(WelfareHolder holder, WelfareData.Item item) {
        this.holder = holder;
        this.item = item;
    }

    public final void onClick(View v) {
        if (holder.presenter instanceof FeedBackPresenter) {
            ((FeedBackPresenter) holder.presenter).cardClickEvent("welfare_card");

            // Items whose getIsInvalid is "4" get the toast, and every other value, null included,
            // goes to useWelfareCard. The event is logged in both cases.
            if ("4".equals(item.getIsInvalid())) {
                PluginRely.showToast(R.string.tip_welfare_out_of_time);
            } else {
                ((FeedBackPresenter) holder.presenter).useWelfareCard(item);
            }
        }
    }
}
