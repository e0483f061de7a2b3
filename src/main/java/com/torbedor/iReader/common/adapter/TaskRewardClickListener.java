/*
 * Click handler for a task row's reward action that forwards the task and the row's position to
 * the holder's presenter, ignoring taps that PluginRely reports as too quick.
 */
package com.torbedor.iReader.common.adapter;

import android.view.View;

import com.torbedor.iReader.common.fetcher.mylevel.model.TaskItem;
import com.torbedor.iReader.plugin.PluginRely;

class TaskRewardClickListener implements View.OnClickListener {

    final MyLevelAdapter.TaskViewHolder holder;

    final TaskItem item;

    TaskRewardClickListener(MyLevelAdapter.TaskViewHolder holder, TaskItem item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        if (PluginRely.inQuickClick()) {
            return;
        }
        // The position is read at click time, so it follows later list moves; RecyclerView gives
        // NO_POSITION (-1) if the holder is no longer bound.
        holder.presenter.drawTaskReward(item, holder.getAdapterPosition());
    }
}
