package com.torbedor.iReader.common.adapter.viewholder;

import android.view.View;

import com.torbedor.iReader.plugin.PluginRely;

class LevelGiftActionListener implements View.OnClickListener {
    final MyLevelGiftHolder holder;
    final int action;

    LevelGiftActionListener(MyLevelGiftHolder holder, int action) {
        this.holder = holder;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        if (PluginRely.inQuickClick()) {
            return;
        }
        if (action == 1) {
            holder.presenter.loadGotPackages();
        } else if (action == 2) {
            holder.presenter.loadNextPackages();
        }
    }
}
