/*
 * Binds one received gift row, showing its id, name and description.
 */
package com.torbedor.iReader.common.adapter.viewholder;

import android.content.Context;

import com.torbedor.iReader.common.model.GiftData;
import com.torbedor.iReader.common.view.GiftRecvdLayout;
import com.torbedor.iReader.ui.presenter.BasePresenter;

public class GiftRecvHolder extends BaseHolder {
	public GiftRecvHolder(Context context, BasePresenter presenter) {
		super(new GiftRecvdLayout(context), presenter);
	}

	public void bindHolder(final GiftData data, int groupPosition, final int childPosition) {
		// Out-of-range positions and null items leave the view as it was.
		if (childPosition < 0 || childPosition >= data.getCount()) {
			return;
		}
		GiftRecvdLayout layout = (GiftRecvdLayout) itemView;
		GiftData.Item item = data.getItem(childPosition);
		if (null != item) {
			layout.setRecvdInfo(item.userGiftId, item.name, item.desc);
		}

	}
}
