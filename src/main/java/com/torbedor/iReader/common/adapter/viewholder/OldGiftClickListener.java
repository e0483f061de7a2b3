/*
 * Forwards a tap to the holder's presenter as drawOldGift for the package captured at
 * construction, ignoring taps while PluginRely.inQuickClick() reports true.
 */
package com.torbedor.iReader.common.adapter.viewholder;

import android.view.View;

import com.torbedor.iReader.common.fetcher.mylevel.model.LevelPackagesModel;
import com.torbedor.iReader.plugin.PluginRely;

class OldGiftClickListener implements View.OnClickListener {
    final MyLevelGiftHolder holder;
    final LevelPackagesModel.PackageModel packageModel;

    /**
     * The listener holds the package object itself, so drawOldGift sees that object's state at tap
     * time.
     */
    OldGiftClickListener(MyLevelGiftHolder holder, LevelPackagesModel.PackageModel packageModel) {
        this.holder = holder;
        this.packageModel = packageModel;
    }

    @Override
    public void onClick(View v) {
        if (PluginRely.inQuickClick()) {
            return;
        }
        holder.presenter.drawOldGift(packageModel);
    }
}
