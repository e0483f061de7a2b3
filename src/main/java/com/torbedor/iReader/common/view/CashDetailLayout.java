/*
 * Holds one entry of a voucher detail list. init inflates a layout resource straight into this
 * frame and caches four children by id, and the public setters write text, color or visibility
 * into them. The setter names do not match the child ids: title goes to cash_get_number, content
 * to cash_get_time and content2 to cash_end_time.
 */
package com.torbedor.iReader.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.common.R;

/*我的代金券详情条目
 */

public class CashDetailLayout extends FrameLayout {

	private TextView mCashGetNumber;
	private TextView mCashGetTime;
	private TextView mCashEndTime;
	private ImageView mCashNewIv;

	/**
	 * Every constructor inflates the children, and
	 * each setter below needs them.
	 */
	public CashDetailLayout(Context context) {
		super(context);
		init(context);
	}

	public CashDetailLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CashDetailLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {

		setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// Passing this as the root attaches the inflated children directly to the frame, so the
		// lookups below find them.
		inflate(context, R.layout.cash_detail_layout, this);
		initView();
	}

	/**
	 * If the layout file drops or renames one of these ids, its field stays null and the matching
	 * setter throws.
	 */
	private void initView() {
		mCashGetNumber = (TextView) findViewById(R.id.cash_get_number);
		mCashGetTime = (TextView) findViewById(R.id.cash_get_time);
		mCashEndTime = (TextView) findViewById(R.id.cash_end_time);
		mCashNewIv = (ImageView) findViewById(R.id.cash_new);
	}

	public void setContent(CharSequence content) {
		mCashGetTime.setText(content);
	}

	public void setContentColor(int color) {
		mCashGetTime.setTextColor(color);
	}

	public void setTitle(CharSequence title) {
		mCashGetNumber.setText(title);
	}

	public void setTitleColor(int color) {
		mCashGetNumber.setTextColor(color);
	}

	public void setContent2(CharSequence content) {
		mCashEndTime.setText(content);
	}

	public void setContent2Color(int color) {
		mCashEndTime.setTextColor(color);
	}

	public void hasNew(boolean has) {
		if (has) {
			mCashNewIv.setVisibility(View.VISIBLE);
		} else {
			// GONE also frees the badge's space, so the other children can shift when it hides.
			mCashNewIv.setVisibility(View.GONE);
		}
	}
}
