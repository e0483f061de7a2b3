/*
 * Handles the receive button on a not-yet-received gift row. With a FeedBackPresenter, it first
 * logs a "receive" card click carrying the presenter's extra card fields. It then asks the
 * presenter to receive the package, passing the gift's user id, its book and its index in the
 * not-received list.
 */
package com.torbedor.iReader.common.adapter.viewholder;

import androidx.collection.ArrayMap;

import com.torbedor.iReader.common.model.GiftData;
import com.torbedor.iReader.common.presenter.FeedBackPresenter;
import com.torbedor.iReader.common.view.ButtonListener;

final class GiftNoRecvListener implements ButtonListener {

    private GiftNoRecvHolder holder;

    private GiftData.Item item;

    private GiftData data;

    GiftNoRecvListener(GiftNoRecvHolder holder, GiftData.Item item, GiftData data) {
        this.holder = holder;
        this.item = item;
        this.data = data;
    }

    @Override
    public final void onclick() {
        if (holder.presenter instanceof FeedBackPresenter) {
            ArrayMap<String, String> ext = ((FeedBackPresenter) holder.presenter).cardExt();
            ((FeedBackPresenter)holder.presenter).cardClickEvent("receive", String.valueOf(item.userGiftId), item.name, "", "", ext);
            // Without a not-received list, only the click is logged; indexOf yields -1 if the item
            // is missing from it.
            if (data.getNotReceive() != null)
                ((FeedBackPresenter)holder.presenter).receivePackage(String.valueOf(item.userGiftId), item.book, data.getNotReceive().indexOf(item));
        }
    }
}
