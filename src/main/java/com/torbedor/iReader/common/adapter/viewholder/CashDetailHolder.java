/*
 * Binds one entry of a cash detail card to a CashDetailLayout: title, two time texts, their colors
 * and a new-item marker.
 */
package com.torbedor.iReader.common.adapter.viewholder;

import android.content.Context;

import com.torbedor.iReader.common.model.CashDetailData;
import com.torbedor.iReader.common.view.CashDetailLayout;
import com.torbedor.iReader.ui.presenter.BasePresenter;

import java.util.List;

public class CashDetailHolder extends BaseHolder {

    public CashDetailHolder(Context context, BasePresenter presenter) {
        super(new CashDetailLayout(context), presenter);
    }

    public void bindHolder(CashDetailData card, int category, int position) {
        // card and its list must be non-null; getList is called before any check.
        List<CashDetailData.Data> list = card.getList();
        // An out-of-range position leaves the row as its last bind set it; unlike
        // CardExchangeHolder the position is used directly as the index.
        if (position >= 0 && position < list.size()) {
            final CashDetailLayout layout = (CashDetailLayout) itemView;
            CashDetailData.Data item = list.get(position);
            String content = item.getTitle();
            String timeStr = item.getCreateTime();
            String timeStr2 = item.getExpireTime();
            int contentColor = item.getTitleColor();
            int timeColor = item.getCreateTimeColor();
            int timeColor2 = item.getExpireTimeColor();
            boolean hasNew = item.isNew();
            layout.setTitle(content);
            layout.setContent(timeStr);
            layout.setContent2(timeStr2);
            layout.setTitleColor(contentColor);
            layout.setContentColor(timeColor);
            layout.setContent2Color(timeColor2);
            layout.hasNew(hasNew);
        }
    }
}
