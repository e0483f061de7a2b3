/*
 * Shows the package model's level as a toast when the view is tapped, doing nothing while
 * PluginRely.inQuickClick() reports true.
 */
package com.torbedor.iReader.common.adapter.viewholder;

import android.view.View;

import com.torbedor.iReader.common.fetcher.mylevel.model.LevelPackagesModel;
import com.torbedor.iReader.plugin.PluginRely;

class LevelToastClickListener implements View.OnClickListener {
    final LevelPackagesModel.PackageModel packageModel;

    LevelToastClickListener(MyLevelGiftHolder.GiftItemView holder, LevelPackagesModel.PackageModel packageModel) {
        this.packageModel = packageModel;
    }

    @Override
    public void onClick(View v) {
        if (PluginRely.inQuickClick()) {
            return;
        }
        // Appending an empty string turns the level into the text that showToast receives.
        PluginRely.showToast(packageModel.level + "");
    }
}
