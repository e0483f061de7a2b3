/*
 * Routes a tap to the holder's presenter by the load type fixed at construction.
 */
package com.torbedor.iReader.common.adapter.viewholder;

import android.view.View;

import com.torbedor.iReader.plugin.PluginRely;

class LevelGiftActionListener implements View.OnClickListener {
    final MyLevelGiftHolder holder;
    final int loadType;

    LevelGiftActionListener(MyLevelGiftHolder holder, int loadType) {
        this.holder = holder;
        this.loadType = loadType;
    }

    @Override
    public void onClick(View v) {
        if (PluginRely.inQuickClick()) {
            return;
        }
        // Type 1 calls loadGotPackages and type 2 calls loadNextPackages; any other value leaves
        // the click without effect.
        if (loadType == 1) {
            holder.presenter.loadGotPackages();
        } else if (loadType == 2) {
            holder.presenter.loadNextPackages();
        }
    }
}
