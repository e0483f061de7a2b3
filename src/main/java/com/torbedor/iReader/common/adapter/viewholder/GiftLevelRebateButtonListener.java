/*
 * Button callback for a gift level rebate. It calls getLevelRebate with the position captured when
 * the listener was created, but only when the holder's presenter is a FeedBackPresenter.
 */
package com.torbedor.iReader.common.adapter.viewholder;

import com.torbedor.iReader.common.presenter.FeedBackPresenter;
import com.torbedor.iReader.common.view.ButtonListener;

final class GiftLevelRebateButtonListener implements ButtonListener {

    private int position;
    private GiftLevelRebateHolder holder;

    GiftLevelRebateButtonListener(GiftLevelRebateHolder holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public final void onclick() {
        if (holder.presenter instanceof FeedBackPresenter) {
            ((FeedBackPresenter)holder.presenter).getLevelRebate(position);
        }
    }

}
