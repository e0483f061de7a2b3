/*
 * Binds one cash item row as a header, a footer or a center detail row chosen by the item's UI
 * type, and wires its clicks to a FeedBackPresenter. A center tap opens a detail page with a
 * serializable parameter through the presenter, and a tap on the more footer flips the card's
 * expand flag, rebuilds its list and asks the presenter to redraw. Bottom padding is only shown on
 * the card's final row when nothing more remains.
 */
package com.torbedor.iReader.common.adapter.viewholder;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.torbedor.iReader.common.model.CashData;
import com.torbedor.iReader.common.presenter.FeedBackPresenter;
import com.torbedor.iReader.common.util.CommonUtil;
import com.torbedor.iReader.common.view.CashLayout;
import com.torbedor.iReader.ui.presenter.BasePresenter;

import java.io.Serializable;
import java.util.List;

public class CashHolder extends BaseHolder {

    public CashHolder(Context context, BasePresenter presenter) {
        super(new CashLayout(context), presenter);
    }

    public void bindHolder(final CashData card, int category, int position) {
        List<CashData.Item> list = card.getList();
        // An out-of-range position skips all binding, including the click listeners.
        if (position >= 0 && position < list.size()) {
            final CashLayout layout = (CashLayout) itemView;
            final CashData.Item item = list.get(position);
            // UI type 1 is a header row, 2 is a footer row, and every other value binds a detail
            // row.
            if (item.getUiType() == 1) {
                layout.showHeader(item.getHeaderText(), item.getHeaderLineVisibility());
            } else if (item.getUiType() == 2) {
                layout.showFooter(item.getFooterText());
            } else {
                String date = item.getExpireTime();
                String handLine = item.getDetail();
                String price = item.getBalance();
                // For status "1" the shown amount is the item's total instead of its balance.
                if (item.status.equals("1")) {
                    price = item.total;
                }
                String money = item.getUnit();
                int moneyColor = item.getTypeColor();
                int contentColor = item.getTitleColor();
                int timeColor = item.getDetailColor();
                String state = item.getStatus();
                boolean hasNew = item.isNew();
                layout.setInfo(date, handLine, price, money);
                layout.setTypeColor(moneyColor);
                layout.setTitleColor(contentColor);
                layout.setContentColor(timeColor);
                layout.showCenter();
                layout.hasNew(hasNew);
                layout.setStatus(state);
            }
            // Both listeners are set for every UI type.
            layout.mCenterLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jumpToFragment(item);
                }
            });
            layout.mMoreFooter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is flipped before refreshList so the rebuilt list reflects the new
                    // state; notifyDataChanged then redraws it.
                    card.isExpand = !card.isExpand;
                    card.refreshList();
                    if (presenter instanceof FeedBackPresenter) {
                        ((FeedBackPresenter) presenter).notifyDataChanged(false);
                        ((FeedBackPresenter) presenter).cardClickEvent("more");
                    }
                }
            });
            // Padding appears only on the last row of a card with nothing more to show; for
            // example with getCount 5 and no more, position 4 gets padding and positions 0 to 3 do
            // not.
            if (card.hasMore() || position != card.getCount() - 1) {
                layout.hideItemPadding();
            } else {
                layout.showItemPadding();
            }
        }
    }

    public void jumpToFragment(CashData.Item item) {
        // Only couponId and status are filled here; balance, used and total stay null.
        CashDetailParam cashDetailParam = new CashDetailParam();
        cashDetailParam.couponId = item.couponId;
        cashDetailParam.status = item.status;

        Bundle args = new Bundle();
        args.putSerializable("key_param", cashDetailParam);
        args.putInt("pageType", 9);
        args.putBoolean("isShowTitleBar", true);
        // The target fragment name is the plugin URL for that plugin with
        // "/MultiShapeHolderFragment" appended.
        String className = CommonUtil.makePluginUrl("pluginwebdiff_bookstore3") + "/MultiShapeHolderFragment";
        if (presenter instanceof FeedBackPresenter) {
            ((FeedBackPresenter) presenter).jumpToFragment(className, args);
        }
    }

    /**
     * Implements Serializable because it travels in the Bundle through putSerializable.
     */
    public static final class CashDetailParam implements Serializable {
        public String balance;
        public String used;
        public String total;
        public String couponId;
        public String status;
    }
}
