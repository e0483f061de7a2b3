/*
 * Builds, entirely in code, one row of a coupon list: a header title, a middle block and a "show
 * more" footer stacked vertically. The middle block nests a shadowed background that holds an
 * edge-colored panel and the NEW and VIP labels at its top right. The panel holds the number and
 * unit, title, content, an expiry line with a use button, a status stamp, and foldable text below.
 * The show methods choose which of the three parts is visible, so one view can serve as a header
 * row, a coupon row or a footer row. setStatus and showLabel switch on string codes to recolor and
 * toggle the panel.
 */
package com.torbedor.iReader.common.view;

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

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.util.CommonUtil;
import com.torbedor.iReader.common.util.DrawableUtil;
import com.torbedor.iReader.common.widiget.ColorEdgeLayout;
import com.torbedor.iReader.common.widiget.ExpandTextView;

/**
 * 优惠卷 道具
 */

public class CouponLayout extends LinearLayout {

    public ItemTitleView mHeader;                   // 额外信息的 Header
    public LinearLayout mCenterRootLayout;         // 主内容的 样式层：包含阴影Center背景 + 可能的Item间隔
    public View mPaddingView;                       // 主内容上下可能的 padding，实际为中间空白区域
    public ColorEdgeLayout mCenterLayout;          // 主内容，有左边框颜色
    public RelativeLayout mCenterLayoutBg;         // 主内容 的背景，主要是 带阴影
    public ItemShowMoreView mMoreFooter;            // 额外信息的 Footer

    public RelativeLayout mCenterLayoutUp;         // 主内容第一排：数字单位text + 文字内容

    public NumberUnitTextView mNumberUnit;
    public TextView mTitle;                         // 描述
    public LayoutParams mTitleParams;
    public TextView mContent;                       // 内容
    public TextView mContent2;                      // 内容
    public RoundShapeButton mRightButton;          // 按钮
    public LinearLayout mLayout;                   // 包括描述和内容
    public LinearLayout mLayout2;                  // 包括内容2和按钮

    public RelativeLayout mExpandTextViewLayout;   // 主内容第二排：可折叠文字
    public ExpandTextView mExpandTextView;

    public ImageView mStatusImage;                  // 右下角 已使用 /已过期 status

    public ImageView mLabelNew;
    public ImageView mVIPLabel;


    public CouponLayout(Context context) {
        this(context, null);
    }

    public CouponLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CouponLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(p);
        setOrientation(VERTICAL);

        int bgMarginLR = getResources().getDimensionPixelSize(R.dimen.item_padding_lr_with_shadow);

        // 0
        mHeader = new ItemTitleView(getContext());
        p = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Children are stacked in the order they are added: this header, then mCenterRootLayout,
        // then the footer added last in init.
        addView(mHeader, p);


        // 1
        // 主内容容器
        mCenterRootLayout = new LinearLayout(getContext());
        mCenterRootLayout.setBackgroundDrawable(null);
        mCenterRootLayout.setOrientation(VERTICAL);
        p = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(mCenterRootLayout, p);

        // 主内容 背景，主要是 带阴影
        mCenterLayoutBg = new RelativeLayout(getContext());
        mCenterLayoutBg.setBackgroundResource(R.drawable.bg_round_shadow);
        mCenterLayoutBg.setClipToPadding(false);         // 阴影不被裁减
        p = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // bgMarginLR is the left and right margin of the shadowed background only; header and
        // footer keep the full width.
        p.setMargins(bgMarginLR, 0, bgMarginLR, 0);
        mCenterRootLayout.addView(mCenterLayoutBg, p);

        // 主内容上下可能的 padding
        mPaddingView = new View(getContext());
        // Starts GONE, so no gap shows. showItemPadding switches it to INVISIBLE, which keeps its
        // 15dp height without drawing anything, and hideItemPadding returns it to GONE.
        mPaddingView.setVisibility(GONE);
        int h = CommonUtil.dipToPixel2(getContext(), 15);
        p = new LayoutParams(LayoutParams.MATCH_PARENT, h);
        mCenterRootLayout.addView(mPaddingView, p);             // 加进竖的布局里面最下面的

        // 主内容，左边框颜色
        int w = CommonUtil.dipToPixel(getContext(), 4);
        mCenterLayout = new ColorEdgeLayout(getContext());
        mCenterLayout.setId(R.id.id_holder_center);
        mCenterLayout.setEdgeColor(getResources().getColor(R.color.gift_center_coupon));
        mCenterLayout.setEdgeWidth(w);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mCenterLayout.setBackgroundDrawable(DrawableUtil.getItemBackground());
        // Added first to mCenterLayoutBg, so the NEW and VIP labels added later to the same
        // RelativeLayout draw on top of it.
        mCenterLayoutBg.addView(mCenterLayout, lp);

        // 中部的可折叠文字上部分：优惠券数字 + 文字内容
        mCenterLayoutUp = new RelativeLayout(context);
        // Needs an id because mExpandTextViewLayout is placed with a BELOW rule that refers to it.
        mCenterLayoutUp.setId(R.id.id_holder_center_up);
        lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mCenterLayout.addView(mCenterLayoutUp, lp);

        // 中部的可折叠文字下部分
        mExpandTextViewLayout = new RelativeLayout(getContext());  // 用个布局包裹，这个布局 专门设置背景
        mExpandTextViewLayout.setBackgroundResource(R.drawable.expand_textview_background);
        lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.BELOW, mCenterLayoutUp.getId());
        mCenterLayout.addView(mExpandTextViewLayout, lp);

        mExpandTextView = new ExpandTextView(getContext());
        mExpandTextView.setId(R.id.id_expand_text_view);
        mExpandTextView.setCollapseDrawable(getResources().getDrawable(R.drawable.icon_collapse));
        mExpandTextView.setExpandDrawable(getResources().getDrawable(R.drawable.icon_expand));
        lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = CommonUtil.dipToPixel(getContext(), 8);
        lp.topMargin = CommonUtil.dipToPixel(getContext(), 8);
        lp.rightMargin = CommonUtil.dipToPixel(getContext(), 8);
        lp.bottomMargin = CommonUtil.dipToPixel(getContext(), 8);
        mExpandTextViewLayout.addView(mExpandTextView, lp);

        // The whole wrapper, including the 8dp margins around the text, is the tap target that
        // flips the expanded state.
        mExpandTextViewLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mExpandTextView) {
                    mExpandTextView.changeExpandStatus();
                }
            }
        });

        // 主内容涉及到的控件

        mNumberUnit = new NumberUnitTextView(context);
        mNumberUnit.setId(R.id.id_view_number_unit);
        mNumberUnit.getTextPaint().setFakeBoldText(true);
        mNumberUnit.setTextColor(getResources().getColor(R.color.gift_center_coupon));
        // Fixed 107dp width, so the text column placed right of it starts at the same x in every
        // row, whatever the number's length.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(CommonUtil.dipToPixel(getContext(), 107), LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        mCenterLayoutUp.addView(mNumberUnit, params);

        // 优惠券名称、内容
        mLayout = new LinearLayout(context);
        mLayout.setId(R.id.id_layout_content);
        mLayout.setOrientation(LinearLayout.VERTICAL);
        mLayout.setGravity(Gravity.CENTER_VERTICAL);        // Center
        // Before layout, getLeft, getTop and getBottom return 0, so this sets only a 12dp right
        // padding.
        mLayout.setPadding(mLayout.getLeft(), mLayout.getTop(), CommonUtil.dipToPixel(getContext(), 12), mLayout.getBottom());
        // Fixed 80dp height with CENTER_VERTICAL, so the up row is at least this tall and the
        // gravity set above centers title, content and expiry row inside it.
        params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, CommonUtil.dipToPixel(getContext(), 80));
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.RIGHT_OF, mNumberUnit.getId());
        mCenterLayoutUp.addView(mLayout, params);

        mTitle = new TextView(context);
        mTitle.setId(R.id.id_tv_title);
        mTitle.setTextColor(getResources().getColor(R.color.item_h1_text_color));
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        mTitle.setSingleLine();
        mTitle.setEllipsize(TextUtils.TruncateAt.END);
        mTitle.setText("充3元立返150代金券");
        mTitleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // mTitleParams is kept as a field so setContent can change these margins later.
        mTitleParams.bottomMargin = CommonUtil.dipToPixel(context, 3);
        mLayout.addView(mTitle, mTitleParams);

        mContent = new TextView(context);
        mContent.setId(R.id.id_tv_content);
        mContent.setTextColor(getResources().getColor(R.color.item_h2_text_color));
        mContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        mContent.setSingleLine();
        mContent.setText("限指定分类使用");
        p = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mLayout.addView(mContent, p);

        mLayout2 = new LinearLayout(context);
        mLayout2.setOrientation(LinearLayout.HORIZONTAL);
        mLayout2.setGravity(Gravity.CENTER_VERTICAL);
        p = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mLayout.addView(mLayout2, p);

        mContent2 = new TextView(context);
        mContent2.setId(R.id.id_tv_content2);
        mContent2.setSingleLine();
        mContent2.setTextColor(getResources().getColor(R.color.item_h2_text_color));
        mContent2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        mContent2.setText("有效期至2017-08-13");
        // Weight 1 lets the expiry text take the row width left after the fixed 54x20dp button,
        // which stays at the right end.
        p = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f);
        mLayout2.addView(mContent2, p);

        mRightButton = new RoundShapeButton(getContext());
        mRightButton.setText("立即使用");
        int width = CommonUtil.dipToPixel(getContext(), 54);
        int hight = CommonUtil.dipToPixel(getContext(), 20);
        mLayout2.addView(mRightButton, new LayoutParams(width, hight));

        mStatusImage = new ImageView(getContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.rightMargin = CommonUtil.dipToPixel(getContext(), 8);
        // Bottom right of the up row with an 8dp inset. setStatus shows it for used or expired
        // coupons and hides it for unused ones.
        mCenterLayoutUp.addView(mStatusImage, layoutParams);

        // NEW 标签
        mLabelNew = new ImageView(getContext());
        mLabelNew.setImageResource(R.drawable.icon_label_new);
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The -3dp right margin shifts the label 3dp right of the parent's content edge, so it
        // overhangs the panel's corner.
        layoutParams.rightMargin = CommonUtil.dipToPixel(getContext(), -3);
        mCenterLayoutBg.addView(mLabelNew, layoutParams);

        // VIP 标签
        mVIPLabel = new ImageView(getContext());
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.rightMargin = CommonUtil.dipToPixel(getContext(), -3);
        // Same placement as mLabelNew; after showLabel runs, at most one of the two is visible.
        mCenterLayoutBg.addView(mVIPLabel, layoutParams);


        // 2
        // 查看更多福利或者优惠券
        mMoreFooter = new ItemShowMoreView(context);
        p = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        p.topMargin = CommonUtil.dipToPixel(getContext(), 4);
        // The 4dp top margin separates the footer from the middle block.
        addView(mMoreFooter, p);
    }

    public void hideItemPadding() {
        mPaddingView.setVisibility(GONE);
    }

    public void setButtonColor(int color) {
        mRightButton.setTextColor(color);
    }

    /**
     * With content, the title sits tight above it, with top 0 and bottom 3dp. With null or empty
     * content, the content is hidden and the title gets 4dp above and 5dp below. The same
     * mTitleParams object is passed back through setLayoutParams so the new margins trigger a
     * layout.
     */
    public void setContent(CharSequence content) {
        if (!TextUtils.isEmpty(content)) {
            CommonUtil.showViews(mContent);
            mContent.setText(content);
            // Content is cut in the middle when too long, while the title is cut at its end.
            mContent.setEllipsize(TextUtils.TruncateAt.MIDDLE);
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

    /**
     * Null or empty text hides only the expiry line; the button in the same row is left as it was.
     */
    public void setContent2(CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            CommonUtil.showViews(mContent2);
            mContent2.setText(text);
            mContent2.setEllipsize(TextUtils.TruncateAt.END);
        } else {
            CommonUtil.hideView(mContent2);
        }
    }

    public void setContent2Color(int color) {
        mContent2.setTextColor(color);
    }

    public void setContentColor(int color) {
        mContent.setTextColor(color);
    }

    public void setContentUnit(String number, String unit) {
        // Both number and unit must be non-empty, or the whole number block is hidden; for example
        // ("150", "") hides it. getDimension returns sizes already scaled to pixels for the
        // screen.
        if (!TextUtils.isEmpty(number) && !TextUtils.isEmpty(unit)) {
            CommonUtil.showViews(mNumberUnit);
            mNumberUnit.setText(number, unit);
            mNumberUnit.setTextSize(getResources().getDimension(R.dimen.number_unit_text_number_size), getResources().getDimension(R.dimen.number_unit_text_unit_size));
        } else {
            CommonUtil.hideView(mNumberUnit);
        }
    }

    public void setEdgeColor(int color) {
        mCenterLayout.setEdgeColor(color);
    }

    /**
     * 强制展开折叠
     *
     * @param isExpand true 展开；false 折叠
     */
    public void setExpand(boolean isExpand) {
        if (null == mExpandTextView) {
            return;
        }

        mExpandTextView.setExpand(isExpand);
    }

    /**
     * Changes only the text view's visibility. Its wrapper, with the background and click
     * listener, stays as setStatus left it.
     */
    public void setExpandText(CharSequence content) {
        if (!TextUtils.isEmpty(content)) {
            CommonUtil.showViews(mExpandTextView);
            mExpandTextView.setText(content);
        } else {
            CommonUtil.hideView(mExpandTextView);
        }
    }

    public void setExpandTextColor(int color) {
        mExpandTextView.setTextColor(color);
    }


    public void setNumberUnit(int color) {
        mNumberUnit.setTextColor(color);
    }

    /**
     * 设置折叠状态监听
     */
    public void setOnExpandListener(ExpandTextView.OnExpandStatusListener listener) {
        if (null == mExpandTextView) {
            return;
        }

        mExpandTextView.setOnExpandListener(listener);
    }

    /**
     * 设置优惠券状态
     */
    public void setStatus(String status) {
        // Every call first shows mCenterLayout, which only the unknown-status branch below hides
        // again.
        CommonUtil.showViews(mCenterLayout);

        // "1" means used and "2" expired. Both recolor text, edge, number and button with
        // setInvalidateColor, swap in the matching stamp, and hide the button and the foldable
        // text.
        if ("1".equals(status)) {
            // 已使用
            setInvalidateColor();
            setStatusImageUsed();
            CommonUtil.hideView(mRightButton);
            CommonUtil.hideView(mExpandTextViewLayout);
            CommonUtil.showViews(mStatusImage);

        } else if ("2".equals(status)) {
            // 已过期
            setInvalidateColor();
            setStatusImageExpired();
            CommonUtil.hideView(mRightButton);
            CommonUtil.showViews(mStatusImage);
            CommonUtil.hideView(mExpandTextViewLayout);
        } else if ("0".equals(status)) {
            // 未使用
            CommonUtil.hideView(mStatusImage);
            CommonUtil.showViews(mRightButton);
            CommonUtil.showViews(mExpandTextViewLayout);
        } else {
            // Any other code, null included, hides header, panel and footer; mCenterLayoutBg and
            // the labels keep their current visibility.
            CommonUtil.hideView(mHeader, mCenterLayout, mMoreFooter);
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

    public void setTitleColor(int color) {
        mTitle.setTextColor(color);
    }

    public void setTypeColor(int color) {
        // Applies one accent color to the edge, the number and the button text; setInvalidateColor
        // reuses it with its own color.
        setEdgeColor(color);
        setNumberUnit(color);
        setButtonColor(color);
    }

    /**
     * 只显示主内容，隐藏 Header 和 Footer
     */
    public void showCenter() {
        // Leaves mCenterLayout itself untouched, so a panel hidden by setStatus stays hidden.
        CommonUtil.hideView(mHeader, mMoreFooter);                  // 隐藏
        CommonUtil.showViews(mCenterLayoutBg);                      // 显示
    }

    public void showFooter(CharSequence footer) {
        // Everything is hidden first, so null or empty footer text leaves the row blank.
        CommonUtil.hideView(mHeader, mCenterLayoutBg, mMoreFooter);         // 隐藏
        if (!TextUtils.isEmpty(footer)) {
            CommonUtil.showViews(mMoreFooter);
            mMoreFooter.setText(footer);                            // 显示 
        }
    }

    public void showHeader(CharSequence title, int dividerVisibility) {
        // Same pattern as showFooter; dividerVisibility reaches the header only when a non-empty
        // title is shown.
        CommonUtil.hideView(mHeader, mCenterLayoutBg, mMoreFooter);
        if (!TextUtils.isEmpty(title)) {
            CommonUtil.showViews(mHeader);
            mHeader.setText(title);
            mHeader.setDividerLineVisibility(dividerVisibility);
        }
    }

    public void showItemPadding() {
        mPaddingView.setVisibility(INVISIBLE);
    }

    /**
     * 展示优惠券状态
     * 包括普通优惠券，VIP无限卡，VIPNEW标签，角标
     */
    public void showLabel(boolean hasNew, int vipType, String vipLabel) {
        // Only vipType 1 takes the VIP path. vipLabel must then be non-null, because a switch on a
        // String calls methods on it.
        if (vipType == 1) {
            // VIP 优惠券
            CommonUtil.showViews(mVIPLabel);
            CommonUtil.hideView(mLabelNew);
            // Codes map "1" to 0, "2" to 1 and "0" to 2. Tags 0 and 1 pick the dark icon and 2 the
            // bright one. Any other code leaves tag at -1 and hides the label; for example "2"
            // gives tag 1 and the dark icon.
            int tag = -1;
            switch (vipLabel) {
                case "1":
                    tag = 0;
                    break;
                case "2":
                    tag = 1;
                    break;
                case "0":
                    tag = 2;
                    break;
            }
            
            switch (tag) {
                case 1:
                case 0:
                    // 深色背景
                    mVIPLabel.setImageResource(R.drawable.vip_label_dark_icon);
                    break;
                case 2:
                    // 亮色背景
                    mVIPLabel.setImageResource(R.drawable.vip_label_bright_icon);
                    break;
                default:
                    CommonUtil.hideView(mVIPLabel);
                    break;
            }
        } else {
            // 普通优惠券
            CommonUtil.hideView(mVIPLabel);
            // Non-VIP coupons never show the VIP label; the NEW label follows hasNew.
            if (hasNew) {
                CommonUtil.showViews(mLabelNew);
            } else {
                CommonUtil.hideView(mLabelNew);
            }
        }
    }

    private void setInvalidateColor() {
        // One color from item_h4_text_color is applied to every text and accent of the coupon,
        // through setTypeColor and the title, content and expand setters.
        int color = getResources().getColor(R.color.item_h4_text_color);
        setTypeColor(color);
        setTitleColor(color);
        setContentColor(color);
        setContent2Color(color);
        setExpandTextColor(color);
    }

    private void setStatusImageExpired() {
        mStatusImage.setImageResource(R.drawable.new_icon_expired);
    }

    private void setStatusImageUsed() {
        mStatusImage.setImageResource(R.drawable.new_icon_used);
    }
}
