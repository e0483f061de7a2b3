/*
 * Builds a vertical header out of four children created in code, stacked as a tip row, a banner
 * frame holding one image, a divider line and an empty-state view. All four exist from
 * construction, but the banner, divider and empty view start hidden. bindActInfo shows or hides
 * the banner and divider together, and showEmpty and hideEmpty toggle the empty view. Click
 * handlers from the host are passed on to the tip, the empty view and the banner, and
 * needAlignCenter resizes this view and the empty view.
 */
package com.torbedor.iReader.common.widiget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.model.FeedBackData;
import com.torbedor.iReader.common.util.ImageHelper;
import com.torbedor.iReader.common.util.DrawableUtil;
import com.torbedor.iReader.common.util.CommonUtil;
import com.torbedor.iReader.common.view.MultiShapeView;

public class GiftCenterHeadView extends LinearLayout {

    private FrameLayout mPayGiftLayout;
    private MultiShapeView mPayGiftImg;
    private View mPayGiftDividerView;
    GiftCenterHeadTip mTip;
    GiftCenterEmptyView mEmpty;

    private OnClickListener onClickListenerEmpty; // 加载无数据重新
    private OnClickListener onClickListenerHelp;//现金领取说明

    public GiftCenterHeadView(@NonNull Context context) {
        this(context, null);
    }

    public GiftCenterHeadView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftCenterHeadView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The add calls run in display order because LinearLayout stacks children in the order they
     * are added, so swapping them reorders the header.
     */
    private void init() {
        setOrientation(VERTICAL);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addHeaderTip();
        addPayGiftLayout();
        addEmpty();
    }

    private void addEmpty() {
        mEmpty = new GiftCenterEmptyView(getContext());
        int height = getResources().getDimensionPixelOffset(R.dimen.height_head_empty);
        // The empty view starts at the fixed height_head_empty height, and needAlignCenter
        // switches between MATCH_PARENT and this same height.
        addView(mEmpty, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        mEmpty.setText(getResources().getString(R.string.no_cash));
        mEmpty.setVisibility(View.GONE);
    }

    private void addHeaderTip() {
        mTip = new GiftCenterHeadTip(getContext());
        int height = getResources().getDimensionPixelOffset(R.dimen.height_head_tip);
        addView(mTip, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        mTip.setText(getResources().getString(R.string.head_text_cash));
        mTip.setBackgroundDrawable(DrawableUtil.getItemBackgroundTip());
    }

    private void addPayGiftLayout() {
        mPayGiftLayout = new FrameLayout(getContext());
        // The banner is a fixed 88 dp high whatever the size of the loaded image, and the image
        // child below is stretched to fill it inside the padding.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtil.dipToPixel2(88));
        mPayGiftLayout.setLayoutParams(params);
        mPayGiftLayout.setBackgroundColor(getResources().getColor(R.color.color_fcfcfc));
        mPayGiftLayout.setVisibility(View.GONE);
        mPayGiftLayout.setPadding(
                getResources().getDimensionPixelOffset(R.dimen.pay_gift_padding_left),
                getResources().getDimensionPixelOffset(R.dimen.pay_gift_padding_top),
                getResources().getDimensionPixelOffset(R.dimen.pay_gift_padding_right),
                getResources().getDimensionPixelOffset(R.dimen.pay_gift_padding_bottom));
        addView(mPayGiftLayout);
        mPayGiftImg = new MultiShapeView(getContext());
        FrameLayout.LayoutParams imgParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPayGiftLayout.addView(mPayGiftImg, imgParams);
        mPayGiftDividerView = new View(getContext());
        FrameLayout.LayoutParams dividerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.pay_gift_divider));
        mPayGiftDividerView.setBackgroundColor(getResources().getColor(R.color.pay_gift_divider));
        dividerParams.gravity = Gravity.BOTTOM;
        mPayGiftDividerView.setLayoutParams(dividerParams);
        mPayGiftDividerView.setVisibility(View.GONE);
        // The divider is a child of this LinearLayout, placed right after the banner frame, so
        // bindActInfo shows and hides it together with the banner.
        addView(mPayGiftDividerView);
    }

    /**
     * The banner is shown only when actInfo is non-null and both img and url are non-empty, so a
     * missing url hides it even if there is an image. The image is loaded only when the banner is
     * shown, so a hidden banner keeps whatever image it last had.
     */
    public void bindActInfo(FeedBackData.ActInfo actInfo) {
        if (actInfo == null || TextUtils.isEmpty(actInfo.img) || TextUtils.isEmpty(actInfo.url)) {
            mPayGiftLayout.setVisibility(GONE);
            mPayGiftDividerView.setVisibility(GONE);
        } else {
            mPayGiftLayout.setVisibility(VISIBLE);
            mPayGiftDividerView.setVisibility(VISIBLE);
            ImageHelper.loadImageQuick(mPayGiftImg, actInfo.img);
        }
    }

    public void hideEmpty() {
        mEmpty.setVisibility(View.GONE);
    }

    /**
     * Fill mode needs both flags to be true, and any other pair restores wrap-content height. For
     * example, height 1000 with a 40 px tip gives this view 1000 - 40*2 = 920 px, and the empty
     * view is set to MATCH_PARENT.
     */
    public void needAlignCenter(boolean needAlign, boolean childNeedAlign, int height) {
        if (needAlign && childNeedAlign) {
            setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height - getResources().getDimensionPixelOffset(R.dimen.height_head_tip) * 2));
            mEmpty.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            int emptyHeight = getResources().getDimensionPixelOffset(R.dimen.height_head_empty);
            setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mEmpty.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, emptyHeight));
        }
    }

    public void setHeaderTip(String text) {
        mTip.setText(text);
    }

    public void setOnClickListenerEmpty(OnClickListener onClickListenerEmpty) {
        this.onClickListenerEmpty = onClickListenerEmpty;
        // The empty view holds the listener that actually fires, and the field only keeps a copy.
        mEmpty.setOnClickListenerEmpty(this.onClickListenerEmpty);
    }

    public void setOnClickListenerHelp(OnClickListener onClickListenerHelp) {
        this.onClickListenerHelp = onClickListenerHelp;
        mTip.setOnClickAll(this.onClickListenerHelp);
    }

    /**
     * The listener goes on the whole banner frame, padding included, and stays attached while the
     * banner is hidden.
     */
    public void setOnclickActInfoListener(OnClickListener listener) {
        if (mPayGiftLayout != null) {
            mPayGiftLayout.setOnClickListener(listener);
        }
    }

    /**
     * The text replaces the no_cash default set in addEmpty.
     */
    public void showEmpty(String text) {
        mEmpty.setVisibility(View.VISIBLE);
        mEmpty.setText(text);
    }
}
