package com.torbedor.iReader.common.adapter.viewholder;

import android.view.View;

import com.torbedor.iReader.common.fetcher.mylevel.model.LevelPackagesModel;
import com.torbedor.iReader.plugin.PluginRely;

class NewGiftClickListener implements View.OnClickListener {
    final MyLevelGiftHolder.GiftItemView presenter;
    final LevelPackagesModel.PackageModel.LevelGiftModel giftModel;
    final LevelPackagesModel.PackageModel packageModel;

    NewGiftClickListener(MyLevelGiftHolder.GiftItemView presenter, LevelPackagesModel.PackageModel.LevelGiftModel giftModel, LevelPackagesModel.PackageModel packageModel) {

        this.presenter = presenter;
        this.giftModel = giftModel;
        this.packageModel = packageModel;
    }

    @Override
    public void onClick(View v) {
        if (PluginRely.inQuickClick()) {
            return;
        }
        if ("choose_book".equals(giftModel.giftType)) {
            presenter.presenter.chooseBooks(packageModel.packId, giftModel);
        }
        else {
            presenter.presenter.drawNewGift(packageModel, giftModel);
        }
    }
}
