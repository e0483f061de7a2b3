/*
 * Button handler for a gift level rebate row that calls getLevelRebate on a FeedBackPresenter with
 * the row position. Other presenter types ignore the click.
 */
package com.torbedor.iReader.common.adapter.viewholder;

import com.torbedor.iReader.common.presenter.FeedBackPresenter;
import com.torbedor.iReader.common.view.ButtonListener;

final class GiftLevelRebateListener implements ButtonListener {

    private GiftLevelRebateHolder holder;

    /**
     * Captured once at construction, not read again from the holder at click time.
     */
    private int position;

    GiftLevelRebateListener(GiftLevelRebateHolder holder, int position) {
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
