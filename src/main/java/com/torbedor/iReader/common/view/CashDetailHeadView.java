/*
 * Shows up to two lines of secondary text as a padded header band, with setText as its only entry
 * point. Every constructor runs init, which builds the single TextView, so setText can be called
 * right after construction.
 */
package com.torbedor.iReader.common.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.util.CommonUtil;

public class CashDetailHeadView extends LinearLayout {

	private LinearLayout.LayoutParams textParam;
	private TextView mTextView;

	public CashDetailHeadView(Context context) {
		this(context, null);
	}

	public CashDetailHeadView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CashDetailHeadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER_VERTICAL);
		int padding = getResources().getDimensionPixelOffset(R.dimen.cash_detail_margin_lr);
		int paddingV = CommonUtil.dipToPixel(getContext(), 16);
		// The sides take their padding from a dimension resource, while top and bottom use a fixed
		// 16dp.
		setPadding(padding, paddingV, padding, paddingV);

		mTextView = new TextView(getContext());
		mTextView.setTextColor(getContext().getResources()
				.getColor(R.color.item_h2_text_color));
		mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		// Text longer than two lines is cut with a trailing ellipsis.
		mTextView.setMaxLines(2);
		mTextView.setEllipsize(TextUtils.TruncateAt.END);
		mTextView.setGravity(Gravity.CENTER_VERTICAL);
		textParam = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		addView(mTextView, textParam);
	}

	public void setText(CharSequence cs) {
		// Only the text changes; the color, size and line limit set in init stay.
		mTextView.setText(cs);
	}
}
