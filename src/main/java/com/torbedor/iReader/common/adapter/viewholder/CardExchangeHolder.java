/*
 * Binds one row of a card-exchange list to the matching entry of the card's data list, showing
 * title and id with a receive button that asks the FeedBackPresenter to claim the entry. The row
 * is hidden when the card has no entries and shown again otherwise, so recycled rows do not stay
 * hidden.
 */
package com.torbedor.iReader.common.adapter.viewholder;

import android.content.Context;
import android.view.View;

import com.torbedor.iReader.common.model.CardExchangeData;
import com.torbedor.iReader.common.presenter.FeedBackPresenter;
import com.torbedor.iReader.common.util.CommonUtil;
import com.torbedor.iReader.common.view.CardExchangeLayout;
import com.torbedor.iReader.ui.presenter.BasePresenter;

public class CardExchangeHolder extends BaseHolder {

    private CardExchangeLayout layout;

    public CardExchangeHolder(Context context, BasePresenter presenter) {
        super(new CardExchangeLayout(context), presenter);
    }

    @Override
    protected void initView(View view) {
        layout = (CardExchangeLayout) view;
    }

    public void bindHolder(final CardExchangeData card, int category, int position) {
        // Any missing level or an empty list hides the row.
        if (card == null || card.body == null || card.body.data == null || card.body.data.size() == 0) {
            CommonUtil.hideView(itemView);
            return;
        }
        CommonUtil.showViews(itemView);
        // Entries are read one behind the position, so position 1 binds data[0]; position 0 would
        // index -1 and throw.
        final CardExchangeData.Item cardItem = card.body.data.get(position - 1);
        // giftType "0" allows a two-line title with 1.3x line spacing; any other value keeps one
        // line at normal spacing.
        if ("0".equals(cardItem.giftType)) {
            layout.mTvTitle.setMaxLines(2);
            layout.mTvTitle.setLineSpacing(0, 1.3f);
        } else {
            layout.mTvTitle.setMaxLines(1);
            layout.mTvTitle.setLineSpacing(0, 1.0f);
        }
        layout.mTvTitle.setText(cardItem.getCardName());
        layout.mTvDesc.setText(cardItem.getId());
        layout.mButton.setText("领取");
        layout.mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter instanceof FeedBackPresenter) {
                    ((FeedBackPresenter) presenter).doExchange(false, cardItem.id, null, card.body.data.indexOf(cardItem), cardItem.getBookDownloadJson());
                    ((FeedBackPresenter) presenter).cardClickEvent("receive");
                }
            }
        });
    }
}
