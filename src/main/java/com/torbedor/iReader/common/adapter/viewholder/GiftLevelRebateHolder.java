/*
 * Binds the level rebate row of a gift list from GiftData: description, progress as current
 * against threshold, and button text. A button tap asks the presenter to claim the rebate for this
 * child position.
 */
package com.torbedor.iReader.common.adapter.viewholder;

import android.content.Context;

import com.torbedor.iReader.common.model.GiftData;
import com.torbedor.iReader.common.presenter.FeedBackPresenter;
import com.torbedor.iReader.common.view.ButtonListener;
import com.torbedor.iReader.common.view.GiftLevelRebateLayout;
import com.torbedor.iReader.ui.presenter.BasePresenter;

public class GiftLevelRebateHolder extends BaseHolder {
	public GiftLevelRebateHolder(Context context, BasePresenter presenter) {
		super(new GiftLevelRebateLayout(context), presenter);
	}

	public void bindHolder(final GiftData data, int groupPosition, final int childPosition) {
		// Positions outside 0 to getCount() - 1 leave the view untouched.
		if (childPosition < 0 || childPosition >= data.getCount()) {
			return;
		}
		GiftData.LevelRebate levelRebate = data.getLevelRebate();
		final GiftLevelRebateLayout layout = (GiftLevelRebateLayout) itemView;
		// 等级礼为空，将该item隐藏
		if (null == levelRebate) {
			// A null rebate hides the row instead of binding it.
			layout.goneLevelRebate();
			return;
		}
		layout.setInfo(levelRebate.description, levelRebate.current, levelRebate.threshold);
		// The button is enabled only when status is 0.
		layout.setButtonEnable(0 == levelRebate.status ? true : false);
		layout.setButtonText(levelRebate.buttonName);
		layout.setButtonListener(new ButtonListener() {
			@Override
			public void onclick() {
				if (presenter instanceof FeedBackPresenter) {
					((FeedBackPresenter) presenter).getLevelRebate(childPosition);
				}
			}
		});
	}
}
