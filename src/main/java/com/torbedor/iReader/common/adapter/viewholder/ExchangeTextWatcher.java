/*
 * Keeps the exchange button and the clear icon in step with the card-code input after each edit.
 */
package com.torbedor.iReader.common.adapter.viewholder;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class ExchangeTextWatcher implements TextWatcher {
    private CardExchangeViewHolder holder;

    ExchangeTextWatcher(CardExchangeViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Text counts as present only after trimming. "ab" gives full opacity, an enabled button
        // and a visible clear icon, while "   " or empty text gives 0.5 opacity, a disabled button
        // and a hidden clear icon.
        holder.exchangeTv.setAlpha(s != null && s.toString().trim().length() > 0 ? 1.0f : 0.5f);
        holder.exchangeTv.setEnabled(s != null && s.toString().trim().length() > 0);
        holder.clearIcon.setVisibility(s != null && s.toString().trim().length() > 0 ? View.VISIBLE : View.GONE);
    }
}
