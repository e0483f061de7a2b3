/*
 * Builds one row of a grouped voucher list. Its three sections, a group header, a voucher card and
 * a "more" footer, share one view so a list can reuse it at any position. Callers pick a section
 * with showHeader, showCenter or showFooter, each of which hides the others, then fill a card with
 * setInfo, setStatus, setTypeColor and hasNew. The card is a shadowed RelativeLayout holding a
 * ColorEdgeLayout: the amount sits on the left, title and content in the middle, and an arrow and
 * status image on the right. A NEW label sits on the shadow layer itself. Colors applied by
 * setStatus persist until overwritten, so a reused row must set them for each item.
 */
package com.torbedor.iReader.common.view;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.util.CommonUtil;
import com.torbedor.iReader.common.util.DrawableUtil;
import com.torbedor.iReader.common.widiget.ColorEdgeLayout;

/*我的代金券条目
 * */
public class CashLayout extends LinearLayout {

	public ItemTitleView mHeader;
	public ColorEdgeLayout mCenterLayout;
	public LinearLayout mCenterRootLayout;
	public ItemShowMoreView mMoreFooter;
	public NumberUnitTextView mNumberUnit;
	public TextView mTitle;
	public TextView mContent;
	public LinearLayout mLayout;
	public Button mRightButton;
	public ImageView mStatusImage;
	public ImageView mLabelNew;
	public RelativeLayout mCenterLayoutBg;
	public View mPaddingView;

	public CashLayout(Context context) {
		this(context, null);
	}

	public CashLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CashLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		setOrientation(LinearLayout.VERTICAL);
		// Side inset from a dimension resource, applied below as margins on the card background.
		int ph = getResources().getDimensionPixelSize(R.dimen.item_padding_lr_with_shadow);

		mHeader = new ItemTitleView(getContext()); //每组的第一个显示
		LayoutParams headerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		addView(mHeader, headerParams);

		mCenterRootLayout = new LinearLayout(getContext());
		mCenterRootLayout.setBackgroundDrawable(null);
		mCenterRootLayout.setOrientation(LinearLayout.VERTICAL);
		addView(mCenterRootLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		mCenterLayoutBg = new RelativeLayout(getContext());
		mCenterLayoutBg.setBackgroundResource(R.drawable.bg_round_shadow);
		// With clipping to padding turned off, children such as the NEW label can draw into the
		// background's padding.
		mCenterLayoutBg.setClipToPadding(false);
		LinearLayout.LayoutParams centerLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		centerLayoutParams.setMargins(ph, 0, ph, 0);
		mCenterRootLayout.addView(mCenterLayoutBg, centerLayoutParams);

		mPaddingView = new View(getContext());
		// Starts GONE. showItemPadding makes it INVISIBLE, so it takes 15dp of height without
		// drawing anything, and none of the show methods change it.
		mPaddingView.setVisibility(GONE);
		mCenterRootLayout.addView(mPaddingView, new LayoutParams(LayoutParams.MATCH_PARENT, CommonUtil.dipToPixel2(getContext(), 15)));

		mCenterLayout = new ColorEdgeLayout(getContext());  //代金券中间部分布局,控件全部添加在里面
		mCenterLayout.setEdgeColor(getResources().getColor(R.color.account_gold_color));
		mCenterLayout.setEdgeWidth(CommonUtil.dipToPixel(getContext(), 4));
		RelativeLayout.LayoutParams centerParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mCenterLayout.setBackgroundDrawable(DrawableUtil.getItemBackground());
		mCenterLayoutBg.addView(mCenterLayout, centerParams);

		mNumberUnit = new NumberUnitTextView(context); //左侧的金额，金额单位
		mNumberUnit.setId(R.id.id_view_number_unit);
//设置加粗
		TextPaint textPaint = (TextPaint) mNumberUnit.getTextPaint();
		textPaint.setFakeBoldText(true);
		mNumberUnit.setTextColor(getResources().getColor(R.color.gift_center_crash));
		// The amount column has a fixed 107dp width. The text column is placed RIGHT_OF it and
		// gets the remaining width at a fixed 70dp height.
		RelativeLayout.LayoutParams numberUnitParams = new RelativeLayout.LayoutParams(CommonUtil.dipToPixel(getContext(), 107),  //金额单位的布局
				LayoutParams.WRAP_CONTENT);
		numberUnitParams.addRule(RelativeLayout.CENTER_VERTICAL);
		mCenterLayout.addView(mNumberUnit, numberUnitParams);
//有效期，代金券个数，使用代金券所扣金额的布局
		mLayout = new LinearLayout(context);
		mLayout.setId(R.id.id_layout_content);
		mLayout.setOrientation(VERTICAL);
		mLayout.setGravity(Gravity.CENTER_VERTICAL);

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				CommonUtil.dipToPixel(getContext(), 70));
		// getLeft, getTop and getBottom are positions, not padding, and are all zero before
		// layout. This call therefore sets zero left, top and bottom padding and 25dp on the
		// right.
		mLayout.setPadding(mLayout.getLeft(), mLayout.getTop(), CommonUtil.dipToPixel(getContext(), 25), mLayout.getBottom());
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams.addRule(RelativeLayout.RIGHT_OF, mNumberUnit.getId());
		mCenterLayout.addView(mLayout, layoutParams);

		mTitle = new TextView(context);  //代金券有效期
		mTitle.setId(R.id.id_tv_title);
		mTitle.setTextColor(getResources().getColor(R.color.item_h1_text_color));
		mTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		mTitle.setSingleLine();
		mTitle.setEllipsize(TextUtils.TruncateAt.END);
		mTitle.setText("有效期至2018-04-22");
		LinearLayout.LayoutParams pTitle = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		pTitle.bottomMargin = CommonUtil.dipToPixel(context, 8.0F);
		mLayout.addView(mTitle, pTitle);

		mContent = new TextView(context);  //代金券使用状况
		mContent.setId(R.id.id_tv_date);
		mContent.setTextColor(getResources().getColor(R.color.item_h2_text_color));
		mContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
		mContent.setSingleLine();
		mContent.setEllipsize(TextUtils.TruncateAt.END);
		mContent.setText("共x代金券（已用a）");
		LinearLayout.LayoutParams pContent = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mLayout.addView(mContent, pContent);

		mRightButton = new Button(getContext());  //右侧箭头
		mRightButton.setBackgroundResource(R.drawable.arrow_next);
		RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
				CommonUtil.dipToPixel(getContext(), 5), CommonUtil.dipToPixel(getContext(), 10));
		buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		buttonParams.addRule(RelativeLayout.CENTER_VERTICAL);
		// A 5 by 10dp arrow, vertically centered and 20dp in from the right.
		buttonParams.rightMargin = CommonUtil.dipToPixel(getContext(), 20);
		mCenterLayout.addView(mRightButton, buttonParams);

		mStatusImage = new ImageView(getContext()); //状态图片
		RelativeLayout.LayoutParams statusParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// With no vertical rule, the status image sits at the top of the card, 8dp from the right.
		statusParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		statusParams.rightMargin = CommonUtil.dipToPixel(getContext(), 8);
		mCenterLayout.addView(mStatusImage, statusParams);

		mLabelNew = new ImageView(getContext()); //NEW 标签
		mLabelNew.setImageResource(R.drawable.icon_label_new);
		RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		labelParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// The negative margin moves the label 3dp past the right of the background's content area,
		// into its padding.
		labelParams.rightMargin = CommonUtil.dipToPixel(getContext(), -3);
		mCenterLayoutBg.addView(mLabelNew, labelParams);

		mMoreFooter = new ItemShowMoreView(context);  //每组最后一个小箭头
		LayoutParams footerParams = new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		footerParams.topMargin = CommonUtil.dipToPixel(getContext(), 4);
		addView(mMoreFooter, footerParams);
	}

	public void showHeader(CharSequence headerName, int dividerLineVisibility) { //每组的第一个条目显示
		// Everything is hidden first. An empty name leaves all three sections hidden, so the row
		// shows at most the padding view.
		CommonUtil.hideView(mHeader, mCenterLayoutBg, mMoreFooter);
		if (!TextUtils.isEmpty(headerName)) {
			CommonUtil.showViews(mHeader);
			mHeader.setText(headerName);
			mHeader.setDividerLineVisibility(dividerLineVisibility);
		}
	}

	public void showCenter() { //代金券展示
		CommonUtil.hideView(mHeader, mMoreFooter);
		CommonUtil.showViews(mCenterLayoutBg);
	}

	public void showFooter(CharSequence name) {  //每组最后一个条目显示
		CommonUtil.hideView(mHeader, mCenterLayoutBg, mMoreFooter);
		if (!TextUtils.isEmpty(name)) {
			CommonUtil.showViews(mMoreFooter);
			mMoreFooter.setText(name);
		}
	}

	/***
	 * 代金券的中间展示部分
	 * **/
	public void setInfo(String title, String content, String number, String unit) {
		setTitle(title);
		setContent(content);
		setContentUnit(number, unit);
	}

	public void setContent(String value) {
		if (!TextUtils.isEmpty(value)) {
			CommonUtil.showViews(mContent);
			mContent.setText(value);
			mContent.requestLayout();
		} else {
			CommonUtil.hideView(mContent);
		}
	}

	public void setContentUnit(String number, String unit) {
		// Number and unit must both be non-empty. If either is empty, the whole amount view is
		// hidden.
		if (!TextUtils.isEmpty(number) && !TextUtils.isEmpty(unit)) {
			CommonUtil.showViews(mNumberUnit);
			mNumberUnit.setText(number, unit);
			// The sizes are reapplied from dimension resources on every call, after the text is
			// set.
			mNumberUnit.setTextSize(getResources().getDimension(R.dimen.number_unit_text_number_size),
					getResources().getDimension(R.dimen.number_unit_text_unit_size));
		} else {
			CommonUtil.hideView(mNumberUnit);
		}
	}

	public void setTitle(String value) {
		if (!TextUtils.isEmpty(value)) {
			CommonUtil.showViews(mTitle);
			mTitle.setText(value);
		} else {
			CommonUtil.hideView(mTitle);
		}
	}

	public void setContentColor(int color) {
		mContent.setTextColor(color);
	}

	public void setTitleColor(int color) {
		mTitle.setTextColor(color);
	}

	public void setEdgeColor(int color) {
		mCenterLayout.setEdgeColor(color);
	}

	/**
	 * Colors the card edge and the amount together.
	 */
	public void setTypeColor(int color) { //左侧钱包部写样式
		setEdgeColor(color);
		setNumberUnit(color);
	}

	public void setNumberUnit(int color) {
		mNumberUnit.setTextColor(color);
	}

	/**
	 * status: 1.已消费;2.已过期;0优惠券可用.
	 */
	public void setStatus(String status) {
		// Showing the inner card first undoes a hide from an earlier unknown status. For example,
		// "3" hides it, and a later "0" brings it back with no status image.
		CommonUtil.showViews(mCenterLayout);
		if ("1".equals(status)) {
			setInvalidateColor();
			setStatusImageUsed();
			CommonUtil.showViews(mStatusImage);
		} else if ("2".equals(status)) {
			setInvalidateColor();
			setStatusImageExpired();
			CommonUtil.showViews(mStatusImage);
		} else if ("0".equals(status)) {
			// Status 0 only hides the image. Colors greyed by an earlier 1 or 2 stay until they
			// are set again.
			CommonUtil.hideView(mStatusImage);
		} else {
			// Any other value, null included, hides the header, the inner card and the footer. The
			// shadow background mCenterLayoutBg keeps its visibility.
			CommonUtil.hideView(mHeader, mCenterLayout, mMoreFooter);
		}
	}

	private void setInvalidateColor() {   //设置非可用状态下的状态颜色
		// The same grey goes to the edge, amount, title and content, so a used or expired card
		// reads as one disabled block.
		int color = getResources().getColor(R.color.item_h4_text_color);
		setTypeColor(color);

		setTitleColor(color);
		setContentColor(color);
	}

	private void setStatusImageExpired() {
		mStatusImage.setImageResource(R.drawable.icon_expired);
	}

	private void setStatusImageUsed() {
		mStatusImage.setImageResource(R.drawable.icon_used);
	}

	public void hasNew(boolean has) {
		if (has) {
			CommonUtil.showViews(mLabelNew);
		} else {
			CommonUtil.hideView(mLabelNew);
		}
	}

	public void showItemPadding() {
		// INVISIBLE rather than VISIBLE: the view reserves its height but has nothing to draw.
		mPaddingView.setVisibility(INVISIBLE);
	}

	public void hideItemPadding() {
		mPaddingView.setVisibility(GONE);
	}
}
