/*
 * Handles the receive button of one card-exchange item. Only when the holder's presenter is a
 * FeedBackPresenter does it request an exchange by the item's id, with the first argument false,
 * the item's index in data.body.data and its download JSON, and then log "receive". Under any
 * other presenter the click does nothing.
 */
package com.torbedor.iReader.common.adapter.viewholder;

import android.view.View;

import com.torbedor.iReader.common.presenter.FeedBackPresenter;
import com.torbedor.iReader.common.model.CardExchangeData;

final class CardReceiveClickListener implements View.OnClickListener {

    private CardExchangeItemViewHolder holder;
    private CardExchangeData.Item item;
    private CardExchangeData data;

    CardReceiveClickListener(CardExchangeItemViewHolder holder, CardExchangeData.Item item, CardExchangeData data) {
        this.holder = holder;
        this.item = item;
        this.data = data;
    }

    public final void onClick(View v) {
        // indexOf returns -1 when the item is no longer in the list.
        if (holder.presenter instanceof FeedBackPresenter) {
            ((FeedBackPresenter) holder.presenter).doExchange(false, item.id, null,
                    data.body.data.indexOf(item), item.getBookDownloadJson());
            ((FeedBackPresenter) holder.presenter).cardClickEvent("receive");
        }
    }

}
