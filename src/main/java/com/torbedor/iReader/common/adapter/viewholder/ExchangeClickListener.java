/*
 * Submits the exchange code typed into the holder's edit text. It passes true, the code string,
 * the edit text itself, position 0 and an empty download JSON to a FeedBackPresenter's doExchange,
 * then logs "change".
 */
package com.torbedor.iReader.common.adapter.viewholder;

import android.text.TextUtils;
import android.view.View;

import com.torbedor.iReader.common.presenter.FeedBackPresenter;

final class ExchangeClickListener implements View.OnClickListener {

    private CardExchangeViewHolder holder;

    ExchangeClickListener(CardExchangeViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        // Empty input skips both the exchange and the log.
        if (!TextUtils.isEmpty(holder.editText.getText())) {
            if (holder.presenter instanceof FeedBackPresenter) {
                ((FeedBackPresenter) holder.presenter).doExchange(true,
                        holder.editText.getText().toString(), holder.editText, 0, "");
                ((FeedBackPresenter) holder.presenter).cardClickEvent("change");
            }
        }
    }

}
