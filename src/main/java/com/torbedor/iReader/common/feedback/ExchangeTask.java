/*
 * Lets an exchange be started later or from another thread, with every argument fixed when the
 * task is built.
 */
package com.torbedor.iReader.common.feedback;

import android.widget.EditText;
import com.torbedor.iReader.common.presenter.FeedBackPresenter;

/**
 * Runnable that calls presenter.doExchange with the flag, id, EditText, position and command
 * captured at construction.
 */
final class ExchangeTask implements Runnable {
    private boolean isExchange;
    private String exchangeId;
    private EditText editText;
    private FeedBackPresenter presenter;
    private int itemPosition;
    private String command;

    ExchangeTask(FeedBackPresenter feedBackPresenter, boolean exchange, String exchangeId, EditText et, int position, String command) {
        presenter = feedBackPresenter;
        isExchange = exchange;
        this.exchangeId = exchangeId;
        editText = et;
        itemPosition = position;
        this.command = command;
    }

    @Override
    public final void run() {
        // Nothing is checked before the call; the view may have detached by the time this runs.
        presenter.doExchange(isExchange, exchangeId, editText, itemPosition, command);
    }
}
