/*
 * Runs the delayed resend scheduled by FeedBackDetailClickListener. It asks a CardActionHost
 * presenter to send the message again for the listener's position.
 */
package com.torbedor.iReader.common.adapter.viewholder;

import com.torbedor.iReader.common.feedback2.CardActionHost;

final class RetryRunnable implements Runnable {
    private FeedBackDetailClickListener listener;

    RetryRunnable(FeedBackDetailClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (!(listener.holder.presenter instanceof CardActionHost)) return;
        // Joins the first two messageId parts with ";", so parts "a" and "b" give "a;b"; messageId
        // must hold at least two entries.
        String messageKey = listener.item.messageId[0] + ";" + listener.item.messageId[1];
        // showType 0 resends with an empty path, and any other type resends with the item's
        // localPath.
        if (listener.item.showType == 0) {
            ((CardActionHost) listener.holder.presenter).sendMessage("", messageKey, true, listener.position);
        } else {
            ((CardActionHost) listener.holder.presenter).sendMessage(listener.item.localPath, messageKey, true, listener.position);
        }
    }
}
