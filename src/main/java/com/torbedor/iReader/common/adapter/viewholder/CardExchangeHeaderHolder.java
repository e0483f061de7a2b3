/*
 * Binds the header of a card-exchange list: an input field, a clear button and an exchange button
 * wired to a FeedBackPresenter. Each bind attaches a TextWatcher that enables and shows the
 * controls from the trimmed input, a clear action that empties the field, and an exchange action
 * that sends the raw text to the presenter and then logs a click event. initView collects the
 * three views from the CardExchangeView built in the constructor.
 */
package com.torbedor.iReader.common.adapter.viewholder;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbedor.iReader.common.model.CardExchangeData;
import com.torbedor.iReader.common.presenter.FeedBackPresenter;
import com.torbedor.iReader.common.view.CardExchangeView;
import com.torbedor.iReader.ui.presenter.BasePresenter;

public class CardExchangeHeaderHolder extends BaseHolder {

    private TextView exchangeButton;

    private EditText editText;

    private ImageView clearButton;

    private TextWatcher textWatcher;

    public CardExchangeHeaderHolder(Context context, BasePresenter presenter) {
        super(new CardExchangeView(context), presenter);
    }

    /**
     * Each call replaces the TextWatcher and both click listeners. The watcher from the
     * previous bind is removed from the field.
     */
    public void bindHolder(CardExchangeData card, int category, int position) {
        // Without this removal each rebind would stack another watcher on the same field and run
        // every one of them per keystroke.
        if (textWatcher != null) {
            editText.removeTextChangedListener(textWatcher);
        }
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming means input of only spaces counts as empty; for example "  " gives
                // alpha 0.5 and a disabled button, while " a " enables it.
                exchangeButton.setAlpha(s != null && s.toString().trim().length() > 0 ? 1.0f : 0.5f);
                exchangeButton.setEnabled(s != null && s.toString().trim().length() > 0);
                // Clear is shown for the same condition that enables the exchange button and
                // hidden otherwise.
                clearButton.setVisibility(s == null || s.toString().trim().length() <= 0 ? View.GONE : View.VISIBLE);
            }
        };
        editText.addTextChangedListener(textWatcher);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the text triggers the watcher, which then disables the exchange button
                // and hides the clear button.
                editText.setText("");
            }
        });
        exchangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This check is on the untrimmed text, so space-only input would pass it; the
                // watcher keeps the button disabled in that case.
                if (TextUtils.isEmpty(editText.getText())) {
                    return;
                }
                // The exchange request goes first and the "change" click event is logged after it;
                // other presenter types make the tap do nothing.
                if (presenter instanceof FeedBackPresenter) {
                    ((FeedBackPresenter) presenter).doExchange(true, editText.getText().toString(), editText, 0, "");
                    ((FeedBackPresenter) presenter).cardClickEvent("change");
                }
            }
        });
    }

    @Override
    protected void initView(View view) {
        CardExchangeView header = (CardExchangeView) view;
        exchangeButton = header.mExchangeTv;
        editText = header.mEditText;
        clearButton = header.mIvClear;
    }

}
