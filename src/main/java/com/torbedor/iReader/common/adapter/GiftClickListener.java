/*
 * Click handler that ignores rapid repeat clicks via PluginRely.inQuickClick, then asks the
 * holder's presenter to run the gift task for the bound item at the holder's current adapter
 * position.
 */
package com.torbedor.iReader.common.adapter;

import android.view.View;

import com.torbedor.iReader.common.fetcher.mylevel.model.TaskItem;
import com.torbedor.iReader.plugin.PluginRely;

class GiftClickListener implements View.OnClickListener {
    final MyLevelAdapter.TaskViewHolder holder;
    final TaskItem item;

    GiftClickListener(MyLevelAdapter.TaskViewHolder holder, TaskItem item) {

        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        if (PluginRely.inQuickClick()) return;
        holder.presenter.doGiftTask(item, holder.getAdapterPosition());
    }
}
