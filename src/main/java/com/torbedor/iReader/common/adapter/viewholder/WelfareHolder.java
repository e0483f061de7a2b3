/*
 * Binds one row of a WelfareData list into a WelfareLayout, showing a header, a footer or a
 * welfare card depending on the item's ui type. For a card it copies text and colors from the item
 * and sets the enabled and alpha state from the isInvalid code. It then attaches listeners that
 * call back into a FeedBackPresenter, toggle the show-all state, and write the expand state back
 * into the item.
 */
package com.torbedor.iReader.common.adapter.viewholder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.view.View;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.model.WelfareData;
import com.torbedor.iReader.common.presenter.FeedBackPresenter;
import com.torbedor.iReader.common.view.WelfareLayout;
import com.torbedor.iReader.common.widiget.ExpandTextView;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.presenter.BasePresenter;

import java.util.List;

public class WelfareHolder extends BaseHolder {
    public WelfareHolder(Context context, BasePresenter presenter) {
        super(new WelfareLayout(context), presenter);
    }

    /**
     * This method takes the whole WelfareData because the footer toggle and the padding check need
     * isShowAll, hasMore and the count.
     */
    public void bindHolder(final WelfareData data, int type, int position) {
        List<WelfareData.Item> datas = data.getList();

        // An out-of-range position returns before any view is bound or any listener is set.
        if (position < 0 || position >= datas.size()) return;

        WelfareLayout view = (WelfareLayout) itemView;
        final WelfareData.Item item = datas.get(position);
        if (item.getUiType() == 1) {
            view.showHeader(item.getHeaderText(), item.getHeaderLineVisibility());
        } else if (item.getUiType() == 2) {
            view.showFooter(item.getFooterText());
        } else {
            //常规显示
            String contentUnit = item.getGivingAmount();
            String contentUnitText = item.getUnit();
            SpannableStringBuilder title = item.getCardName();
            String content = item.getExpireTime();
            String content2 = item.getRechargeCopy();
            Drawable content2Drawable = item.getRechargeDrawable();
            String expandText = item.getDescription();
            int mContentUnitColor = item.getTypeColor();
            int mTitleColor = item.getCardNameColor();
            int mContentColor = item.getExpireTimeColor();
            int mContent2Color = item.getRechargeCopyColor();
            int mExpandTextColor = item.getDescriptionColor();

            String isInvalid = item.getIsInvalid();
            boolean hasNew = item.hasNew();

            view.setContentUnit(contentUnit, contentUnitText);
            view.setTitle(title);

            view.setExpandText(expandText);
            view.setTypeColor(mContentUnitColor);
            view.setTitleColor(mTitleColor);
            view.setExpandTextColor(mExpandTextColor);
            // When the pay type is hidden, the expiry text moves into the second slot. The colors
            // are swapped as well, so the expiry keeps its own color.
            if (item.isShowPayType()) {
                view.setContent(content);
                view.setContent2(content2);
                view.setmContent2Drawable(content2Drawable);
                view.setContentColor(mContentColor);
                view.setContent2Color(mContent2Color);
            } else {
                //不显示支付方式时，过期时间显示在第二行
                view.setContent(null);
                view.setContent2(content);
                view.setmContent2Drawable(null);
                view.setContentColor(mContent2Color);
                view.setContent2Color(mContentColor);
            }
            view.showCenter();

            view.showLabel(hasNew, item.isVip, isInvalid);
            view.setStatus(isInvalid);

            view.setExpand(item.isExpand());

            //福利卡的「使用」按钮
            if (isInvalid.equals("0")) {
                view.mCenterLayout.setEnabled(true);
                view.mRightButton.setAlpha(item.isSupport() ? 255 : 89);

            } else if ("4".equals(isInvalid)) {
                view.mCenterLayout.setEnabled(true);
                //过期
                view.mRightButton.setAlpha(89);
            } else {
                view.mCenterLayout.setEnabled(false);
            }
        }
        // One listener serves both the card body and the right button. It acts only for a
        // FeedBackPresenter and re-checks the code at tap time: "4" shows the out-of-time toast
        // instead of using the card.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter instanceof FeedBackPresenter) {
                    ((FeedBackPresenter) presenter).cardClickEvent("welfare_card");
                    if ("4".equals(item.getIsInvalid())) {
                        //已过期不可以使用
                        PluginRely.showToast(R.string.tip_welfare_out_of_time);
                    } else {
                        ((FeedBackPresenter) presenter).useWelfareCard(item);
                    }
                }
            }
        };
        view.mCenterLayout.setOnClickListener(listener);
        view.mRightButton.setOnClickListener(listener);

        //「更多」按钮：切换显示全部
        view.mMoreFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flipping isShowAll and calling refreshList changes the list that getList
                // returns, so the presenter is then told to redraw.
                data.isShowAll = !data.isShowAll;//刷新数据源
                data.refreshList();
                if (presenter instanceof FeedBackPresenter) {
                    ((FeedBackPresenter) presenter).notifyDataChanged(false);
                    ((FeedBackPresenter) presenter).cardClickEvent("more");
                }
            }
        });

        //展开收起状态回调
        view.setOnExpandListener(new ExpandTextView.OnExpandStatusListener() {
            @Override
            public void OnStatusChanged(boolean isExpand) {
                // Storing the state in the item lets setExpand restore it when this row is bound
                // again.
                item.setExpand(isExpand);//通知数据源
            }
        });

        //调整间距
        if (!data.hasMore() && position == data.getCount() - 1) {
            view.showItemPadding();
        } else {
            view.hideItemPadding();
        }
    }
}
