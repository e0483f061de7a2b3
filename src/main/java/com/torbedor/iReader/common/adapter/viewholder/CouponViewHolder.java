/*
 * Binds one row of a CouponData list into a CouponLayout, shown as a header, a footer or a coupon
 * body depending on the item's UI type. For a coupon body it copies text, colors, the new mark,
 * status and expand state from the item. For every type it then attaches card, more-footer and
 * expand listeners and sets the bottom padding.
 */
package com.torbedor.iReader.common.adapter.viewholder;

import android.content.Context;
import android.text.SpannableStringBuilder;

import com.torbedor.iReader.common.model.CouponData;
import com.torbedor.iReader.common.view.CouponLayout;
import com.torbedor.iReader.ui.presenter.BasePresenter;

import java.util.List;

public final class CouponViewHolder extends BaseViewHolder {

    public CouponViewHolder(Context context, BasePresenter presenter) {
        super(new CouponLayout(context), presenter);
    }

    public final void bindHolder(CouponData data, int viewType, int position) {
        List<CouponData.Item> list = data.getList();
        // Out-of-range positions return before anything is bound, leaving the row as its previous
        // binding left it.
        if (position < 0 || position >= list.size()) {
            return;
        }
        CouponLayout coupon = (CouponLayout) itemView;
        CouponData.Item item = list.get(position);
        // uiType 1 is a header and 2 a footer; any other value is drawn as a coupon.
        if (item.getUiType() == 1) {
            coupon.showHeader(item.getHeaderText(), item.getHeaderLineVisibility());
        } else if (item.getUiType() == 2) {
            coupon.showFooter(item.getFooterText());
        } else {
            String count = item.getAmount();
            String unit = item.getUnit();
            String title = item.getProductName();
            SpannableStringBuilder content = item.getLimitText();
            String content2 = item.getExpireTime();
            String expandText = item.getInstruction();

            int typeColor = item.getTypeColor();
            int titleColor = item.getProductNameColor();
            int contentColor = item.getLimitColor();
            int contentColor2 = item.getExpireTimeColor();
            int expandTextColor = item.getInstructionColor();

            String status = item.getStatus();
            boolean hasNew = item.hasNew();
            coupon.setContentUnit(count, unit);
            coupon.setTitle(title);
            coupon.setContent(content);
            coupon.setContent2(content2);
            coupon.setExpandText(expandText);

            coupon.setTypeColor(typeColor);
            coupon.setTitleColor(titleColor);
            coupon.setContentColor(contentColor);
            coupon.setContent2Color(contentColor2);
            coupon.setExpandTextColor(expandTextColor);

            coupon.showCenter();

            coupon.hasNew(hasNew);
            coupon.setStatus(status);

            // Holders are reused, so the item's stored expand state is reapplied on every bind.
            coupon.setExpand(item.isExpand());//重绘刷新展开状态

            // Only status "0" leaves the center area enabled; every other status disables it, but
            // its listener is still set below.
            if (status.equals("0")) {
                coupon.mCenterLayout.setEnabled(true);
            } else {
                coupon.mCenterLayout.setEnabled(false);
            }
        }
        // One listener instance serves both the right button and the center area, so both clicks
        // reach the same item.
        CouponCardClickListener onLeftnRight = new CouponCardClickListener(this, item);
        coupon.mRightButton.setOnClickListener(onLeftnRight);
        coupon.mCenterLayout.setOnClickListener(onLeftnRight);
        //添加结尾查看更多按钮
        coupon.mMoreFooter.setOnClickListener(new CouponMoreClickListener(this, data));
        coupon.setOnExpandListener(new CouponExpandListener(this, item));
        // Only the final row gets bottom padding, and only when nothing more is to load. With
        // getCount() 5 and hasMore() false, position 4 gets it and positions 0 to 3 have it
        // removed.
        if (!data.hasMore() && position == data.getCount() - 1) { //如果没有加载更多，并且是最后一个
            coupon.showItemPadding();
        } else {
            coupon.hideItemPadding();
        }
    }
}
