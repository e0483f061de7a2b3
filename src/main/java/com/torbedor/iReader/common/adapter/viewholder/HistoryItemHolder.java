/*
 * Fills one history row from a ReadMoneyBean list entry; differentType decides which text views
 * show and which bean fields go into them. Unlike the other holders, it is built from an already
 * inflated view and looks up its children once, in the constructor.
 */
package com.torbedor.iReader.common.adapter.viewholder;

import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.interfaces.StyleNameProvider;
import com.torbedor.iReader.common.model.entity.ReadMoneyBean;
import com.torbedor.iReader.plugin.PluginRely;

public class HistoryItemHolder extends BaseHolder {


	private TextView bookName;
	private TextView category;
	private TextView time;
	private TextView payHistory;
	private TextView toTime;
	public RelativeLayout rootLayout;


	public HistoryItemHolder(View itemView) {
		super(itemView);
		rootLayout = (RelativeLayout) itemView.findViewById(R.id.rl_root);
		bookName = (TextView) itemView.findViewById(R.id.tv_book_name);
		category = (TextView) itemView.findViewById(R.id.tv_category);
		payHistory = (TextView) itemView.findViewById(R.id.tv_pay_history);
		time = (TextView) itemView.findViewById(R.id.tv_time);
		toTime = (TextView) itemView.findViewById(R.id.tv_to_time);

	}

	public void bindHolder(StyleNameProvider item, int position, int differentType) {
		// The item must be a ReadMoneyBean.BodyBean.ListBean, or the cast fails.
		ReadMoneyBean.BodyBean.ListBean dataObj = (ReadMoneyBean.BodyBean.ListBean) item;

		// Time text is set for every type, though only types 1 and 3 leave the time view visible.
		time.setText(dataObj.getTime());

		// Types 1 to 5 each set their own visibilities; any other value sets only the time text
		// and keeps the visibilities from the row's previous binding.
		switch (differentType) {
			case 1:
				time.setVisibility(View.VISIBLE);
				category.setVisibility(View.GONE);
				toTime.setVisibility(View.GONE);
				bookName.setText(dataObj.getTitle());
				bookName.setTextColor(PluginRely.getColor(R.color.item_h1_text_color));
				if (dataObj.isRefund()) {
					payHistory.setText("" + dataObj.getBalance());
				} else {
					payHistory.setText("" + dataObj.getBalance());
				}
				break;
			case 4:
				// Type 4 puts the balance in the secondary line, hidden when it is null or empty,
				// the count in the category line, and the voucher as the main amount.
				if ( dataObj.getBalance() == null || dataObj.getBalance().equals("")) {
					toTime.setVisibility(View.GONE);
				} else {
					toTime.setVisibility(View.VISIBLE);
					toTime.setText("" + dataObj.getBalance());
				}
				if (dataObj.getCount() != null) {
					category.setVisibility(View.VISIBLE);
					category.setText("" + dataObj.getCount());
				} else {
					category.setVisibility(View.GONE);
				}
				time.setVisibility(View.GONE);
				bookName.setText(dataObj.getTitle());
				bookName.setTextColor(PluginRely.getColor(R.color.item_h1_text_color));
				payHistory.setText("" + dataObj.getVoucher());
				break;
			case 2:
				// Type 2 swaps type 4's fields: voucher in the secondary line, balance as the main
				// amount.
				if (dataObj.getVoucher() == null || dataObj.getVoucher().equals("")) {
					toTime.setVisibility(View.GONE);
				} else {
					toTime.setVisibility(View.VISIBLE);
					toTime.setText("" + dataObj.getVoucher());
				}
				if (dataObj.getCount() != null) {
					category.setVisibility(View.VISIBLE);
					category.setText("" + dataObj.getCount());
				} else {
					category.setVisibility(View.GONE);
				}
				time.setVisibility(View.GONE);
				bookName.setText(dataObj.getTitle());
				bookName.setTextColor(PluginRely.getColor(R.color.item_h1_text_color));

				payHistory.setText("" + dataObj.getBalance());
				break;
			case 3:

				// Type 3 shows the time and the expiration time beside the voucher amount.
				toTime.setVisibility(View.VISIBLE);
				category.setVisibility(View.GONE);
				time.setVisibility(View.VISIBLE);
				bookName.setText(dataObj.getTitle());
				bookName.setTextColor(PluginRely.getColor(R.color.item_h1_text_color));

				payHistory.setText("" + dataObj.getVoucher());
				toTime.setText(dataObj.getExpirationTime());
				break;
			case 5:

				// Type 5 moves the time into the title view and the title into the amount view,
				// and hides the other three views.
				bookName.setText(dataObj.getTime());
				bookName.setTextColor(PluginRely.getColor(R.color.item_h1_text_color));

				payHistory.setText("" + (dataObj.getTitle()));
				toTime.setVisibility(View.GONE);
				time.setVisibility(View.GONE);
				category.setVisibility(View.GONE);
		}

	}


}
