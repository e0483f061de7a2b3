/*
 * Shows one row of a grouped feedback history list: groupPosition picks a day in data.body, and
 * childPosition picks either that day's date header or one of its entries. Entry rows show
 * content, tag and reply state, and a tap on one opens its page through the presenter.
 */
package com.torbedor.iReader.common.adapter.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.model.FeedBackRecordData;
import com.torbedor.iReader.common.presenter.FeedBackPresenter;
import com.torbedor.iReader.common.util.CommonUtil;
import com.torbedor.iReader.common.view.FeedBackRecordLayout;
import com.torbedor.iReader.ui.presenter.BasePresenter;

public class FeedBackRecordHolder extends BaseHolder {

	public FeedBackRecordHolder(Context context, BasePresenter presenter) {
		super(new FeedBackRecordLayout(context), presenter);
	}

	@Override
	protected void initView(View itemView) {
	}

	public void bindHolder(final FeedBackRecordData data, final int groupPosition, final int childPosition) {
		// With no data or an empty body, the whole row is hidden and nothing else is bound.
		if (null != data && null != data.body && !data.body.isEmpty()) {
			CommonUtil.showViews(itemView);
		} else {
			CommonUtil.hideView(itemView);
			return;
		}

		FeedBackRecordData.Content content = data.body.get(groupPosition);
		// Child 0 is the date header and child n maps to dataList[n - 1], so child 3 reads item 2.
		// The header also reads item 0, so every day needs at least one entry.
		int itemIndex = childPosition;
		if (childPosition != 0) {
			itemIndex = childPosition - 1;
		}
		final FeedBackRecordData.Item item = content.dataList.get(itemIndex);
		final FeedBackRecordLayout layout = (FeedBackRecordLayout) itemView;
		if (childPosition == 0) {
			CommonUtil.showViews(layout.mTvDate);
			CommonUtil.hideView(layout.mTvContent);
			CommonUtil.hideView(layout.mTag);
			CommonUtil.hideView(layout.mTvReply);
			CommonUtil.hideView(layout.mIvArrow);
			layout.mTvDate.setText(content.date);
			// Header rows clear any click listener and background a recycled entry row may have
			// left.
			itemView.setOnClickListener(null);
			itemView.setBackgroundDrawable(null);
		} else {
			itemView.setBackgroundDrawable(CommonUtil.getItemBackground());
			CommonUtil.hideView(layout.mTvDate);
			CommonUtil.showViews(layout.mIvArrow);
			if (!TextUtils.isEmpty(item.content)) {
				CommonUtil.showViews(layout.mTvContent);
				layout.mTvContent.setText(item.content);
			} else {
				CommonUtil.hideView(layout.mTvContent);
			}
			if (!TextUtils.isEmpty(item.tagList)) {
				CommonUtil.showViews(layout.mTag);
				layout.mTag.setTag(item.tagList);
			} else {
				CommonUtil.hideView(layout.mTag);
			}

			if (1 == item.replyState) {
				CommonUtil.showViews(layout.mTvReply);
				layout.mTvReply.setText(R.string.has_reply);

			} else {
				// INVISIBLE rather than GONE keeps the label's space, so rows with and without a
				// reply line up the same.
				layout.mTvReply.setVisibility(View.INVISIBLE);
			}
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (presenter instanceof FeedBackPresenter) {
						((FeedBackPresenter) presenter).loadUrl(item.getUrl());
						((FeedBackPresenter) presenter).clickEvent("feedback", item.id, item.content, null);
					}
				}
			});
		}

	}

}
