/*
 * Builds a coupon card entirely in code and exposes setters that fill and restyle it. The tree
 * runs from this vertical layout through a shadowed background box into a ColorEdgeLayout, whose
 * colored left strip carries the type color. Inside it, an upper row holds the amount with its
 * unit, a title and content text column, and a check button or status icon; below that sits a
 * tappable ExpandTextView. The text setters show a child when given non-empty text and hide it
 * otherwise. setStatus switches the card between the selectable look and a grayed unavailable or
 * expired look.
 */
package com.torbedor.bookstore4.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbedor.bookstore4.util.ResourceUtil;
import com.torbedor.bookstore4.util.Util;
import com.torbedor.iReader.common.R;

public class CouponLayout extends LinearLayout {
    public ColorEdgeLayout mCenterLayout;
    public LinearLayout    mCenterRootLayout;
    public RelativeLayout  mCenterLayoutUp;
    /**
     * Shadowed box that holds the whole card; showCenter makes it visible.
     */
    public RelativeLayout  mCenterLayoutBg;

    public RelativeLayout mExpandTextViewLayout;
    public ExpandTextView mExpandTextView;
    public NumberUnitTextView mNumberUnit;
    public LinearLayout         mLayout, mLayout2;
    public TextView             mTitle, mContent, mContent2;
    /**
     * Kept as a field so setContent can change the title's top and bottom margins after
     * construction.
     */
    public LinearLayout.LayoutParams mTitleParams;
    // 有中间内容的Padding
    public View    mPaddingView;
    public ImageView mRightButton;
    /**
     * Shown by setStatus for states "1", "2" and "3", in place of mRightButton.
     */
    public ImageView mStatusImage;

    public void setOnExpandListener(ExpandTextView.OnExpandStatusListener listener) {
        if (mExpandTextView != null) {
            mExpandTextView.setOnExpandListener(listener);
        }
    }

    /**
     * Sets the expand state directly, whereas the click handler below toggles it.
     */
    public void setExpand(boolean isExpand) {
        if (mExpandTextView != null) {
            mExpandTextView.setExpand(isExpand);
        }
    }

    public CouponLayout(Context context) {
        this(context, null);
    }

    public CouponLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CouponLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutParams rootLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The card fills the parent's width and wraps its height, stacking children vertically.
        setLayoutParams(rootLayoutParams);
        setOrientation(VERTICAL);

        // Shadow-aware side padding, applied below as the left and right margins of the shadowed
        // background box.
        int paddingWithShadow = getResources().getDimensionPixelSize(R.dimen.item_padding_lr_with_shadow);

        mCenterRootLayout = new LinearLayout(getContext());
        mCenterRootLayout.setBackgroundDrawable(null);
        mCenterRootLayout.setOrientation(LinearLayout.VERTICAL);
        addView(mCenterRootLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mCenterLayoutBg = new RelativeLayout(getContext());
        mCenterLayoutBg.setBackgroundResource(R.drawable.bg_round_shadow);
        // Children of the background box may draw into its padding area instead of being clipped
        // at it.
        mCenterLayoutBg.setClipToPadding(false);
        LinearLayout.LayoutParams bgLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        bgLayoutParams.setMargins(paddingWithShadow, 0, paddingWithShadow, 0);
        mCenterRootLayout.addView(mCenterLayoutBg, bgLayoutParams);

        mPaddingView = new View(getContext());
        // Starts GONE and so takes no space. showItemPadding makes it INVISIBLE, so it keeps its
        // 15dp height as a gap below the card without drawing anything.
        mPaddingView.setVisibility(View.GONE);
        mCenterRootLayout.addView(mPaddingView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Util.dipToPixel2(getContext(), 15)));

        mCenterLayout = new ColorEdgeLayout(getContext());
        mCenterLayout.setId(R.id.id_holder_center);
        mCenterLayout.setEdgeColor(getResources().getColor(R.color.gift_center_coupon));
        // Set before the background, so setBackgroundDrawable adds this 4dp, not the default 12px,
        // to the left padding.
        mCenterLayout.setEdgeWidth(Util.dipToPixel(getContext(), 4));

        RelativeLayout.LayoutParams centerLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mCenterLayout.setBackgroundDrawable(ResourceUtil.getItemBackground());
        mCenterLayoutBg.addView(mCenterLayout, centerLayoutParams);

        // 上半部分
        mCenterLayoutUp = new RelativeLayout(context);
        // The id is required because the expand area is positioned with RelativeLayout.BELOW
        // against it.
        mCenterLayoutUp.setId(R.id.id_holder_center_up);
        RelativeLayout.LayoutParams relativeParamsUp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mCenterLayout.addView(mCenterLayoutUp, relativeParamsUp);

        // 可展开文本
        mExpandTextViewLayout = new RelativeLayout(getContext());
        mExpandTextViewLayout.setBackgroundResource(R.drawable.expand_textview_background);
        RelativeLayout.LayoutParams rlExpandTextViewLayout = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rlExpandTextViewLayout.addRule(RelativeLayout.BELOW, mCenterLayoutUp.getId());
        mCenterLayout.addView(mExpandTextViewLayout, rlExpandTextViewLayout);

        mExpandTextView = new ExpandTextView(getContext());
        mExpandTextView.setId(R.id.id_expand_text_view);
        mExpandTextView.setCollapseDrawable(getResources().getDrawable(R.drawable.icon_collapse));
        mExpandTextView.setExpandDrawable(getResources().getDrawable(R.drawable.icon_expand));
        RelativeLayout.LayoutParams rlExpandTextView = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rlExpandTextView.leftMargin = Util.dipToPixel(getContext(), 8);
        rlExpandTextView.topMargin = Util.dipToPixel(getContext(), 8);
        rlExpandTextView.rightMargin = Util.dipToPixel(getContext(), 8);
        rlExpandTextView.bottomMargin = Util.dipToPixel(getContext(), 8);
        mExpandTextViewLayout.addView(mExpandTextView, rlExpandTextView);

        // A tap anywhere on the wrapper, including the 8dp margins around the text, toggles the
        // expanded state.
        mExpandTextViewLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mExpandTextView != null) {
                    mExpandTextView.changeExpandStatus();
                }
            }
        });

        mNumberUnit = new NumberUnitTextView(context);
        // The id lets mLayout be placed RIGHT_OF this amount view.
        mNumberUnit.setId(R.id.id_view_number_unit);
        mNumberUnit.getTextPaint().setFakeBoldText(true);
        mNumberUnit.setTextColor(getResources().getColor(R.color.gift_center_coupon));
        // Fixed 107dp width, so the text column to its right starts at the same x whatever the
        // amount text is.
        RelativeLayout.LayoutParams numberUnitParams = new RelativeLayout.LayoutParams(Util.dipToPixel(getContext(), 107), LayoutParams.WRAP_CONTENT);
        numberUnitParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mCenterLayoutUp.addView(mNumberUnit, numberUnitParams);

        mLayout = new LinearLayout(context);
        mLayout.setId(R.id.id_layout_content);
        mLayout.setOrientation(LinearLayout.VERTICAL);
        mLayout.setGravity(Gravity.CENTER_VERTICAL);
        // getLeft, getTop and getBottom are 0 before layout, so this leaves left, top and bottom
        // padding at 0 and sets only a 12dp right padding.
        mLayout.setPadding(mLayout.getLeft(), mLayout.getTop(), Util.dipToPixel(getContext(), 12), mLayout.getBottom());
        // Fixed 80dp height. CENTER_VERTICAL and the column's own gravity center the text lines
        // against the amount.
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, Util.dipToPixel(getContext(), 80));
        relativeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        relativeParams.addRule(RelativeLayout.RIGHT_OF, mNumberUnit.getId());
        mCenterLayoutUp.addView(mLayout, relativeParams);

        mTitle = new TextView(context);
        mTitle.setId(R.id.id_tv_title);
        mTitle.setTextColor(getResources().getColor(R.color.item_h1_text_color));
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        mTitle.setSingleLine();
        mTitle.setEllipsize(TextUtils.TruncateAt.END);
        mTitleParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mTitleParams.bottomMargin = Util.dipToPixel(context, 3);
        mLayout.addView(mTitle, mTitleParams);

        mContent = new TextView(context);
        mContent.setId(R.id.id_tv_content);
        mContent.setTextColor(getResources().getColor(R.color.item_h2_text_color));
        mContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        mContent.setSingleLine();
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mLayout.addView(mContent, contentParams);

        mLayout2 = new LinearLayout(context);
        mLayout2.setOrientation(LinearLayout.HORIZONTAL);
        mLayout2.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mLayout.addView(mLayout2, params2);

        mContent2 = new TextView(context);
        mContent2.setId(R.id.id_tv_content2);
        mContent2.setSingleLine();
        mContent2.setTextColor(getResources().getColor(R.color.item_h2_text_color));
        mContent2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        // Weight 1 lets mContent2 take the leftover width of the horizontal mLayout2.
        LinearLayout.LayoutParams content2Params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f);
        mLayout2.addView(mContent2, content2Params);

        // 右侧按钮
        mRightButton = new ImageView(getContext());
        // A 32dp square button pinned to the top-right corner, 24dp down and 4dp in, rather than
        // centered vertically.
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(Util.dipToPixel(getContext(), 32), Util.dipToPixel(getContext(), 32));
        imageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        imageParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        imageParams.rightMargin = Util.dipToPixel(getContext(), 4);
        imageParams.topMargin = Util.dipToPixel(getContext(), 24);
        mRightButton.setImageResource(R.drawable.icon_uncheck);
        mCenterLayoutUp.addView(mRightButton, imageParams);

        // 优惠券使用状态
        mStatusImage = new ImageView(getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.rightMargin = Util.dipToPixel(getContext(), 4);
        // The negative top margin moves the status icon 10dp above the top of the upper row.
        params.topMargin = -1 * Util.dipToPixel(getContext(), 10);
        mCenterLayoutUp.addView(mStatusImage, params);
    }

    public void setTitle(CharSequence text) {
        // Null or empty text hides the title instead of leaving a blank line.
        if (!TextUtils.isEmpty(text)) {
            Util.showViews(mTitle);
            mTitle.setText(text);
        } else {
            Util.hideView(mTitle);
        }
    }

    public void setTitleColor(int color) {
        mTitle.setTextColor(color);
    }

    public void setContent(CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            Util.showViews(mContent);
            // Wraps the text in a fixed phrase, e.g. "书城" becomes "限书城使用" (only usable for 书城). A
            // middle ellipsis keeps both ends of the phrase visible when it is too long.
            mContent.setText("限" + text + "使用");
            mContent.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            // With content shown, the title gets 0 above and 3dp below. Without content it gets
            // 4dp above and 5dp below. The shared mTitleParams object is reapplied each time so
            // the change takes effect.
            mTitleParams.topMargin = 0;
            mTitleParams.bottomMargin = Util.dipToPixel(getContext(), 3);
            mTitle.setLayoutParams(mTitleParams);
        } else {
            Util.hideView(mContent);
            mTitleParams.topMargin = Util.dipToPixel(getContext(), 4);
            mTitleParams.bottomMargin = Util.dipToPixel(getContext(), 5);
            mTitle.setLayoutParams(mTitleParams);
        }
    }

    public void setContentColor(int color) {
        mContent.setTextColor(color);
    }

    public void setContent2Color(int color) {
        mContent2.setTextColor(color);
    }

    public void setTypeColor(int color) {
        // Applies one type color to the edge strip, to the amount and, through setButtonColor, to
        // the check button.
        setEdgeColor(color);
        setNumberUnit(color);
        setButtonColor(color);
    }

    public void setNumberUnit(int color){
        mNumberUnit.setTextColor(color);
    }

    public void setContent2(CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            Util.showViews(mContent2);
            mContent2.setText(text);
            mContent2.setEllipsize(TextUtils.TruncateAt.END);
        } else {
            Util.hideView(mContent2);
        }
    }

    public void hideItemPadding() {
        mPaddingView.setVisibility(View.GONE);
    }

    public void showItemPadding() {
        // INVISIBLE rather than VISIBLE: the spacer keeps its height but draws nothing.
        mPaddingView.setVisibility(View.INVISIBLE);
    }

    public void setEdgeColor(int color) {
        mCenterLayout.setEdgeColor(color);
    }

    public void setContentUnit(String number, String unitStr) {
        // Both parts are required; if either is null or empty, the whole amount view is hidden.
        if (TextUtils.isEmpty(number) || TextUtils.isEmpty(unitStr)) {
            Util.hideView(mNumberUnit);
        } else {
            Util.showViews(mNumberUnit);
            mNumberUnit.setText(number, unitStr);
            // The number and unit sizes are read as pixel values from dimension resources.
            mNumberUnit.setTextSize(getResources().getDimension(R.dimen.number_unit_text_number_size),
                    getResources().getDimension(R.dimen.number_unit_text_unit_size));
        }
    }

    public void setExpandText(CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            Util.showViews(mExpandTextView);
            mExpandTextView.setText(text);
        } else {
            Util.hideView(mExpandTextView);
        }
    }

    public void setExpandTextColor(int color) {
        mExpandTextView.setTextColor(color);
    }

    public void showCenter() {
        Util.showViews(mCenterLayoutBg);
    }

    /**
     * 配置右侧 check 按钮颜色
     */
    public void setButtonColor(int color) {
    }

    /**
     * Only swaps the icon and never changes visibility, so after status "1", "2" or "3" the change
     * is not seen until setStatus("0") shows the button again.
     */
    public void setSelectStatus(boolean selected) {
        if(mRightButton!=null){
            mRightButton.setImageResource(selected ? R.drawable.icon_checked : R.drawable.icon_uncheck);
        }
    }

    /**
     * 设置使用状态图标
     * @param status "0" 显示选择按钮，"1"、"3" 显示不可用图标，"2" 显示已过期图标
     */
    public void setStatus(String status) {
        // Any other value, including null, changes nothing and leaves the previous look in place.
        if ("1".equals(status) || "3".equals(status)) {
            applyGrayTextColors();
            mStatusImage.setImageResource(R.drawable.icon_unavailable);
            Util.hideView(mRightButton);
            Util.showViews(mStatusImage);
        } else if ("2".equals(status)) {
            applyGrayTextColors();
            mStatusImage.setImageResource(R.drawable.icon_expired);
            Util.hideView(mRightButton);
            Util.showViews(mStatusImage);
        } else if ("0".equals(status)) {
            // Status "0" shows the check button again but does not undo applyGrayTextColors, so a
            // reused card needs its colors set again by the caller.
            Util.hideView(mStatusImage);
            Util.showViews(mRightButton);
        }
    }

    private void applyGrayTextColors() {
        // The edge strip, the amount and every text share this one gray color resource.
        int grayColor = getResources().getColor(R.color.item_h4_text_color);
        setTypeColor(grayColor);
        setTitleColor(grayColor);
        setContentColor(grayColor);
        setContent2Color(grayColor);
        setExpandTextColor(grayColor);
    }
}
