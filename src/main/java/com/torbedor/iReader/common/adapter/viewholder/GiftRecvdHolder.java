/*
 * Shows one received gift, its id, name and description, in a GiftRecvdLayout. The gift is looked
 * up by its index within the GiftData.
 */
package com.torbedor.iReader.common.adapter.viewholder;

import android.content.Context;

import com.torbedor.iReader.common.model.GiftData;
import com.torbedor.iReader.common.view.GiftRecvdLayout;
import com.torbedor.iReader.ui.presenter.BasePresenter;

public final class GiftRecvdHolder extends BaseHolder<GiftRecvdLayout> {

    public GiftRecvdHolder(Context context, BasePresenter presenter) {
        super(new GiftRecvdLayout(context), presenter);
    }

    public final void bindHolder(GiftData data, int groupPos, int subPos) {
        // Out-of-range indexes and null items leave the row untouched; groupPos is not read.
        if (subPos >= 0 && subPos < data.getCount()) {
            GiftRecvdLayout recvdLayout = (GiftRecvdLayout) itemView;
            GiftData.Item item = data.getItem(subPos);
            if (item != null) {
                recvdLayout.setRecvdInfo(item.userGiftId, item.name, item.desc);
            }
        }
    }

}
