/*
 * Binds one gift that has not yet been received. Items of uiType 4 are shown with their receive
 * name. Other items get a receive button that logs a card click and asks the presenter to receive
 * the package.
 */
package com.torbedor.iReader.common.adapter.viewholder;

import android.content.Context;

import androidx.collection.ArrayMap;

import com.torbedor.iReader.common.model.GiftData;
import com.torbedor.iReader.common.presenter.FeedBackPresenter;
import com.torbedor.iReader.common.view.ButtonListener;
import com.torbedor.iReader.common.view.GiftNoRecvLayout;
import com.torbedor.iReader.ui.presenter.BasePresenter;

public class GiftNoRecvHolder extends BaseHolder {
	public GiftNoRecvHolder(Context context, BasePresenter presenter) {
		super(new GiftNoRecvLayout(context), presenter);
	}

	public void bindHolder(final GiftData data, int groupPosition, final int childPosition) {
		if (childPosition < 0 || childPosition >= data.getCount()) {
			return;
		}
		final GiftNoRecvLayout layout = (GiftNoRecvLayout) itemView;
		final GiftData.Item item = data.getItem(childPosition);
		if (null == item) {
			return;
		}

		// uiType 4 passes true and the receive name, and attaches no listener; other types pass
		// false and an empty name.
		if (4 == item.uiType) {
			layout.setNoRevInfo(true,item.userGiftId, item.bookNum, item.amountNum, item.name, item.desc, item.book, item.receiveName);
		} else {
		 	layout.setNoRevInfo(false,item.userGiftId, item.bookNum, item.amountNum, item.name, item.desc, item.book, "");
			layout.setButtonListener(new ButtonListener() {
				@Override
				public void onclick() {
					if (presenter instanceof FeedBackPresenter) {
						ArrayMap map = ((FeedBackPresenter) presenter).cardExt();
						((FeedBackPresenter) presenter).cardClickEvent("receive", String.valueOf(item.userGiftId), item.name, "", "", map);
						// The index sent is the item's place in getNotReceive(), not
						// childPosition. Without that list nothing is received, though the click
						// has already been logged.
						if (null == data.getNotReceive()) {
							return;
						}
						((FeedBackPresenter) presenter).receivePackage(String.valueOf(item.userGiftId), item.book, data.getNotReceive().indexOf(item));
					}
				}
			});
		}

	}
}
