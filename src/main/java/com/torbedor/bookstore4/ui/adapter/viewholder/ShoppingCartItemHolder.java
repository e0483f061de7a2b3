/*
 * Renders one shopping-cart row in one of three roles chosen by drawFlag: a group header with its
 * group checkbox, rules icon and promotion line; a book item; or a group footer that only shows
 * bottom spacing. All three roles share one inflated layout. Each show method sets the visibility
 * of the header, item and spacer sections itself, because a recycled holder keeps whatever the
 * previous bind left. Checkbox, click and long-click listeners are rebound on each bind and
 * forward to the presenter stored by bindHolder, calling select methods outside edit mode and edit
 * methods inside it.
 */
package com.torbedor.bookstore4.ui.adapter.viewholder;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.torbedor.bookstore4.model.BookInCart;
import com.torbedor.bookstore4.model.CouponGroup;
import com.torbedor.bookstore4.model.CouponInCart;
import com.torbedor.bookstore4.model.ShoppingCart;
import com.torbedor.bookstore4.model.ShoppingCartBaseData;
import com.torbedor.bookstore4.presenter.ShoppingCartPresenter;
import com.torbedor.bookstore4.ui.adapter.ShoppingCartAdapter;
import com.torbedor.bookstore4.ui.widget.BookView;
import com.torbedor.bookstore4.ui.widget.DiscountImageSpan;
import com.torbedor.bookstore4.ui.widget.ShoppingCartCheckBox;
import com.torbedor.bookstore4.util.BitmapUtil;
import com.torbedor.bookstore4.util.ReportEvent;
import com.torbedor.bookstore4.util.Util;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.common.R;
import com.torbedor.iReader.plugin.PluginRely;

public class ShoppingCartItemHolder extends ShoppingCartBaseHolder {

    // Group Header
    private RelativeLayout groupHeaderLayout;
    private ImageView rulesIcon;
    private ShoppingCartCheckBox groupCheckBox;
    private TextView groupName;
    private TextView groupSaleDetail;

    // Item
    private LinearLayout itemContainer;
    private RelativeLayout itemLayout;
    private ShoppingCartCheckBox itemCheckBox;
    private BookView bookView;
    private TextView saleText; //不参与满减标语
    private TextView titleText;
    private TextView authorText;
    private TextView chapterText;
    private TextView costText;
    private TextView costDiffText;

    private View bottomItemSpace;
    private View bottomGroupSpace;


    /**
     * Set on every bindHolder call. The listeners read this field when clicked, so they use the
     * presenter from the latest bind and do nothing while it is null.
     */
    private ShoppingCartPresenter presenter;


    /**
     * Looks up every sub-view once from the shared layout; the show methods later only toggle and
     * fill them, so an id missing from the layout leaves a null field that fails on first use.
     */
    public ShoppingCartItemHolder(View itemView){
        super(itemView);

        // Group Header
        groupHeaderLayout = itemView.findViewById(R.id.rl_cart_item_header);
        rulesIcon = itemView.findViewById(R.id.iv_cart_head_rules);
        groupCheckBox = itemView.findViewById(R.id.cb_cart_head_select);
        groupName = itemView.findViewById(R.id.tv_cart_group_name);
        groupSaleDetail = itemView.findViewById(R.id.tv_cart_sale_detail);

        // Item
        itemContainer = itemView.findViewById(R.id.ll_cart_item_container);
        itemLayout = itemView.findViewById(R.id.rl_cart_item);
        itemCheckBox = itemView.findViewById(R.id.cb_cart_item_select);
        bookView = itemView.findViewById(R.id.book_cart_item);
        saleText = itemView.findViewById(R.id.tv_cart_sale);
        titleText = itemView.findViewById(R.id.tv_cart_title);
        authorText = itemView.findViewById(R.id.tv_cart_author);
        chapterText = itemView.findViewById(R.id.tv_cart_chap);
        costText = itemView.findViewById(R.id.tv_cart_cost);
        costDiffText = itemView.findViewById(R.id.tv_cart_cost_diff);

        bottomItemSpace = itemView.findViewById(R.id.bottom_item_space);
        bottomGroupSpace = itemView.findViewById(R.id.bottom_group_space);
    }

    /**
     * An unknown drawFlag matches no case and leaves the row as it was last drawn. Each cast
     * assumes the adapter pairs the flag with the matching data type.
     */
    @Override
    public void bindHolder(ShoppingCartPresenter presenter, ShoppingCartBaseData data, int drawFlag, boolean isEdit) {
        this.presenter = presenter;
        switch (drawFlag){
            case ShoppingCartAdapter.TYPE_CART_GROUP_HEADER:
                showAsGroupHeader((ShoppingCart.GroupHeader) data, isEdit);
                break;
            case ShoppingCartAdapter.TYPE_CART_ITEM:
                showAsItem((BookInCart) data, isEdit);
                break;
            case ShoppingCartAdapter.TYPE_CART_GROUP_FOOTER:
                showAsGroupFooter();
                break;
        }
    }

    /**
     * The footer keeps itemContainer visible while hiding the book row inside it, so only the two
     * bottom spacers take up space.
     */
    public void showAsGroupFooter() {
        groupHeaderLayout.setVisibility(View.GONE);
        itemContainer.setVisibility(View.VISIBLE);
        itemLayout.setVisibility(View.GONE);

        bottomItemSpace.setVisibility(View.VISIBLE);
        bottomGroupSpace.setVisibility(View.VISIBLE);
    }

    public void showAsGroupHeader(final ShoppingCart.GroupHeader groupHeader, final boolean isEdit) {
        groupHeaderLayout.setVisibility(View.VISIBLE);
        groupHeaderLayout.setBackgroundColor(0xfff5f5f5);//默认背景色
        itemContainer.setVisibility(View.GONE);


        // Screens at density 4 or more get a 16dp top margin for the group name and all others get
        // 17dp; for example, density 3.0 takes the else branch and uses 17dp.
        int headerTopMargin = 0;
        float density = PluginRely.getAppContext().getResources().getDisplayMetrics().density;
        if(density >= 4){
            headerTopMargin = Util.dipToPixel(PluginRely.getAppContext(), 16);
        }else{
            headerTopMargin = Util.dipToPixel(PluginRely.getAppContext(), 17);
        }
        // The margin is written into the view's existing LayoutParams and reapplied with
        // setLayoutParams so that the view lays out again with the new value.
        RelativeLayout.LayoutParams groupNameParam = (RelativeLayout.LayoutParams) groupName.getLayoutParams();
        groupNameParam.topMargin = headerTopMargin;
        groupName.setLayoutParams(groupNameParam);

        if (!Util.isEmptyNull(groupHeader.typeName)) {
            groupName.setText(groupHeader.typeName);
        }
        // isShowRules is passed straight to setVisibility, so it holds a View visibility constant
        // rather than a boolean.
        rulesIcon.setVisibility(groupHeader.isShowRules);
        // When ruleUrl is empty the click does nothing, not even the report; otherwise the click
        // is reported and the URL is opened from the current activity.
        rulesIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Util.isEmptyNull(groupHeader.ruleUrl)) {
                    ReportEvent.clickRulesButton();
                    PluginRely.startActivityOrFragment(PluginRely.getCurrActivity(), groupHeader.ruleUrl, null);
                }
            }
        });

        // The group box is always drawn with STATE_NORMAL. Only the checked value differs:
        // selectStatus for buying and editCheckStatus in edit mode, so the two selections are kept
        // apart.
        if (!isEdit) {
            groupCheckBox.setCheckStatus(BookInCart.STATE_NORMAL, groupHeader.selectStatus);
        } else {
            groupCheckBox.setCheckStatus(BookInCart.STATE_NORMAL, groupHeader.editCheckStatus);
        }

        // The promotion line appears only when the group has a non-empty coupon list; the other
        // paths hide groupSaleDetail so a recycled header does not show a stale line.
        if (groupHeader.mCouponGroup != null && groupHeader.mCouponGroup.mCouponInCartList != null && !groupHeader.mCouponGroup.mCouponInCartList.isEmpty()) {
            CouponGroup couponGroup = groupHeader.mCouponGroup;
            String saleDescription = null;
            // the leading "icon" text is covered by the tag image span below
            StringBuilder stringBuilder = new StringBuilder("icon");
            // Each coupon desc is followed by a full-width comma; for example, descs "A" and "B"
            // give "iconA，B，".
            for (CouponInCart couponInCart : couponGroup.mCouponInCartList) {
                stringBuilder.append(couponInCart.desc).append("，");
            }
            // A non-empty list always ends with a comma at this point, so the last one is trimmed
            // and "iconA，B，" becomes "iconA，B".
            if (stringBuilder.lastIndexOf("，") == stringBuilder.length() - 1) {
                saleDescription = stringBuilder.substring(0, stringBuilder.length() - 1);
            }
            if (!Util.isEmptyNull(saleDescription)) {
                // The tag background is 30dp wide and 14dp tall at density 4 or more, and 13dp
                // tall below that. setBounds is needed because a Drawable has empty bounds until
                // it is given a size.
                Drawable drawable = PluginRely.getDrawable(R.drawable.bg_red_round);
                int tagHeight = 0;
                if(density >= 4){
                    tagHeight = Util.dipToPixel(PluginRely.getAppContext(), 14);
                    drawable.setBounds(0, 0, Util.dipToPixel(PluginRely.getAppContext(), 30), tagHeight);
                }else{
                    tagHeight = Util.dipToPixel(PluginRely.getAppContext(), 13);
                    drawable.setBounds(0, 0, Util.dipToPixel(PluginRely.getAppContext(), 30), tagHeight);
                }
                DiscountImageSpan imageSpan = new DiscountImageSpan(drawable);
                // These margins of 0dp and 4dp are converted with the current activity as context,
                // unlike the other conversions here, which use the app context.
                imageSpan.setMargin(Util.dipToPixel(PluginRely.getCurrActivity(), 0), Util.dipToPixel(PluginRely.getCurrActivity(), 4));
                // The tag text comes from the coupon group's typeName, not the header's.
                imageSpan.setTagText(couponGroup.typeName);
                SpannableString spannableString = new SpannableString(saleDescription);
                // The range 0 to 4 covers exactly the four characters of the "icon" prefix, so the
                // image span draws over that placeholder and the coupon text follows the tag.
                spannableString.setSpan(imageSpan, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                groupSaleDetail.setVisibility(View.VISIBLE);
                groupSaleDetail.setText(spannableString);
            } else {
                groupSaleDetail.setVisibility(View.GONE);
            }
        } else {
            groupSaleDetail.setVisibility(View.GONE);
        }

        // Outside edit mode a click changes the group's purchase selection and reports a
        // select-all event for type 1 or type 2; other types change the selection without a
        // report. In edit mode it calls editGroup and reports the edit-mode event with the same
        // type mapping.
        groupCheckBox.setOnActionClickedListener(new ShoppingCartCheckBox.ActionClickedListener() {
            @Override
            public void onActionClicked(boolean isSelected) {
                if (presenter != null) {
                    if (!isEdit) {
                        presenter.selectGroup(groupHeader, isSelected);
                        switch (groupHeader.type) {
                            case 1:
                                ReportEvent.clickSelectAllButton(ReportEvent.TYPE_SELECT_GROUP_PUBLISH);
                                break;
                            case 2:
                                ReportEvent.clickSelectAllButton(ReportEvent.TYPE_SELECT_GROUP_COMIC);
                                break;
                        }
                    } else {
                        presenter.editGroup(groupHeader, isSelected);
                        switch (groupHeader.type) {
                            case 1:
                                ReportEvent.clickSelectAllInEditMode(ReportEvent.TYPE_SELECT_GROUP_PUBLISH);
                                break;
                            case 2:
                                ReportEvent.clickSelectAllInEditMode(ReportEvent.TYPE_SELECT_GROUP_COMIC);
                                break;
                        }
                    }
                }
            }
        });
    }

    public void showAsItem(final BookInCart bookInCart, final boolean isEdit) {
        // A null book returns before touching any view, so the row keeps what the previous bind
        // drew.
        if (bookInCart == null) {
            return;
        }

        groupHeaderLayout.setVisibility(View.GONE);
        itemContainer.setVisibility(View.VISIBLE);
        itemLayout.setVisibility(View.VISIBLE);

        // The author, chapter and cost lines follow the same density rule as the header: 6dp above
        // each line at density 4 or more, and 8dp below that density.
        int lineTopMargin = 0;
        float density = PluginRely.getAppContext().getResources().getDisplayMetrics().density;
        if(density >= 4){
            lineTopMargin = Util.dipToPixel(PluginRely.getAppContext(), 6);
        }else{
            lineTopMargin = Util.dipToPixel(PluginRely.getAppContext(), 8);
        }
        RelativeLayout.LayoutParams authorTextParam = (RelativeLayout.LayoutParams) authorText.getLayoutParams();
        authorTextParam.topMargin = lineTopMargin;
        authorText.setLayoutParams(authorTextParam);

        RelativeLayout.LayoutParams chapterTextParam = (RelativeLayout.LayoutParams) chapterText.getLayoutParams();
        chapterTextParam.topMargin = lineTopMargin;
        chapterText.setLayoutParams(chapterTextParam);

        RelativeLayout.LayoutParams costTextParam = (RelativeLayout.LayoutParams) costText.getLayoutParams();
        costTextParam.topMargin = lineTopMargin;
        costText.setLayoutParams(costTextParam);

        // Off-shelf books ignore taps. Books in any other state open their url from the current
        // activity when the url is non-empty.
        itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bookInCart.state != BookInCart.STATE_OFF_SHELF) {
                    if (!Util.isEmptyNull(bookInCart.url)) {
                        PluginRely.startActivityOrFragment(PluginRely.getCurrActivity(), bookInCart.url, null);
                    }
                }
            }
        });
        // Returning true consumes the long press in both modes, so it does not also fire the tap
        // handler. Outside edit mode it asks the presenter to enter edit mode for this book.
        itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (isEdit) {
                    return true;
                }

                if (presenter != null) {
                    presenter.launchEditMode(bookInCart, true);
                }

                return true;
            }
        });

        // Cover, title and author are set before the state switch, which only recolors them and
        // fills the lines below.
        BitmapUtil.loadImageQuick(bookView, bookInCart.picUrl);
        titleText.setText(bookInCart.bookName);
        authorText.setText(bookInCart.author);

        // Each listed state sets every line it uses. chapterText goes INVISIBLE so it keeps its
        // space, while costDiffText goes GONE and gives up its space.
        switch (bookInCart.state) {
            case BookInCart.STATE_NORMAL:
                // Normal books use 0xFF222222 for the title and the same color at alpha 0xA6 for
                // the author; off-shelf books dim both to alpha 0x59.
                titleText.setTextColor(0xFF222222);
                authorText.setTextColor(0xA6222222);

                // The chapter line shows buyDesc when it is present; an empty value hides the line
                // but keeps its height.
                if (!Util.isEmptyNull(bookInCart.buyDesc)) {
                    chapterText.setText(bookInCart.buyDesc);
                    chapterText.setVisibility(View.VISIBLE);
                } else {
                    chapterText.setVisibility(View.INVISIBLE);
                }
                costText.setText(bookInCart.priceDesc);
                costText.setTextColor(ContextCompat.getColor(APP.getAppContext(), R.color.color_FC5858));
                // The price difference appears next to the price only when diff is non-empty.
                if (!Util.isEmptyNull(bookInCart.diff)) {
                    costDiffText.setText(bookInCart.diff);
                    costDiffText.setVisibility(View.VISIBLE);
                } else {
                    costDiffText.setVisibility(View.GONE);
                }
                break;
            case BookInCart.STATE_FREE:
                titleText.setTextColor(0xFF222222);
                authorText.setTextColor(0xA6222222);

                chapterText.setVisibility(View.INVISIBLE);
                // Free books replace the price with the fixed text 免费 ("free").
                costText.setText("免费");
                costText.setTextColor(ContextCompat.getColor(APP.getAppContext(), R.color.color_FC5858));
                costDiffText.setVisibility(View.GONE);
                break;
            case BookInCart.STATE_OFF_SHELF:
                titleText.setTextColor(0x59222222);
                authorText.setTextColor(0x59222222);
                chapterText.setVisibility(View.INVISIBLE);
                costText.setText(bookInCart.priceDesc);
                costText.setTextColor(0x59222222);
                costDiffText.setVisibility(View.GONE);
                break;
            case BookInCart.STATE_IINVALID:
                titleText.setTextColor(0xFF222222);
                authorText.setTextColor(0xA6222222);
                chapterText.setVisibility(View.INVISIBLE);
                // Invalid books show fixed text saying the book cannot be bought from the cart, in
                // the grey author color instead of the red price color.
                costText.setText("本书不支持在购物车购买");
                costText.setTextColor(0xA6222222);
                costDiffText.setVisibility(View.GONE);
                break;
        }

        //满减活动文案
        String saleDescription = null;
        // saleDescription keeps the exclusion notice, if there is one, for the voucher text below.
        // A non-zero isDiscount takes precedence over mCouponType and hides the notice. Types 1
        // and 2 show their notice and give the cover a negative 7dp bottom margin; any other value
        // hides it. Every branch rewrites the margin because the LayoutParams object stays with
        // the view across binds.
        if (bookInCart.isDiscount != 0) {
            saleText.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bookView.getLayoutParams();
            params.bottomMargin = Util.dipToPixel(PluginRely.getAppContext(), 0f);
            bookView.setLayoutParams(params);
        } else if (bookInCart.mCouponType == 1) {  //满减
            saleText.setVisibility(View.VISIBLE);
            saleDescription = "本书不参与满减活动";
            saleText.setText("本书不参与满减活动");
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bookView.getLayoutParams();
            // dipToPixel returns an int here, since the result is stored in bottomMargin, so the
            // pixel value is negated after conversion.
            params.bottomMargin =  Util.dipToPixel(PluginRely.getAppContext(), 7f) * -1;
            bookView.setLayoutParams(params);
        } else if (bookInCart.mCouponType == 2) {//满赠
            saleText.setVisibility(View.VISIBLE);
            saleDescription = "本书不参与满赠活动";
            saleText.setText("本书不参与满赠活动");
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bookView.getLayoutParams();
            params.bottomMargin =  Util.dipToPixel(PluginRely.getAppContext(), 7f) * -1;
            bookView.setLayoutParams(params);
        } else {
            saleText.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bookView.getLayoutParams();
            params.bottomMargin = Util.dipToPixel(PluginRely.getAppContext(), 0f);
            bookView.setLayoutParams(params);
        }
        //满赠运营活动文案显示
        if(!TextUtils.isEmpty(bookInCart.voucherDesc)){
            // A non-empty voucherDesc makes saleText visible even when isDiscount hid it. The
            // voucher text goes first and is joined to any exclusion notice with a full-width
            // semicolon; for example, voucherDesc "V" with mCouponType 1 gives "V；本书不参与满减活动". The
            // cover margin set above is left unchanged.
            if(saleText != null){
                saleText.setVisibility(View.VISIBLE);
                StringBuilder sb = new StringBuilder();
                sb.append(bookInCart.voucherDesc);
                if(!TextUtils.isEmpty(saleDescription)){
                    sb.append("；");
                    sb.append(saleDescription);
                }

                saleText.setText(sb.toString());
            }
        }

        // Outside edit mode the box gets the book's own state with selectStatus. In edit mode it
        // always gets STATE_NORMAL with editCheckStatus, so the book's state does not affect the
        // edit box.
        if (!isEdit) {
            itemCheckBox.setCheckStatus(bookInCart.state, bookInCart.selectStatus);
        } else {
            itemCheckBox.setCheckStatus(BookInCart.STATE_NORMAL, bookInCart.editCheckStatus);
        }


        // The box is read after setCheckStatus has run for this book. An enabled row gets a
        // pressed color of #f3f3f3 over a default of #fcfcfc; a disabled row gets a flat #fcfcfc
        // with no pressed feedback.
        if (!itemCheckBox.isDisabled()) {
            StateListDrawable drawable = new StateListDrawable();
            // The empty state set is the fallback and must be added after the pressed entry,
            // because StateListDrawable uses the first entry that matches.
            drawable.addState(new int[]{android.R.attr.state_pressed},
                    new ColorDrawable(Color.parseColor("#f3f3f3")));
            drawable.addState(new int[]{},
                    new ColorDrawable(Color.parseColor("#fcfcfc")));
            itemLayout.setBackgroundDrawable(drawable);
        } else {
            itemLayout.setBackgroundColor(0xfffcfcfc);
        }

        // Clicks go to selectItem outside edit mode and editItem inside it, using the isEdit value
        // captured at this bind.
        itemCheckBox.setOnActionClickedListener(new ShoppingCartCheckBox.ActionClickedListener() {
            @Override
            public void onActionClicked(boolean isSelected) {
                if (presenter != null) {
                    if (!isEdit) {
                        presenter.selectItem(bookInCart, isSelected);
                    } else {
                        presenter.editItem(bookInCart, isSelected);
                    }
                }
            }
        });

        // Item rows hide both spacers, which a footer bind may have shown.
        bottomItemSpace.setVisibility(View.GONE);
        bottomGroupSpace.setVisibility(View.GONE);
    }

}
