/*
 * Binds the card-code entry row. initView caches the code input, the exchange button and the clear
 * icon from a CardExchangeView, and bindHolder attaches the watcher and click listeners that act
 * on them. The three view fields are package-private so those listener classes can reach them.
 */
package com.torbedor.iReader.common.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbedor.iReader.common.model.CardExchangeData;
import com.torbedor.iReader.common.view.CardExchangeView;
import com.torbedor.iReader.ui.presenter.BasePresenter;

public final class CardExchangeViewHolder extends BaseViewHolder {
    TextView exchangeTv;
    EditText editText;
    ImageView clearIcon;
    private ExchangeTextWatcher textWatcher;
    public CardExchangeViewHolder(Context context, BasePresenter presenter) {
        super(new CardExchangeView(context), presenter);
    }

    @Override
    protected final void initView(View view) {
        super.initView(view);
        CardExchangeView exchangeView = (CardExchangeView) view;
        exchangeTv = exchangeView.mExchangeTv;
        editText = exchangeView.mEditText;
        clearIcon = exchangeView.mIvClear;
    }

    public final void bindHolder(CardExchangeData data, int viewType, int position) {
        // The watcher is added only on the first bind, because addTextChangedListener stacks
        // listeners and a reused holder would otherwise fire several. The click listeners are
        // simply replaced on each bind.
        if (textWatcher == null) {
            textWatcher = new ExchangeTextWatcher(this);
            editText.addTextChangedListener(textWatcher);
        }
        clearIcon.setOnClickListener(new ClearInputClickListener(this));
        exchangeTv.setOnClickListener(new ExchangeClickListener(this));
    }
}
