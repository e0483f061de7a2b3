/*
 * Builds the views of one level-gift list card in code and binds a package model to them.
 * createView makes the root and a centered group holding a level line, an experience line and a
 * vertical gift-row container, and the constructor reads these back by id. bindHolder branches on
 * cardType. Type 0 fills a level card with up to three reusable GiftItemView rows and, for
 * packages that are not new, one bottom button for the whole package. Types 1, 2 and 3 hide that
 * content and show an empty view with a loading, retry or end message. Views added later are kept
 * in fields and reused, so each bind resets every state an earlier bind may have changed.
 */
package com.torbedor.iReader.common.adapter.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.fetcher.mylevel.model.LevelPackagesModel;
import com.torbedor.iReader.common.presenter.MyLevelPresenter;
import com.torbedor.iReader.common.util.CommonUtil;
import com.torbedor.iReader.common.util.ImageHelper;
import com.torbedor.iReader.common.view.BookView;
import com.torbedor.iReader.plugin.PluginRely;

import java.util.List;

/*
 * <p>
 *     |-rootView
 *         |-giftGroup
 *             |-tvLevel
 *             |-tvExp
 *             |-giftItemContainer
 *                 |-GiftItemView:RelativeLayout (0-3)
 *                     |-ivGift:ImageView
 *                     |-tvGift:TextView
 *                     |-tvFetch:TextView
 *         |-emptyView:LinearLayout (no data)
 *             |-ImageView
 *             |-TextView
 * </p>
 *
 */
public class MyLevelGiftHolder extends RecyclerView.ViewHolder {
    
    /**
     * Root layout made by createView. The old-package button and the empty view are added to it
     * later, during binds.
     */
    private RelativeLayout rootView;
    private TextView levelText;
    private TextView expText;
    private LinearLayout giftContainer;
    
    /**
     * Created on the first cardType 0 bind of a package that is not new, and null before that.
     * Every use checks it for null.
     */
    @Nullable
    private FrameLayout oldGiftContainer;
    /**
     * Created in the same block as oldGiftContainer, so these are non-null exactly when it is.
     */
    private ImageView fetchOldGiftBg;
    private View fetchOldShadow;
    private TextView fetchOldGiftText;
    
    /**
     * Created on the first bind with cardType 1, 2 or 3, together with emptyText.
     */
    private LinearLayout emptyView;
    private TextView emptyText;
    
    @NonNull
    MyLevelPresenter presenter;
    
    /**
     * Vertical padding for the root. New packages get it on both top and bottom; other packages
     * get it on the bottom only.
     */
    private int padding = CommonUtil.dipToPixel2(8);
    
    /**
     * Color filter for the old-package button background once that package's gift has been claimed
     * (status 2).
     */
    private int shadowColor = Color.parseColor("#80fcfcfc");
    
    /**
     * createView runs inside the super call, before this object's fields exist, so it is static.
     * The fields are then found through the ids it assigned.
     */
    public MyLevelGiftHolder(Context context, @NonNull MyLevelPresenter presenter) {
        super(createView(context));
        this.presenter = presenter;
        rootView = (RelativeLayout) itemView.findViewById(R.id.rootView);
        RelativeLayout giftGroup = (RelativeLayout) itemView.findViewById(R.id.giftGroup);
        levelText = itemView.findViewById(R.id.tvLevel);
        expText = itemView.findViewById(R.id.tvExp);
        giftContainer = itemView.findViewById(R.id.giftItemContainer);
    }
    
    /**
     * The gift group is the display width minus dipToPixel2(48) and is centered in the root. For
     * example, on a 1080-pixel display where dipToPixel2(48) returns 144, the group is 936 pixels
     * wide.
     */
    public static View createView(@NonNull Context context) {
        int screenWidth = PluginRely.getDisplayWidth();
        RelativeLayout root = new RelativeLayout(context);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.setId(R.id.rootView);
        
        RelativeLayout giftGroup = new RelativeLayout(context);
        giftGroup.setId(R.id.giftGroup);
        giftGroup.setBackgroundResource(R.drawable.my_level_gift_content_bg);
        
        RelativeLayout.LayoutParams groupParams = new RelativeLayout.LayoutParams(screenWidth - CommonUtil.dipToPixel2(48), RelativeLayout.LayoutParams.MATCH_PARENT);
        groupParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        groupParams.bottomMargin = CommonUtil.dipToPixel2(00);
        root.addView(giftGroup, groupParams);
        
        TextView levelText = new TextView(context);
        levelText.setId(R.id.tvLevel);
        
        TextView expText = new TextView(context);
        expText.setId(R.id.tvExp);
        
        levelText.setTextColor(context.getResources().getColor(R.color.color_common_text_primary));
        levelText.setTextSize(16);
        levelText.setTypeface(Typeface.DEFAULT_BOLD);
        levelText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        levelText.setSingleLine();
        RelativeLayout.LayoutParams levelParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        levelParams.leftMargin = CommonUtil.dipToPixel2(18);
        levelParams.topMargin = CommonUtil.dipToPixel2(12);
        levelParams.rightMargin = CommonUtil.dipToPixel2(6);
        levelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        // expText already has its id, so this rule keeps the single-line level name inside the
        // space to the left of the experience text instead of running under it.
        levelParams.addRule(RelativeLayout.LEFT_OF, expText.getId());
        giftGroup.addView(levelText, levelParams);
        
        expText.setTextColor(ContextCompat.getColor(APP.getAppContext(), R.color.booklibrary3_colorTextAccent));
        expText.setTextSize(10);
        RelativeLayout.LayoutParams expParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        expParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        expParams.rightMargin = CommonUtil.dipToPixel2(12);
        expParams.topMargin = CommonUtil.dipToPixel2(18);
        giftGroup.addView(expText, expParams);
        
        LinearLayout giftItemContainer = new LinearLayout(context);
        giftItemContainer.setId(R.id.giftItemContainer);
        giftItemContainer.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams giftItemParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        giftItemParams.topMargin = CommonUtil.dipToPixel2(8);
        giftItemParams.bottomMargin = CommonUtil.dipToPixel2(24);
        // Gift rows are placed under levelText only; expText does not affect their vertical
        // position.
        giftItemParams.addRule(RelativeLayout.BELOW, levelText.getId());
        giftGroup.addView(giftItemContainer, giftItemParams);
        
        return root;
    }
    
    /**
     * The first switch builds or fills views for each cardType. The second switch then sets the
     * empty view's message and click state. This order matters because types 1 to 3 create
     * emptyView in the first switch before the second one uses it.
     */
    public void bindHolder(@NonNull LevelPackagesModel.PackageModel data) {
        Context context = itemView.getContext();
        
        // Only the top padding differs, so a package that is not new sits flush with the item
        // above it.
        if (data.isNew) {
            rootView.setPadding(rootView.getPaddingLeft(), padding, rootView.getPaddingRight(), padding);
        } else {
            rootView.setPadding(rootView.getPaddingLeft(), 0, rootView.getPaddingRight(), padding);
        }
        
        switch (data.cardType) {
            case 0:
                setContentVisibility(View.VISIBLE);
                levelText.setText(data.name);
                // The experience hint appears only for a positive exp. Zero or less clears the
                // text, so a recycled card does not keep an old value.
                if (data.exp > 0) {
                    expText.setText(context.getString(R.string.my_level_need_exp, data.exp));
                } else {
                    expText.setText(null);
                }
                
                levelText.setText(data.name);
                // Every existing row is hidden first, so a package with fewer gifts than the
                // previous one shows only its own rows. For example, three old rows and one new
                // gift leave rows two and three gone.
                for (int i = 0; i < giftContainer.getChildCount(); i++) {
                    View view = giftContainer.getChildAt(i);
                    if (view != null) {
                        view.setVisibility(View.GONE);
                    }
                }
                if (data.giftInfo != null && !data.giftInfo.isEmpty()) {
                    // At most three gifts are shown and any extra entries are ignored. A row is
                    // created only when the container lacks a child at that index, so the
                    // container never holds more than three rows.
                    for (int i = 0; i < data.giftInfo.size() && i < 3; i++) {
                        View view = giftContainer.getChildAt(i);
                        if (view == null) {
                            view = new GiftItemView(context, presenter);
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtil.dipToPixel2(50));
                            layoutParams.leftMargin = CommonUtil.dipToPixel2(12);
                            layoutParams.rightMargin = CommonUtil.dipToPixel2(12);
                            layoutParams.topMargin = CommonUtil.dipToPixel2(4);
                            layoutParams.bottomMargin = CommonUtil.dipToPixel2(4);
                            // The row is added before bindGift runs, so bindGift can rely on
                            // getLayoutParams being non-null.
                            giftContainer.addView(view, layoutParams);
                        }
                        if (view instanceof GiftItemView) {
                            view.setVisibility(View.VISIBLE);
                            ((GiftItemView) view).bindGift(data, data.giftInfo.get(i));
                        }
                    }
                }
                
                // New packages show a claim button on each row, so the package-level button is
                // hidden. Other packages use that single bottom button instead.
                if (data.isNew) {
                    if (oldGiftContainer != null) {
                        oldGiftContainer.setVisibility(View.GONE);
                    }
                } else {
                    if (oldGiftContainer == null) {
                        oldGiftContainer = new FrameLayout(context);
                        // Moves the button 4dp down after layout, below its bottom-aligned
                        // position in the root.
                        oldGiftContainer.setTranslationY(CommonUtil.dipToPixel2(4));
                        RelativeLayout.LayoutParams oldParams = new RelativeLayout.LayoutParams(CommonUtil.dipToPixel2(128), CommonUtil.dipToPixel2(42));
                        oldParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                        oldParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                        rootView.addView(oldGiftContainer, oldParams);
    
                        fetchOldGiftBg = new ImageView(context);
                        fetchOldGiftBg.setId(R.id.fetchOldGiftBg);
                        fetchOldGiftBg.setImageResource(R.drawable.my_level_gift_button_shadow);
                        fetchOldGiftBg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        FrameLayout.LayoutParams shadowParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        oldGiftContainer.addView(fetchOldGiftBg, shadowParams);
    
                        fetchOldGiftText = new TextView(context);
                        fetchOldGiftText.setId(R.id.tvFetchOldGift);
                        fetchOldGiftText.setTextSize(16);
                        fetchOldGiftText.setTextColor(context.getResources().getColor(R.color.color_fcfcfc));
                        fetchOldGiftText.setGravity(Gravity.CENTER);
                        fetchOldGiftText.setBackgroundResource(R.drawable.my_level_gift_button_bg);
                        FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtil.dipToPixel2(32));
                        oldGiftContainer.addView(fetchOldGiftText, textParams);
    
                        fetchOldShadow = new View(context);
                        fetchOldShadow.setId(R.id.fetchOldShadow);
                        fetchOldShadow.setBackgroundResource(R.drawable.corner16_80fcfcfc);
                        fetchOldShadow.setVisibility(View.GONE);
                        FrameLayout.LayoutParams fetchOldShadowParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtil.dipToPixel2(32));
                        oldGiftContainer.addView(fetchOldShadow, fetchOldShadowParams);
                    }
                    // Shown by default, then status decides. 0 hides the button. 1 shows the claim
                    // label with no tint and a click listener. 2 shows the claimed label, applies
                    // shadowColor, shows the overlay view and removes the listener. Any other
                    // status keeps the text and listener from the last bind.
                    if (oldGiftContainer != null) {
                        oldGiftContainer.setVisibility(View.VISIBLE);
                        switch (data.status) {
                            case 0:
                                oldGiftContainer.setVisibility(View.GONE);
                                break;
                            case 1:
                                fetchOldGiftText.setText("领取");
                                fetchOldGiftBg.setColorFilter(null);
                                fetchOldShadow.setVisibility(View.GONE);
                                oldGiftContainer.setOnClickListener(new OldGiftClickListener(this, data));
                                break;
                            case 2:
                                fetchOldGiftText.setText("已领取");
                                fetchOldGiftBg.setColorFilter(shadowColor);
                                fetchOldShadow.setVisibility(View.VISIBLE);
                                oldGiftContainer.setOnClickListener(null);
                                break;
                        }
                    }
                }
                break;
            case 1:
            case 2:
            case 3:
                // INVISIBLE keeps the header and rows in layout, so the card keeps their size
                // while the empty view is centered over it.
                setContentVisibility(View.INVISIBLE);
                // Built once and left GONE. The second switch below sets its message and makes it
                // visible.
                if (emptyView == null) {
                    emptyView = new LinearLayout(context);
                    emptyView.setVisibility(View.GONE);
                    emptyView.setOrientation(LinearLayout.VERTICAL);
                    emptyView.setGravity(Gravity.CENTER);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    
                    ImageView icon = new ImageView(context);
                    icon.setImageResource(R.drawable.my_level_card_no_data);
                    ViewGroup.LayoutParams iconParams = new ViewGroup.LayoutParams(
                            CommonUtil.dipToPixel2(140),
                            CommonUtil.dipToPixel2(93));
                    emptyView.addView(icon, iconParams);
                    
                    emptyText = new TextView(context);
                    emptyText.setTextSize(12);
                    emptyText.setTextColor(context.getResources().getColor(R.color.item_h3_text_color));
                    LinearLayout.LayoutParams emptyParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    emptyParams.topMargin = CommonUtil.dipToPixel2(12);
                    emptyView.addView(emptyText, emptyParams);
                    
                    rootView.addView(emptyView, params);
                }
                
                break;
            default:
                break;
        }
        // For types 1 to 3, emptyView and emptyText were created above, so no null check is needed
        // here. Type 0 hides any empty view left from an earlier bind of this holder.
        switch (data.cardType) {
            case 0:
                if (emptyView != null) {
                    emptyView.setVisibility(View.GONE);
                }
                break;
            case 1:
                emptyText.setText("加载中...");
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setOnClickListener(null);
                break;
            case 2:
                emptyText.setText("加载失败，点击重试");
                emptyView.setVisibility(View.VISIBLE);
                // Only the failure state is clickable, and its listener receives data.loadType.
                // The loading and end states clear their listener so taps on a reused view do
                // nothing.
                emptyView.setOnClickListener(new LevelGiftActionListener(this, data.loadType));
                break;
            case 3:
                emptyText.setText("已经滑到尽头了~");
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setOnClickListener(null);
                break;
            default:
                break;
        }
    }
    
    /**
     * Applies the given visibility to the header texts and gift rows but always hides the
     * old-package button. For a cardType 0 package that is not new, the button is shown again
     * afterwards.
     */
    private void setContentVisibility(int visibility) {
        levelText.setVisibility(visibility);
        expText.setVisibility(visibility);
        giftContainer.setVisibility(visibility);
        if (oldGiftContainer != null) {
            oldGiftContainer.setVisibility(View.GONE);
        }
    }
    
    /**
     * One gift row: an icon (or a book cover when book details exist), a name, and a claim button
     * with a shadow image under it. The holder reuses rows across binds, so bindGift sets the
     * visibility of every part each time.
     */
    static class GiftItemView extends RelativeLayout {
        
        private ImageView giftIcon;
        private TextView giftName;
        private ImageView fetchShadow;
        private TextView fetchButton;
        
        @Nullable
        private BookView bookView;
        
        /**
         * Set on the claim button's background for status 0 and cleared for statuses 1 and 2.
         */
        private PorterDuffColorFilter shadowFilter = new PorterDuffColorFilter(
                Color.parseColor("#80fcfcfc"),
                PorterDuff.Mode.MULTIPLY);
        
        @NonNull
        final MyLevelPresenter presenter;
        
        /**
         * Ids are set before any layout params, so RelativeLayout rules can refer to siblings.
         * giftName and fetchShadow point at fetchButton before it is added; RelativeLayout
         * resolves those rules among its children at layout time.
         */
        public GiftItemView(Context context, @NonNull MyLevelPresenter presenter) {
            super(context);
            setBackgroundResource(R.drawable.corner4_60a6f8_a05);
            
            giftIcon = new ImageView(context);
            giftIcon.setId(R.id.ivGift);
            
            giftName = new TextView(context);
            giftName.setId(R.id.tvGift);
            
            fetchShadow = new ImageView(context);
            fetchShadow.setId(R.id.fetchShadow);
            
            fetchButton = new TextView(context);
            fetchButton.setId(R.id.tvFetch);
            
            LayoutParams giftIconParams = new LayoutParams(CommonUtil.dipToPixel2(40), CommonUtil.dipToPixel2(50));
            giftIconParams.leftMargin = CommonUtil.dipToPixel2(6);
            giftIconParams.addRule(CENTER_VERTICAL, RelativeLayout.TRUE);
            addView(giftIcon, giftIconParams);
            
            giftName.setSingleLine();
            giftName.setEllipsize(TextUtils.TruncateAt.END);
            giftName.setTextColor(context.getResources().getColor(R.color.color_common_text_secondary));
            giftName.setTextSize(13);
            LayoutParams giftNameParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            giftNameParams.leftMargin = CommonUtil.dipToPixel2(6);
            giftNameParams.rightMargin = CommonUtil.dipToPixel2(6);
            giftNameParams.addRule(CENTER_VERTICAL, RelativeLayout.TRUE);
            giftNameParams.addRule(LEFT_OF, fetchButton.getId());
            giftNameParams.addRule(RIGHT_OF, giftIcon.getId());
            addView(giftName, giftNameParams);
            
            fetchShadow.setImageResource(R.drawable.my_level_gift_button_shadow);
            LayoutParams shadowParams = new LayoutParams(CommonUtil.dipToPixel2(60), RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The shadow matches the button's 60dp width and is aligned to its left and top edges.
            // It is added before the button, so the button draws over it.
            shadowParams.addRule(ALIGN_LEFT, fetchButton.getId());
            shadowParams.addRule(ALIGN_TOP, fetchButton.getId());
            addView(fetchShadow, shadowParams);
            
            fetchButton.setTextColor(context.getResources().getColor(R.color.color_fcfcfc));
            fetchButton.setTextSize(12);
            fetchButton.setBackgroundResource(R.drawable.my_level_gift_button_bg);
            fetchButton.setGravity(Gravity.CENTER);
            LayoutParams fetchButtonParams = new LayoutParams(CommonUtil.dipToPixel2(60), CommonUtil.dipToPixel2(22));
            fetchButtonParams.rightMargin = CommonUtil.dipToPixel2(8);
            fetchButtonParams.addRule(CENTER_VERTICAL, RelativeLayout.TRUE);
            fetchButtonParams.addRule(ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            addView(fetchButton, fetchButtonParams);
            
            this.presenter = presenter;
        }
        
        private void bindGift(@NonNull LevelPackagesModel.PackageModel parent, @NonNull LevelPackagesModel.PackageModel.LevelGiftModel data) {
            // The cover is hidden first and shown again below only when the gift has a book name.
            if (bookView != null) {
                bookView.setVisibility(View.GONE);
            }
            // A null or unrecognised gift type hides all row content and returns early. The row
            // keeps whatever height it had from the previous bind.
            if (data.giftType == null) {
                giftIcon.setVisibility(View.GONE);
                giftName.setVisibility(View.GONE);
                fetchShadow.setVisibility(View.GONE);
                fetchButton.setVisibility(View.GONE);
                return;
            } else {
                giftIcon.setVisibility(View.VISIBLE);
                giftName.setVisibility(View.VISIBLE);
            }
            
            switch (data.giftType) {
                case "book":
                    giftIcon.setImageResource(R.drawable.my_level_gift_books);
                    break;
                case "voucher":
                    giftIcon.setImageResource(R.drawable.my_level_gift_coin);
                    break;
                case "rebate":
                    giftIcon.setImageResource(R.drawable.my_level_gift_privilege);
                    break;
                case "coupon":
                    giftIcon.setImageResource(R.drawable.my_level_gift_coupon);
                    break;
                case "vip":
                    giftIcon.setImageResource(R.drawable.my_level_gift_vip);
                    break;
                case "choose_book":
                    giftIcon.setImageResource(R.drawable.my_level_gift_one_book);
                    break;
                default:
                    giftIcon.setVisibility(View.GONE);
                    giftName.setVisibility(View.GONE);
                    fetchShadow.setVisibility(View.GONE);
                    fetchButton.setVisibility(View.GONE);
                    return;
            }
            //有书籍信息时用书封代替礼包图标
            giftName.setText(data.giftDesc);
            // The book name replaces giftDesc when book details exist. The icon turns INVISIBLE,
            // keeping its space, and the cover takes the same left margin.
            if (data.bookDetail != null && !TextUtils.isEmpty(data.bookDetail.bookName)) {
                // The cover is created once per row and reused afterwards.
                if (bookView == null) {
                    bookView = new BookView(getContext());
                    bookView.setTranslationY(CommonUtil.dipToPixel2(4));
                    LayoutParams bookViewParams = new LayoutParams(CommonUtil.dipToPixel2(37), ViewGroup.LayoutParams.WRAP_CONTENT);
                    bookViewParams.leftMargin = CommonUtil.dipToPixel2(6);
                    bookViewParams.addRule(CENTER_VERTICAL, RelativeLayout.TRUE);
                    addView(bookView, bookViewParams);
                }
                if (bookView != null) {
                    bookView.setVisibility(View.VISIBLE);
                    ImageHelper.loadImageQuick(bookView, data.bookDetail.picUrl);
                }
                giftIcon.setVisibility(View.INVISIBLE);
                giftName.setText(data.bookDetail.bookName);
            } else {
                giftIcon.setVisibility(View.VISIBLE);
                if (bookView != null) {
                    bookView.setVisibility(View.GONE);
                }
            }
            
            // Only new packages show a claim button on each row. Older packages use the holder's
            // single bottom button, so both button views are hidden here.
            if (parent.isNew) {
                fetchShadow.setVisibility(View.VISIBLE);
                fetchButton.setVisibility(View.VISIBLE);
                // Status 0: claim label, shadowFilter on the background, a listener built from the
                // parent package, and no shadow image. Status 1: a label chosen by type, no
                // filter, and a listener given both the gift and the parent. Status 2: the claimed
                // label, a different text color and background, and no listener. Any other status
                // keeps the button state from the previous bind.
                switch (data.status) {
                    case 0:
                        fetchButton.setText("领取");
                        
                        fetchButton.setTextColor(getResources().getColor(R.color.color_fcfcfc));
                        fetchButton.setBackgroundResource(R.drawable.my_level_gift_button_bg);
                        fetchButton.getBackground().setColorFilter(shadowFilter);
                        fetchButton.setOnClickListener(new LevelToastClickListener(this, parent));
                        fetchShadow.setVisibility(GONE);
                        break;
                    case 1:
                        if ("choose_book".equals(data.giftType)) {
                            fetchButton.setText("去领书");
                        } else {
                            fetchButton.setText("领取");
                        }
                        
                        fetchButton.setTextColor(getResources().getColor(R.color.color_fcfcfc));
                        fetchButton.setBackgroundResource(R.drawable.my_level_gift_button_bg);
                        fetchButton.getBackground().setColorFilter(null);
                        fetchButton.setOnClickListener(new NewGiftClickListener(this, data, parent));
                        break;
                    case 2:
                        fetchButton.setText("已领取");
                        
                        fetchButton.setTextColor(getResources().getColor(R.color.item_h4_text_color));
                        fetchButton.setBackgroundResource(R.drawable.corner12_fcfcfc);
                        fetchButton.getBackground().setColorFilter(null);
                        fetchButton.setOnClickListener(null);
                        fetchShadow.setVisibility(View.GONE);
                        break;
                }
                // Rebate gifts never show a button, whatever their status. This runs after the
                // switch, so it overrides the visibility set there.
                if ("rebate".equals(data.giftType)) {
                    fetchShadow.setVisibility(View.GONE);
                    fetchButton.setVisibility(View.GONE);
                }
            } else {
                fetchShadow.setVisibility(View.GONE);
                fetchButton.setVisibility(View.GONE);
            }
            // Book gifts get a 64dp row with up to three lines of 10sp text; all other gifts get a
            // 50dp single-line row with 13sp text. Each branch resets every one of these
            // properties, so a reused row does not keep the other style.
            if ("book".equals(data.giftType)) {
                giftName.setSingleLine(false);
                giftName.setTextSize(10);
                giftName.setMaxLines(3);
                giftName.setLineSpacing(CommonUtil.dipToPixel2(2), 1f);
                
                ViewGroup.LayoutParams newParams = getLayoutParams();
                newParams.height = CommonUtil.dipToPixel2(64);
                setLayoutParams(newParams);
            } else {
                giftName.setSingleLine(true);
                giftName.setTextSize(13);
                giftName.setLineSpacing(0f, 1f);
                
                ViewGroup.LayoutParams newParams = getLayoutParams();
                newParams.height = CommonUtil.dipToPixel2(50);
                setLayoutParams(newParams);
            }
        }
    }
}
