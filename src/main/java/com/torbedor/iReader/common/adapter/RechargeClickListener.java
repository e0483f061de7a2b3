/*
 * Click handler that ignores rapid repeat clicks via PluginRely.inQuickClick, then asks the
 * holder's presenter to start a recharge for the bound item; no adapter position is passed.
 */
package com.torbedor.iReader.common.adapter;

import android.view.View;

import com.torbedor.iReader.common.fetcher.mylevel.model.TaskItem;
import com.torbedor.iReader.plugin.PluginRely;

class RechargeClickListener implements View.OnClickListener {
    final MyLevelAdapter.TaskViewHolder holder;
    final TaskItem item;

    RechargeClickListener(MyLevelAdapter.TaskViewHolder holder, TaskItem item) {

        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        if (PluginRely.inQuickClick()) return;
        holder.presenter.doRecharge(item);
    }
}
