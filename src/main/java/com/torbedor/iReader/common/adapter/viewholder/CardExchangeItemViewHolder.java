/*
 * Binds one gift-card entry from CardExchangeData into a CardExchangeLayout and hides the whole
 * row when there are no entries. It wires the row's button to a CardReceiveClickListener, which
 * gets the holder, the entry and the full data.
 */
package com.torbedor.iReader.common.adapter.viewholder;

import android.content.Context;
import android.view.View;

import com.torbedor.iReader.common.model.CardExchangeData;
import com.torbedor.iReader.common.util.CommonUtil;
import com.torbedor.iReader.common.view.CardExchangeLayout;
import com.torbedor.iReader.ui.presenter.BasePresenter;

public final class CardExchangeItemViewHolder extends BaseViewHolder {
    private CardExchangeLayout layout;

    public CardExchangeItemViewHolder(Context context, BasePresenter presenter) {
        super(new CardExchangeLayout(context), presenter);
    }

    @Override
    protected final void initView(View view) {
        super.initView(view);
        this.layout = (CardExchangeLayout) view;
    }

    public final void bindHolder(CardExchangeData data, int viewType, int position) {
        //在数据为空的时候，需要隐藏掉兑换的点击事件
        if (data == null || data.body == null || data.body.data == null || data.body.data.size() == 0) {
            CommonUtil.hideView(itemView);
            return;
        }
        CommonUtil.showViews(itemView);
        // position is one-based against data.body.data: position 1 binds the first entry and
        // position size binds the last, while position 0 would index -1.
        final CardExchangeData.Item item = data.body.data.get(position - 1);
        // giftType "0" lets the title wrap to two lines with 1.3 spacing. Any other type, null
        // included, resets it to one line at normal spacing.
        if ("0".equals(item.giftType)) {
            layout.mTvTitle.setMaxLines(2);
            layout.mTvTitle.setLineSpacing(0f, 1.3f);
        } else {
            layout.mTvTitle.setMaxLines(1);
            layout.mTvTitle.setLineSpacing(0f, 1.0f);
        }
        layout.mTvTitle.setText(item.getCardName());
        layout.mTvDesc.setText(item.getId());
        layout.mButton.setText("领取");
        layout.mButton.setOnClickListener(new CardReceiveClickListener(this, item, data));
    }
}
