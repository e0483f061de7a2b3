/*
 * Handles the receive button on one unclaimed gift. With a FeedBackPresenter it first logs a
 * "receive" card click, carrying the gift id, the name and the presenter's card extension map. It
 * then asks the presenter to receive the package, passing the gift id, the book and the item's
 * index in the not-received list.
 */
package com.torbedor.iReader.common.adapter.viewholder;

import androidx.collection.ArrayMap;

import com.torbedor.iReader.common.presenter.FeedBackPresenter;
import com.torbedor.iReader.common.model.GiftData;
import com.torbedor.iReader.common.view.ButtonListener;

final class GiftNoRecvButtonListener implements ButtonListener {

    private GiftData.Item item;
    private GiftData        data;
    private GiftNoRecvHolder holder;

    GiftNoRecvButtonListener(GiftNoRecvHolder holder,
            GiftData.Item item,
            GiftData data) {
        this.holder = holder;
        this.item   = item;
        this.data   = data;
    }

    @Override
    public final void onclick() {
        if (holder.presenter instanceof FeedBackPresenter) {
            // The event is logged before the null check below, so it is reported even when the
            // receive call is skipped.
            ArrayMap arrayMap = ((FeedBackPresenter) holder.presenter).cardExt();
            ((FeedBackPresenter) holder.presenter).cardClickEvent("receive",
                    String.valueOf(item.userGiftId),
                    item.name, "","" , arrayMap);
            // indexOf finds the item by equals and gives -1 when the item is not in the list. When
            // the list is null, receivePackage is not called at all.
            if (data.getNotReceive() != null) {
                ((FeedBackPresenter) holder.presenter).receivePackage(String.valueOf(item.userGiftId),
                        item.book, data.getNotReceive().indexOf(item)
                );
            }
        }
    }

}
