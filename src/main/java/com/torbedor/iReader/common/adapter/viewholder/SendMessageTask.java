/*
 * Resends a failed feedback message when the posted task runs after a retry tap. It joins the
 * item's first two message-id parts with ";" and calls FeedBackPresenter.sendMessage with true and
 * the stored position. The path argument is "" for text messages and the item's local path for any
 * other show type.
 */
package com.torbedor.iReader.common.adapter.viewholder;

import com.torbedor.iReader.common.presenter.FeedBackPresenter;
import com.torbedor.iReader.ui.presenter.BasePresenter;

class SendMessageTask implements Runnable {

    final FeedBackClickListener listener;

    SendMessageTask(FeedBackClickListener listener){
        this.listener = listener;
    }

    @Override
    public void run() {
        BasePresenter presenter = listener.holder.presenter;
        if (presenter instanceof FeedBackPresenter) {
            // Parts "12" and "34" give "12;34"; messageId must hold at least two entries or this
            // throws.
            String feedbackId = listener.item.messageId[0] + ";" + listener.item.messageId[1];

            // Only show type 0 sends without a path; images and any other type pass localPath.
            if (listener.item.showType == 0) {
                 ((FeedBackPresenter) listener.holder.presenter).sendMessage("", feedbackId, true, listener.position);
            } else {
                 ((FeedBackPresenter) listener.holder.presenter).sendMessage(listener.item.localPath, feedbackId, true, listener.position);
            }
        }
    }
}
