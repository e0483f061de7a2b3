/*
 * Binds one row of a WelfareData list into a WelfareLayout as a header, a footer or a welfare
 * card, chosen by the item's UI type. A card row gets its amount, name, expiry, optional recharge
 * line, colors, new mark, status and expand state. Every row then gets card, more-footer and
 * expand listeners and its bottom padding. It follows CouponViewHolder, adding the pay-type line
 * layout and a separate button alpha for status "4".
 */
package com.torbedor.iReader.common.adapter.viewholder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;

import com.torbedor.iReader.common.model.WelfareData;
import com.torbedor.iReader.common.view.WelfareLayout;
import com.torbedor.iReader.ui.presenter.BasePresenter;

import java.util.List;

public final class WelfareViewHolder extends BaseViewHolder {

    public WelfareViewHolder(Context context, BasePresenter presenter) {
        super(new WelfareLayout(context), presenter);
    }

    public final void bindHolder(WelfareData data, int viewType, int position) {
        List<WelfareData.Item> list = data.getList();
        // Positions outside the list return with nothing bound.
        if (position < 0 || position >= list.size()) {
            return;
        }
        WelfareLayout welfare = (WelfareLayout) itemView;
        WelfareData.Item item = list.get(position);
        if (item.getUiType() == 1) {
            welfare.showHeader(item.getHeaderText(), item.getHeaderLineVisibility());
        } else if (item.getUiType() == 2) {
            welfare.showFooter(item.getFooterText());
        } else {
            String count = item.getGivingAmount();
            String unit = item.getUnit();
            SpannableStringBuilder pt = item.getCardName();
            String copywriter = item.getExpireTime();
            String condition = item.getRechargeCopy();
            Drawable drawable = item.getRechargeDrawable();
            String detail = item.getDescription();
            int typeColor = item.getTypeColor();
            int titleColor = item.getCardNameColor();
            int contentColor = item.getExpireTimeColor();
            int contentColor2 = item.getRechargeCopyColor();
            int expandTextColor = item.getDescriptionColor();
            String status = item.getIsInvalid();
            boolean hasNew = item.hasNew();

            welfare.setContentUnit(count, unit);
            welfare.setTitle(pt);
            welfare.setExpandText(detail);

            welfare.setTypeColor(typeColor);
            welfare.setTitleColor(titleColor);
            welfare.setExpandTextColor(expandTextColor);
            //下面开始各自不同的颜色高亮
            if (item.isShowPayType()) {
                welfare.setContent(copywriter);
                welfare.setContent2(condition);
                welfare.setmContent2Drawable(drawable);
                welfare.setContentColor(contentColor);
                welfare.setContent2Color(contentColor2);
            } else {
                welfare.setContent(null);
                welfare.setContent2(copywriter);
                welfare.setmContent2Drawable(null);
                welfare.setContentColor(contentColor2);
                welfare.setContent2Color(contentColor);
            }

            welfare.showCenter();

            welfare.hasNew(hasNew);
            welfare.setStatus(status);

            // Recycled holders need the item's expand state restored on each bind.
            welfare.setExpand(item.isExpand());//重绘时恢复
            // Status "0" gives a clickable center and button alpha 255. Status "4" keeps the
            // center clickable but sets the alpha to 89. Any other status disables the center and
            // puts the alpha back to 255, which also undoes an 89 left by a reused row.
            if (status.equals("0")) {//区分过期与可用按钮的活性
                welfare.mCenterLayout.setEnabled(true);
                welfare.mRightButton.setAlpha(255);
            } else if ("4".equals(status)) {
                welfare.mCenterLayout.setEnabled(true);
                welfare.mRightButton.setAlpha(89);
            } else {
                welfare.mCenterLayout.setEnabled(false);
                welfare.mRightButton.setAlpha(255);
            }
        }
        WelfareCardClickListener inUse = new WelfareCardClickListener(this, item);
        welfare.mCenterLayout.setOnClickListener(inUse);
        welfare.mRightButton.setOnClickListener(inUse);
        //添加结尾查看更多按钮
        welfare.mMoreFooter.setOnClickListener(new WelfareMoreClickListener(this, data));
        welfare.setOnExpandListener(new WelfareExpandListener(this, item));
        //最后一个item补齐空白
        if (!data.hasMore() && position == data.getCount() - 1) { //如果没有加载更多，并且是最后一个
            welfare.showItemPadding();
        } else {
            welfare.hideItemPadding();
        }
    }
}
