/*
 * Handles a tap on one gift of a level package by passing the gift and its package to the item
 * view's presenter. It chooses between book selection and a direct draw based on the gift type.
 */
package com.torbedor.iReader.common.adapter.viewholder;

import android.view.View;

import com.torbedor.iReader.common.fetcher.mylevel.model.LevelPackagesModel;
import com.torbedor.iReader.plugin.PluginRely;

class NewGiftClickListener implements View.OnClickListener {
    final MyLevelGiftHolder.GiftItemView giftItemView;
    final LevelPackagesModel.PackageModel.LevelGiftModel giftModel;
    final LevelPackagesModel.PackageModel packageModel;

    NewGiftClickListener(MyLevelGiftHolder.GiftItemView giftItemView, LevelPackagesModel.PackageModel.LevelGiftModel giftModel, LevelPackagesModel.PackageModel packageModel) {

        this.giftItemView = giftItemView;
        this.giftModel = giftModel;
        this.packageModel = packageModel;
    }

    @Override
    public void onClick(View v) {
        if (PluginRely.inQuickClick()) {
            return;
        }
        // Only the exact giftType "choose_book" goes to chooseBooks with the package id. Every
        // other type, null included, goes to drawNewGift, because the literal is the receiver of
        // equals.
        if ("choose_book".equals(giftModel.giftType)) {
            giftItemView.presenter.chooseBooks(packageModel.packId, giftModel);
        }
        else {
            giftItemView.presenter.drawNewGift(packageModel, giftModel);
        }
    }
}
