/*
 * Runs after the 500 ms delay that FeedBackItemClickListener posts on retry, and resends the
 * item's message through FeedBackPresenter with true and the listener's position. It does nothing
 * when the presenter is of another type.
 */
package com.torbedor.iReader.common.adapter.viewholder;

import com.torbedor.iReader.common.presenter.FeedBackPresenter;

final class ResendRunnable
    implements Runnable
{

    private FeedBackItemClickListener listener;

    ResendRunnable(FeedBackItemClickListener listener)
    {
        this.listener = listener;
    }

    @Override
    public final void run()
    {
        if(listener.holder.presenter instanceof FeedBackPresenter)
        {
            // The first two messageId entries are joined with ";", so {12, 34} gives "12;34";
            // messageId must hold at least two entries.
            String messageKey = (new StringBuilder()).append(listener.item.messageId[0]).append(";").append(listener.item.messageId[1]).toString();
            // Show type 0 resends with an empty path, and any other show type passes the item's
            // localPath.
            if(listener.item.showType == 0)
            {
                ((FeedBackPresenter)listener.holder.presenter).sendMessage("", messageKey, true, listener.position);
            } else
            {
                ((FeedBackPresenter)listener.holder.presenter).sendMessage(listener.item.localPath, messageKey, true, listener.position);
            }
        }
    }
}
