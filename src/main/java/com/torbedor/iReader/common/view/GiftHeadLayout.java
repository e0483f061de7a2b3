/*
 * Builds the gift-center header as a FrameLayout holding a GiftCenterHeadTip and an
 * UpgradeGiftHead. Both children are created in the constructor, and every public method forwards
 * to one of them, so the setters work any time after construction.
 */
package com.torbedor.iReader.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.util.CommonUtil;
import com.torbedor.iReader.common.widiget.GiftCenterHeadTip;

public class GiftHeadLayout extends FrameLayout {

    GiftCenterHeadTip     mTip;
    UpgradeGiftHead       upgradeGiftHead;
    private OnClickListener onClickListenerHelp;

    public GiftHeadLayout(Context context) {
        this(context, null);
    }

    public GiftHeadLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftHeadLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void addHeadView(Context context) {
        upgradeGiftHead = new UpgradeGiftHead(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The head is pushed 44dp down so it sits below the tip. FrameLayout does not stack its
        // children, so without this margin both would start at the top edge.
        layoutParams.topMargin = CommonUtil.dipToPixel(context, 44);
        addView(upgradeGiftHead, layoutParams);

    }

    private void addHeaderTip() {
        mTip = new GiftCenterHeadTip(getContext());
        int height = getResources().getDimensionPixelOffset(R.dimen.height_head_tip);
        addView(mTip, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        mTip.setTextViewAlign(GiftCenterHeadTip.ALIGN_RIGHT);
    }

    private void init(Context context) {
        // The tip is added before the head, so the head is drawn above it wherever they overlap.
        // The 26dp bottom padding leaves space under the head.
        setPadding(0, 0, 0, CommonUtil.dipToPixel(context, 26));
        addHeaderTip();
        addHeadView(context);
    }

    public AdapterImageView getAvatarIv() {
        return upgradeGiftHead.getAvatarIv();
    }

    public void setHeaderTip(String text) {
        mTip.setText(text);

    }

    public void setInfo(int level, int nowExp, int nextExp, int status) {
        upgradeGiftHead.setInfo(level, nowExp, nextExp, status);
    }

    public void setOnClickAvatar(OnClickListener onClickListener) {
        upgradeGiftHead.setClickAvatar(onClickListener);
    }

    public void setOnClickGoUpdate(OnClickListener onClickListener) {
        upgradeGiftHead.setClickGoUpdate(onClickListener);
    }

    public void setOnClickListenerHelp(OnClickListener onClickListenerHelp) {
        this.onClickListenerHelp = onClickListenerHelp;
        mTip.setOnClickTipAndText(this.onClickListenerHelp);
    }
}
