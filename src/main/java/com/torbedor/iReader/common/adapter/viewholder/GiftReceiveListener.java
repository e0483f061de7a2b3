/*
 * Handles the receive-button click for one not-yet-received gift item: it logs a "receive" click
 * event with the presenter's card extras, then asks the presenter to receive the package at the
 * item's position in the not-received list.
 */
package com.torbedor.iReader.common.adapter.viewholder;

import androidx.collection.ArrayMap;

import com.torbedor.iReader.common.presenter.FeedBackPresenter;
import com.torbedor.iReader.common.model.GiftData;
import com.torbedor.iReader.common.view.ButtonListener;

final class GiftReceiveListener implements ButtonListener {

    private GiftNoRecvHolder holder;

    private GiftData.Item item;
    private GiftData data;

    GiftReceiveListener(GiftNoRecvHolder holder, GiftData.Item item, GiftData data) {
        this.holder = holder;
        this.item = item;
        this.data = data;
    }

    @Override
    public final void onclick() {
        // Any other presenter type makes the click do nothing.
        if (holder.presenter instanceof FeedBackPresenter) {
            ArrayMap<String, String> extParams = ((FeedBackPresenter) holder.presenter).cardExt();
            ((FeedBackPresenter) holder.presenter).cardClickEvent("receive", String.valueOf(item.userGiftId), item.name, "", "", extParams);
            // Without a not-received list the click event is still logged, but no receive request
            // is made.
            if (data.getNotReceive() == null) {
                return;
            }
            ((FeedBackPresenter) holder.presenter).receivePackage(String.valueOf(item.userGiftId), item.book, data.getNotReceive().indexOf(item));
        }
    }
}
