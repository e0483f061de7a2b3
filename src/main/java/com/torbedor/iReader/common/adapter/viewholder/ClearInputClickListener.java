package com.torbedor.iReader.common.adapter.viewholder;

import android.view.View;

/**
 * Clear icon of the exchange input row: empties the typed code.
 */
final class ClearInputClickListener implements View.OnClickListener {
    private CardExchangeViewHolder holder;

    ClearInputClickListener(CardExchangeViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        holder.editText.setText("");
    }
}
