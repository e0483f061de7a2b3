/*
 * Builds one list row for a welfare or voucher item in code and offers setters that show, hide and
 * recolor its parts. The row is a vertical stack: a title header, a shadowed card, then a "show
 * more" footer. showHeader, showCenter and showFooter each hide the other parts, so a row shows
 * one of them at a time. Inside the card, an upper row holds the amount (number plus unit), the
 * title, content lines and an action button, with an expandable text block placed below it.
 * setStatus recolors the card and swaps the button for a status image, while showLabel picks
 * between two badges that share one corner.
 */
package com.torbedor.iReader.common.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.util.DrawableUtil;
import com.torbedor.iReader.common.util.CommonUtil;
import com.torbedor.iReader.common.widiget.ColorEdgeLayout;
import com.torbedor.iReader.common.widiget.ExpandTextView;

/**
 * Every child view is a public field built in init, so callers can reach any of them directly once
 * the constructor has returned.
 */
public class WelfareLayout extends LinearLayout {

	/**
	 * Top part of the row; only showHeader makes it visible again after another show method hid
	 * it.
	 */
	public ItemTitleView mHeader;
	public LinearLayout mCenterRootLayout;
	/**
	 * Shadowed card background with horizontal margins from the item_padding_lr_with_shadow
	 * dimension; hiding it hides the whole card, badges included.
	 */
	public RelativeLayout mCenterLayoutBg;
	/**
	 * Card body with a 4dp colored edge that starts in the welfare color; setEdgeColor and
	 * setTypeColor repaint it.
	 */
	public ColorEdgeLayout mCenterLayout;

	/**
	 * Added to the card and hidden at once; no method in this class shows it again.
	 */
	public BookView mBookView;
	public ImageView mStatusImage;
	public NumberUnitTextView mNumberUnit;
	public RoundShapeButton mRightButton;
	public TextView mTitle, mContent, mContent2;
	/**
	 * Upper row of the card; the expand block is anchored below it through its id.
	 */
	public RelativeLayout mCenterLayoutUp;
	public RelativeLayout mExpandTextViewLayout;
	public ExpandTextView mExpandTextView;
	public ImageView mLabelNew;
	public ImageView mVIPLabel;
	public ItemShowMoreView mMoreFooter;
	/**
	 * 15dp spacer under the card, GONE by default and toggled by showItemPadding and
	 * hideItemPadding.
	 */
	public View mPaddingView;

	public WelfareLayout(Context context) {
		this(context, null);
	}

	public WelfareLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WelfareLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The one- and two-argument constructors chain into this one, so every construction path
		// builds the same view tree.
		init(context);
	}

	private void init(Context context) {
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		setOrientation(VERTICAL);
		int marginLR = getResources().getDimensionPixelSize(R.dimen.item_padding_lr_with_shadow);
		mHeader = new ItemTitleView(getContext());
		LinearLayout.LayoutParams headerParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addView(mHeader, headerParam);

		mCenterRootLayout = new LinearLayout(getContext());
		mCenterRootLayout.setBackgroundDrawable(null);
		mCenterRootLayout.setOrientation(VERTICAL);
		addView(mCenterRootLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		mCenterLayoutBg = new RelativeLayout(getContext());
		mCenterLayoutBg.setBackgroundResource(R.drawable.bg_round_shadow);
		// With clip-to-padding off, children can draw into the padding area of the shadow
		// background.
		mCenterLayoutBg.setClipToPadding(false);
		LinearLayout.LayoutParams paramsBg = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		paramsBg.setMargins(marginLR, 0, marginLR, 0);
		mCenterRootLayout.addView(mCenterLayoutBg, paramsBg);

		mPaddingView = new View(getContext());
		mPaddingView.setVisibility(View.GONE);
		mCenterRootLayout.addView(mPaddingView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, CommonUtil.dipToPixel2(getContext(), 15)));

		mCenterLayout = new ColorEdgeLayout(getContext());
		// Ids are given before the RelativeLayout rules that refer to them are built.
		mCenterLayout.setId(R.id.id_holder_center);
		mCenterLayout.setEdgeColor(getResources().getColor(R.color.gift_center_welfare));
		mCenterLayout.setEdgeWidth(CommonUtil.dipToPixel(getContext(), 4));

		RelativeLayout.LayoutParams paramCenter = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mCenterLayout.setBackgroundDrawable(DrawableUtil.getItemBackground());
		mCenterLayoutBg.addView(mCenterLayout, paramCenter);

		mBookView = new BookView(context);
		mBookView.setId(R.id.id_iv_book);
		RelativeLayout.LayoutParams paramBookView = new RelativeLayout.LayoutParams(CommonUtil.dipToPixel(getContext(), 60), LayoutParams.WRAP_CONTENT);
		paramBookView.leftMargin = CommonUtil.dipToPixel(context, 22);
		paramBookView.rightMargin = CommonUtil.dipToPixel(context, 22);
		// Book view is 60dp wide with 22dp on each side and is centered vertically.
		paramBookView.addRule(RelativeLayout.CENTER_VERTICAL);

		mCenterLayout.addView(mBookView, paramBookView);
		CommonUtil.hideView(mBookView);

		mCenterLayoutUp = new RelativeLayout(context);
		mCenterLayoutUp.setId(R.id.id_holder_center_up);
		RelativeLayout.LayoutParams paramCenterUp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mCenterLayout.addView(mCenterLayoutUp, paramCenterUp);

		mExpandTextViewLayout = new RelativeLayout(getContext());
		mExpandTextViewLayout.setBackgroundResource(R.drawable.expand_textview_background);
		RelativeLayout.LayoutParams paramExpandTextLayout = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The BELOW rule reads mCenterLayoutUp.getId(), so it depends on the id assigned when that
		// view was created.
		paramExpandTextLayout.addRule(RelativeLayout.BELOW, mCenterLayoutUp.getId());
		mCenterLayout.addView(mExpandTextViewLayout, paramExpandTextLayout);

		mExpandTextView = new ExpandTextView(getContext());
		mExpandTextView.setId(R.id.id_expand_text_view);
		mExpandTextView.setCollapseDrawable(getResources().getDrawable(R.drawable.icon_collapse));
		mExpandTextView.setExpandDrawable(getResources().getDrawable(R.drawable.icon_expand));
		RelativeLayout.LayoutParams paramExpandText = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		paramExpandText.leftMargin = CommonUtil.dipToPixel(getContext(), 8);
		paramExpandText.topMargin = CommonUtil.dipToPixel(getContext(), 8);
		paramExpandText.rightMargin = CommonUtil.dipToPixel(getContext(), 8);
		paramExpandText.bottomMargin = CommonUtil.dipToPixel(getContext(), 8);
		mExpandTextViewLayout.addView(mExpandTextView, paramExpandText);
		// A click anywhere in the block, not only on the text, toggles expansion.
		mExpandTextViewLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mExpandTextView != null) {
					mExpandTextView.changeExpandStatus();
				}
			}
		});

		mNumberUnit = new NumberUnitTextView(context);
		mNumberUnit.setId(R.id.id_view_number_unit);
		mNumberUnit.getTextPaint().setFakeBoldText(true);
		mNumberUnit.setTextColor(getResources().getColor(R.color.gift_center_welfare));
		// Fixed 107dp column for the amount; mLayout is placed to its right by this view's id.
		RelativeLayout.LayoutParams paramNumberUnit = new RelativeLayout.LayoutParams(CommonUtil.dipToPixel(getContext(), 107), LayoutParams.WRAP_CONTENT);
		paramNumberUnit.addRule(RelativeLayout.CENTER_VERTICAL);
		mCenterLayoutUp.addView(mNumberUnit, paramNumberUnit);

		mLayout = new LinearLayout(context);
		mLayout.setId(R.id.id_layout_content);
		mLayout.setOrientation(LinearLayout.VERTICAL);
		mLayout.setGravity(Gravity.CENTER_VERTICAL);
		// Only the right side gets a dp value, 12dp, as padding.
		mLayout.setPadding(mLayout.getLeft(), mLayout.getTop(), CommonUtil.dipToPixel(getContext(), 12), mLayout.getBottom());
		// Fixed 80dp height; the vertical gravity set above centers the title and content lines
		// inside it.
		RelativeLayout.LayoutParams paramsL = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, CommonUtil.dipToPixel(getContext(), 80));
		paramsL.addRule(RelativeLayout.CENTER_VERTICAL);
		paramsL.addRule(RelativeLayout.RIGHT_OF, mNumberUnit.getId());
		mCenterLayoutUp.addView(mLayout, paramsL);
		{

			mTitle = new TextView(context);
			mTitle.setId(R.id.id_tv_title);
			mTitle.setTextColor(getResources().getColor(R.color.item_h1_text_color));
			mTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
			mTitle.setSingleLine();
			mTitle.setEllipsize(TextUtils.TruncateAt.END);
			// setTitle replaces this text when given non-empty text; empty text hides the view and
			// leaves this text in place.
			mTitle.setText("充3元立返150代金券");
			// Kept as a field so setContent can change the title margins later and reapply them.
			mTitleParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			mTitleParams.bottomMargin = CommonUtil.dipToPixel(context, 3);
			mLayout.addView(mTitle, mTitleParams);

			mContent = new TextView(context);
			mContent.setId(R.id.id_tv_content);
			mContent.setTextColor(getResources().getColor(R.color.item_h2_text_color));
			mContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
			// Content can wrap to two lines with 1.1 line spacing and is cut with an ellipsis at
			// the end.
			mContent.setMaxLines(2);
			mContent.setLineSpacing(0f, 1.1f);
			mContent.setEllipsize(TextUtils.TruncateAt.END);
			mContent.setText("有效期至2017-08-13");
			LinearLayout.LayoutParams paramsContent = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			mLayout.addView(mContent, paramsContent);

			// Second row holds content2 and the action button side by side.
			mLayout2 = new LinearLayout(context);
			mLayout2.setOrientation(LinearLayout.HORIZONTAL);
			mLayout2.setGravity(Gravity.CENTER_VERTICAL);
			LinearLayout.LayoutParams paramsr = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			mLayout.addView(mLayout2, paramsr);

			mContent2 = new TextView(context);
			mContent2.setId(R.id.id_tv_content2);
			mContent2.setMaxLines(2);
			mContent2.setLineSpacing(0f, 1.1f);
			mContent2.setEllipsize(TextUtils.TruncateAt.END);
			mContent2.setTextColor(getResources().getColor(R.color.item_h2_text_color));
			mContent2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
			mContent2.setText("限支付宝使用");
			// Weight 1 lets content2 take the width left over after the fixed 54 by 20dp button.
			LinearLayout.LayoutParams paramsContent2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
			paramsContent2.rightMargin = CommonUtil.dipToPixel(context, 2);
			mLayout2.addView(mContent2, paramsContent2);

			mRightButton = new RoundShapeButton(getContext());
			mRightButton.setText("立即使用");
			LinearLayout.LayoutParams paramsButton = new LinearLayout.LayoutParams(CommonUtil.dipToPixel(getContext(), 54), CommonUtil.dipToPixel(getContext(), 20));
			mLayout2.addView(mRightButton, paramsButton);

		}
		mStatusImage = new ImageView(getContext());
		RelativeLayout.LayoutParams paramStatus = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		paramStatus.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// Status image sits at the bottom right of the upper row, 8dp in from the edge; setStatus
		// chooses its icon and visibility.
		paramStatus.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		paramStatus.rightMargin = CommonUtil.dipToPixel(getContext(), 8);
		mCenterLayoutUp.addView(mStatusImage, paramStatus);

		mLabelNew = new ImageView(getContext());
		mLabelNew.setImageResource(R.drawable.icon_label_new);
		RelativeLayout.LayoutParams paramNew = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		paramNew.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// A -3dp right margin moves the badge slightly past the card's right edge. The VIP badge
		// below uses the same placement, so the two overlap, and showLabel shows only one.
		paramNew.rightMargin = CommonUtil.dipToPixel(getContext(), -3);
		mCenterLayoutBg.addView(mLabelNew, paramNew);

		mVIPLabel = new ImageView(getContext());
		RelativeLayout.LayoutParams paramVip = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		paramVip.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		paramVip.rightMargin = CommonUtil.dipToPixel(getContext(), -3);
		mCenterLayoutBg.addView(mVIPLabel, paramVip);

		mMoreFooter = new ItemShowMoreView(context);
		LinearLayout.LayoutParams paramsFooter = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		paramsFooter.topMargin = CommonUtil.dipToPixel(getContext(), 4);
		// Footer sits 4dp below the card.
		addView(mMoreFooter, paramsFooter);
	}

	private void setStatusImageExpired() {
		mStatusImage.setImageResource(R.drawable.new_icon_expired);
	}

	private void setStatusImageUsed() {
		mStatusImage.setImageResource(R.drawable.new_icon_used);
	}

	private void setInvalidateColor() {
		// The item_h4 color is applied to every text part and to the edge, amount and button. Only
		// later set*Color calls change these colors again; setStatus with "0" or "4" leaves them
		// as they are.
		int invalidateColor = getResources().getColor(R.color.item_h4_text_color);
		setTypeColor(invalidateColor);
		setTitleColor(invalidateColor);
		setContentColor(invalidateColor);
		setContent2Color(invalidateColor);
		setExpandTextColor(invalidateColor);
	}

	public void setTitleColor(int color) {
		mTitle.setTextColor(color);
	}

	public void setContent2Color(int color) {
		mContent2.setTextColor(color);
	}

	public void setContentColor(int color) {
		mContent.setTextColor(color);
	}

	public void setExpandTextColor(int color) {
		mExpandTextView.setTextColor(color);
	}

	/**
	 * One color repaints the edge, the amount text and the button text together.
	 */
	public void setTypeColor(int color) {
		setEdgeColor(color);
		setNumberUnit(color);
		setButtonColor(color);
	}

	public void setEdgeColor(int color) {
		mCenterLayout.setEdgeColor(color);
	}

	public void setNumberUnit(int color) {
		mNumberUnit.setTextColor(color);
	}

	public void setButtonColor(int color) {
		mRightButton.setTextColor(color);
	}

	public void setStatus(String status) {
		// The status code picks a branch. "1" (used) and "2" (expired) gray out the card, show the
		// matching status icon and hide the button and expand block. "0" and "4" show the button
		// and expand block and hide the icon. Any other value, null included since equals is
		// called on the literals, hides header, card and footer, so setStatus("3") leaves the row
		// blank until a show method is called.
		if ("1".equals(status)) {
			setInvalidateColor();
			setStatusImageUsed();
			CommonUtil.hideView(mRightButton);
			CommonUtil.showViews(mStatusImage);
			CommonUtil.hideView(mExpandTextViewLayout);
		} else if ("2".equals(status)) {
			setInvalidateColor();
			setStatusImageExpired();
			CommonUtil.hideView(mRightButton);
			CommonUtil.showViews(mStatusImage);
			CommonUtil.hideView(mExpandTextViewLayout);
		} else if ("0".equals(status) || "4".equals(status)) {
			CommonUtil.hideView(mStatusImage);
			CommonUtil.showViews(mRightButton);
			CommonUtil.showViews(mExpandTextViewLayout);
		} else {
			CommonUtil.hideView(mHeader);
			CommonUtil.hideView(mCenterLayoutBg);
			CommonUtil.hideView(mMoreFooter);
		}
	}

	public void setTitle(CharSequence title) {
		if (!TextUtils.isEmpty(title)) {
			CommonUtil.showViews(mTitle);
			mTitle.setText(title);
		} else {
			CommonUtil.hideView(mTitle);
		}
	}

	public void setContent(CharSequence content) {
		if (!TextUtils.isEmpty(content)) {
			CommonUtil.showViews(mContent);
			mContent.setText(content);
			mContent.setEllipsize(TextUtils.TruncateAt.END);
			// Content present: the title gets top 0 and bottom 3dp; content empty: top 4dp and
			// bottom 5dp. setLayoutParams is called again so the changed margins are applied.
			mTitleParams.topMargin = 0;
			mTitleParams.bottomMargin = CommonUtil.dipToPixel(getContext(), 3);
			mTitle.setLayoutParams(mTitleParams);
		} else {
			CommonUtil.hideView(mContent);
			mTitleParams.topMargin = CommonUtil.dipToPixel(getContext(), 4);
			mTitleParams.bottomMargin = CommonUtil.dipToPixel(getContext(), 5);
			mTitle.setLayoutParams(mTitleParams);
		}
	}

	public void setContent2(CharSequence content) {
		if (!TextUtils.isEmpty(content)) {
			CommonUtil.showViews(mContent2);
			mContent2.setText(content);
			mContent2.setEllipsize(TextUtils.TruncateAt.END);
		} else {
			CommonUtil.hideView(mContent2);
		}
	}

	public void setContentUnit(String number, String unit) {
		// Both parts are needed; for example ("150", "") hides the amount view.
		if (!TextUtils.isEmpty(number) && !TextUtils.isEmpty(unit)) {
			CommonUtil.showViews(mNumberUnit);
			mNumberUnit.setText(number, unit);
			// Number and unit sizes are reapplied from dimensions on each call.
			mNumberUnit.setTextSize(getResources().getDimension(R.dimen.number_unit_text_number_size), getResources().getDimension(R.dimen.number_unit_text_unit_size));
			return;
		}
		CommonUtil.hideView(mNumberUnit);
	}

	public void setmContent2Drawable(Drawable drawable) {
		if (null == drawable) {
			mContent2.setCompoundDrawables(null, null, null, null);
		} else {
			// setCompoundDrawables draws at the drawable's own bounds, so the bounds are set to
			// the intrinsic size first. The icon goes on the left, with a 3dp gap.
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			mContent2.setCompoundDrawables(drawable, null, null, null);
			mContent2.setCompoundDrawablePadding(CommonUtil.dipToPixel(getContext(), 3));
		}
	}

	/**
	 * Only changes visibility; colors and status set earlier stay as they are.
	 */
	public void showCenter() {
		CommonUtil.hideView(mHeader);
		CommonUtil.hideView(mMoreFooter);
		CommonUtil.showViews(mCenterLayoutBg);
	}

	/**
	 * With empty text, no part of the row is left visible.
	 */
	public void showFooter(CharSequence text) {
		CommonUtil.hideView(mHeader);
		CommonUtil.hideView(mCenterLayoutBg);
		CommonUtil.hideView(mMoreFooter);
		if (!TextUtils.isEmpty(text)) {
			CommonUtil.showViews(mMoreFooter);
			mMoreFooter.setText(text);
		}
	}

	/**
	 * Everything is hidden first. Empty text leaves the item with no visible part at all.
	 * dividerVisibility is passed through to the header's divider.
	 */
	public void showHeader(CharSequence text, int dividerVisibility) {
		CommonUtil.hideView(mHeader);
		CommonUtil.hideView(mCenterLayoutBg);
		CommonUtil.hideView(mMoreFooter);
		if (!TextUtils.isEmpty(text)) {
			CommonUtil.showViews(mHeader);
			mHeader.setText(text);
			// The divider setting only matters when the header is shown.
			mHeader.setDividerLineVisibility(dividerVisibility);
		}
	}

	public LinearLayout mLayout, mLayout2;

	public LinearLayout.LayoutParams mTitleParams;

	/**
	 * Affects only the new badge; the VIP badge keeps whatever state it had.
	 */
	public void hasNew(boolean isNew) {
		if (isNew) {
			CommonUtil.showViews(mLabelNew);
		} else {
			CommonUtil.hideView(mLabelNew);
		}
	}

	/**
	 * When type is 1, the VIP badge is shown and the new badge is hidden whatever isNew is. Style
	 * "1" or "2" gives the dark icon, "0" gives the bright icon, and any other style hides the VIP
	 * badge as well. For any other type, the VIP badge is hidden and isNew alone decides the new
	 * badge.
	 */
	public void showLabel(boolean isNew, int type, String style) {
		if (type == 1) {
			CommonUtil.showViews(mVIPLabel);
			CommonUtil.hideView(mLabelNew);
			int styleInt;
			switch (style) {
				case "1":
					styleInt = 0;
					break;
				case "2":
					styleInt = 1;
					break;
				case "0":
					styleInt = 2;
					break;
				default:
					styleInt = -1;
					break;
			}
			switch (styleInt) {
				case 0:
				case 1:
					mVIPLabel.setImageResource(R.drawable.vip_label_dark_icon);
					break;
				case 2:
					mVIPLabel.setImageResource(R.drawable.vip_label_bright_icon);
					break;
				default:
					CommonUtil.hideView(mVIPLabel);
					break;
			}
		} else {
			CommonUtil.hideView(mVIPLabel);
			if (isNew) {
				CommonUtil.showViews(mLabelNew);
			} else {
				CommonUtil.hideView(mLabelNew);
			}

		}
	}

	public void setExpandText(CharSequence spanStr) {
		// Hides only the text view; its background block stays visible unless setStatus hides it.
		if (!TextUtils.isEmpty(spanStr)) {
			CommonUtil.showViews(mExpandTextView);
			mExpandTextView.setText(spanStr);
		} else {
			CommonUtil.hideView(mExpandTextView);
		}
	}

	public void showItemPadding() {
		// INVISIBLE keeps the spacer's 15dp height in the layout, while GONE (hideItemPadding)
		// removes it.
		mPaddingView.setVisibility(View.INVISIBLE);
	}

	public void hideItemPadding() {
		mPaddingView.setVisibility(View.GONE);
	}

	/**
	 * Sets the expansion state directly, unlike a click, which toggles it.
	 */
	public void setExpand(boolean isExpand) {
		if (mExpandTextView != null) {
			mExpandTextView.setExpand(isExpand);
		}
	}

	public void setOnExpandListener(ExpandTextView.OnExpandStatusListener onExpandListener) {
		if (mExpandTextView != null) {
			mExpandTextView.setOnExpandListener(onExpandListener);
		}
	}
}
