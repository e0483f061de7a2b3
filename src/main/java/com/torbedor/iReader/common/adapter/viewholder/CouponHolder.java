/*
 * Binds one row of a coupon list, picked by itemPosition from CouponData's list, into the
 * CouponLayout the constructor creates. The item's UI type decides whether the row is drawn as a
 * header, a footer or a full coupon body. The same bind then wires three listeners. Coupon taps
 * open the item's use URL through a FeedBackPresenter. The more-footer flips the data's show-all
 * flag and asks the presenter to redraw. The expand listener stores the instruction's open state
 * back on the item. Bottom padding appears only on the last row, and only when the data reports no
 * more items.
 */
package com.torbedor.iReader.common.adapter.viewholder;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;

import com.torbedor.iReader.common.model.CouponData;
import com.torbedor.iReader.common.presenter.FeedBackPresenter;
import com.torbedor.iReader.common.view.CouponLayout;
import com.torbedor.iReader.common.widiget.ExpandTextView;
import com.torbedor.iReader.ui.presenter.BasePresenter;

import java.util.List;

/**
 * @description: 优惠券 item
 */

public class CouponHolder extends BaseHolder {
    /**
     * The holder builds its own CouponLayout, which is why bindHolder can cast itemView to it
     * without a check.
     */
    public CouponHolder(Context context, BasePresenter presenter) {
        super(new CouponLayout(context), presenter);
    }

    public void bindHolder(final CouponData data, int groupPosition, int itemPosition) {
        List<CouponData.Item> list = data.getList();
        // An out-of-range position leaves the row as it was; with 3 items, position 3 returns
        // before any view or listener is touched.
        if (itemPosition < 0 || itemPosition >= list.size()) return;
        CouponLayout layout = (CouponLayout) itemView;
        final CouponData.Item item = list.get(itemPosition);
        // UI type 1 draws a header and 2 a footer; any other value falls through to the full
        // coupon body.
        if (item.getUiType() == 1) {
            layout.showHeader(item.getHeaderText(), item.getHeaderLineVisibility());
        } else if (item.getUiType() == 2) {
            layout.showFooter(item.getFooterText());
        } else {
            String mAmount = item.getAmount();
            String mAmountUnit = item.getUnit();
            String title = item.getProductName();
            SpannableStringBuilder mConditionText = item.getLimitText();//扩展信息
            String content2Text = item.getExpireTime();
            String expandText = item.getInstruction();//使用说明
            int topColor = item.getTypeColor();
            int titleColor = item.getProductNameColor();
            int contentColor = item.getLimitColor();
            int content2Color = item.getExpireTimeColor();
            String isNew = item.getStatus();
            int expandColor = item.getInstructionColor();
            boolean hasNew = item.hasNew();//是否出现new标志
            layout.setContentUnit(mAmount, mAmountUnit);//设置content值以及单位
            layout.setTitle(title);//设置title
            layout.setContent(mConditionText);
            layout.setContent2(content2Text);
            layout.setExpandText(expandText);
            layout.setTypeColor(topColor);
            layout.setTitleColor(titleColor);
            layout.setContentColor(contentColor);
            layout.setContent2Color(content2Color);
            layout.setExpandTextColor(expandColor);
            // Called after all setters, so the body is filled before it is switched on.
            layout.showCenter();
            layout.showLabel(hasNew, item.isVip,isNew);//初始化符号位置
            layout.setStatus(isNew);
            // Restores the open state that the expand listener saved on this item, so a recycled
            // row shows the instruction as the user left it.
            layout.setExpand(item.isExpand());
            // Only a status of "0" leaves the center area enabled for taps; the right button still
            // gets the click listener either way.
            if (isNew.equals("0")) {
                layout.mCenterLayout.setEnabled(true);
            } else {
                layout.mCenterLayout.setEnabled(false);
            }
        }

        // One listener is shared by the right button and the center area. It does nothing unless
        // the item has a use URL and the presenter is a FeedBackPresenter. Otherwise it opens the
        // URL and logs a "voucher" click with the product id.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(item.getUseUrl()) && presenter instanceof FeedBackPresenter) {
                    ((FeedBackPresenter) presenter).loadUrl(item.getUseUrl());
                    ((FeedBackPresenter) presenter).cardClickEvent("voucher", item.productId);
                }
            }
        };
        // Listeners are set on every bind, header and footer rows included, so each one replaces
        // the listener left by the row's previous item.
        layout.mRightButton.setOnClickListener(onClickListener);
        layout.mCenterLayout.setOnClickListener(onClickListener);

        layout.mMoreFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // refreshList runs after the flag flip and before notifyDataChanged, so the redraw
                // sees the list for the new show-all state.
                data.isShowAll = !data.isShowAll;
                data.refreshList();//需要更新标记
                if (presenter instanceof FeedBackPresenter) {
                    ((FeedBackPresenter) presenter).notifyDataChanged(false);
                    ((FeedBackPresenter) presenter).cardClickEvent("more");
                }
            }
        });

        layout.setOnExpandListener(new ExpandTextView.OnExpandStatusListener() {
            @Override
            public void OnStatusChanged(boolean isExpand) {
                // Saved on the item so the next bind of this item restores it through setExpand.
                item.setExpand(isExpand);
                if (presenter instanceof FeedBackPresenter) {
                    ((FeedBackPresenter) presenter).cardClickEvent("voucher_rule", item.productId);
                }
            }
        });

        // With getCount 5 and no more data, only item 4 gets padding; while hasMore is true, every
        // row hides it.
        if (!data.hasMore() && itemPosition == data.getCount() - 1) {
            layout.showItemPadding();
        } else {
            layout.hideItemPadding();
        }
    }
}
