/*
 * Builds a coupon-redeem row entirely in code: a padded frame holding a rounded, shadowed
 * RelativeLayout, with a vertical title-and-description column on the left and a small "领取" button
 * pinned to the right edge. All three constructors reach the three-argument one, which runs init
 * once, so the public view fields are ready as soon as construction returns. Callers set text and
 * click handling on those fields directly, and the class keeps no other state.
 */
package com.torbedor.iReader.common.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.util.CommonUtil;

/*卡券兑换
 */
public class CardExchangeLayout extends FrameLayout {
	/**
	 * Assigned once in init and never replaced, so callers can fill the row at any time after
	 * construction.
	 */
	public TextView mTvTitle;
	public TextView mTvDesc;
	public RoundShapeButton mButton;

	public CardExchangeLayout(Context context) {
		this(context, null);
	}

	public CardExchangeLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CardExchangeLayout(Context context, AttributeSet attrs,
							  int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		int pl = getResources().getDimensionPixelSize(
				R.dimen.item_padding_lr_with_shadow);
		int pb = CommonUtil.dipToPixel(context, 4);
		// The side padding comes from a dimension resource, and only the bottom gets an extra 4dp.
		// The top gets none.
		setPadding(pl, 0, pl, pb);

		RelativeLayout layout = new RelativeLayout(context);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		addView(layout, layoutParams);

		layout.setBackgroundResource(R.drawable.bg_round_shadow);
		int innerPaddingH = CommonUtil.dipToPixel(context, 24);
		// The inner vertical padding is tied to the outer side padding. If the dimension resolves
		// to 6px, the content gets 12px above and below, while its sides use a fixed 24dp.
		int innerPaddingV = pl * 2;
		layout.setPadding(innerPaddingH, innerPaddingV, innerPaddingH, innerPaddingV);

		// 规定的文字位置
		LinearLayout titleLayout = new LinearLayout(context);
		titleLayout.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams layoutParamsTitle = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The 82dp right margin keeps the text column clear of the 54dp button on the same right
		// edge, leaving 28dp between them. A wider button needs a larger margin here.
		layoutParamsTitle.rightMargin = CommonUtil.dipToPixel(context, 82);
		layoutParamsTitle.addRule(RelativeLayout.CENTER_VERTICAL,
				RelativeLayout.TRUE);
		layout.addView(titleLayout, layoutParamsTitle);

		//规定的内容标题
		mTvTitle = new TextView(context);
		mTvTitle.setId(R.id.id_tv_title);
		mTvTitle.setTextColor(getResources().getColor(R.color.item_h1_text_color));
		mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		mTvTitle.setEllipsize(TextUtils.TruncateAt.END);
		LinearLayout.LayoutParams layoutParamsContentTitle = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParamsContentTitle.bottomMargin = CommonUtil.dipToPixel(context, 8);
		titleLayout.addView(mTvTitle, layoutParamsContentTitle);
		//规定的内容
		mTvDesc = new TextView(context);
		mTvDesc.setId(R.id.id_tv_content);
		// The description is held to one line and cut with a trailing ellipsis.
		mTvDesc.setSingleLine(true);
		mTvDesc.setMaxLines(1);
		mTvDesc.setEllipsize(TextUtils.TruncateAt.END);
		mTvDesc.setTextColor(getResources().getColor(R.color.item_h2_text_color));
		mTvDesc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
		mTvDesc.setSingleLine();
		LinearLayout.LayoutParams layoutParamsContent = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		titleLayout.addView(mTvDesc, layoutParamsContent);
		// 领取按钮
		mButton = new RoundShapeButton(getContext());
		mButton.setText("领取");
		// Fixed at 54 by 20dp and vertically centered, like the text column, so the two line up
		// whatever the row's height.
		RelativeLayout.LayoutParams btParams = new RelativeLayout.LayoutParams(
				CommonUtil.dipToPixel(getContext(), 54), CommonUtil.dipToPixel(getContext(), 20));
		btParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		btParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		layout.addView(mButton, btParams);
	}
}
