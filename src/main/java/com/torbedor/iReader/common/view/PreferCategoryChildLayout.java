/*
 * Builds, in code, one grid cell for a RecyclerView that is a quarter of
 * PluginRely.getDisplayWidth() wide. The cell holds a centered BookCoverView, a heart icon pinned
 * to the cover's left edge, a shadow image pushed down by mCategoryHeight, and a centered rounded
 * label. Each constructor calls initView, which works out every size from the display width and
 * fixed dip amounts. Callers then fill the cover and label, and show the heart, through the public
 * fields.
 */
package com.torbedor.iReader.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.util.CommonUtil;
import com.torbedor.iReader.common.util.ResourceUtil2;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.view.widget.BookCoverView;

/**
 * 分类页面的子内容View
 */
public class PreferCategoryChildLayout extends RelativeLayout {
    
    public BookCoverView mBookCoverView;
    
    public ImageView mHeartView;
    
    public TextView mCategoryName;
    
    private ImageView mShadowView;
    /*分类封面上内容的间隙*/
    public int mBookCoverTopMargin;
    
    /**
     * Set once in initView from the display width; the shadow's top offset is derived from it.
     */
    public int mCategoryHeight;
    
    public PreferCategoryChildLayout(@NonNull Context context) {
        super(context);
        initView();
    }
    
    private void initView() {
        final int mHeartIconWidth = CommonUtil.dipToPixel(getContext(), 11);
        final int mBookCoverWidth = CommonUtil.dipToPixel(getContext(), 26);
        final int mHorizontalSpace = CommonUtil.dipToPixel(getContext(), 21);
        final int paddingBottom = CommonUtil.dipToPixel(getContext(), 20);
        final int heartTopMargin = CommonUtil.dipToPixel(getContext(), 3);
        CommonUtil.dipToPixel(getContext(), 4);
        mBookCoverTopMargin = CommonUtil.dipToPixel(getContext(), 5);
        final int mHeartIconHeight = CommonUtil.dipToPixel(getContext(), 10);
        final int shadowTopMargin = CommonUtil.dipToPixel(getContext(), 16);
        final int bottomMinPadding = CommonUtil.dipToPixel(getContext(), 12);
        
        // Three cover-width gaps and two horizontal spaces are taken off before splitting into
        // four. With a display of 1080 and those amounts at 78 and 63 px, the width is (1080 - 234
        // - 126) / 4 = 180.
        final int bookCoverWidth = (PluginRely.getDisplayWidth() - mBookCoverWidth * 3 - mHorizontalSpace * 2) / 4;
        // The division by 4 truncates before the 96/70 scaling. With 1080 and shadowTopMargin at
        // 48 px: (1080 - 240) / 4 = 210, then 210 * 96 / 70 = 288.
        mCategoryHeight = ((PluginRely.getDisplayWidth() - shadowTopMargin * 5) / 4) * 96 / 70;
        final int mWidth = PluginRely.getDisplayWidth() / 4;
        // Gives the cell RecyclerView layout params itself, so an adapter can return it as is; the
        // height follows the children.
        setLayoutParams(new RecyclerView.LayoutParams(mWidth, LayoutParams.WRAP_CONTENT));
        mBookCoverView = new BookCoverView(getContext());
        mBookCoverView.setId(R.id.id_prefer_child_category_book_view);
        mBookCoverView.setCoverWidth(bookCoverWidth, true);
        LayoutParams params2 = new LayoutParams(bookCoverWidth, LayoutParams.WRAP_CONTENT);
        params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params2.topMargin = mBookCoverTopMargin;
        addView(mBookCoverView, params2);
        
        mHeartView = new ImageView(getContext());
        mHeartView.setImageDrawable(getResources().getDrawable(R.drawable.icon_heart));
        // Starts hidden and takes no space until a caller makes it visible.
        mHeartView.setVisibility(GONE);
        LayoutParams heartParams = new LayoutParams(mHeartIconWidth, mHeartIconHeight);
        // ALIGN_LEFT resolves through the id set on mBookCoverView, so that id must stay set. The
        // left margin moves the heart in by the cover's horizontal shadow.
        heartParams.addRule(RelativeLayout.ALIGN_LEFT, mBookCoverView.getId());
        heartParams.leftMargin = mBookCoverView.getShadowHor();
        heartParams.topMargin = heartTopMargin;
        addView(mHeartView, heartParams);
        
        
        mShadowView = new ImageView(getContext());
        mShadowView.setId(R.id.id_prefer_child_category_book_view);
        mShadowView.setBackgroundResource(R.drawable.icon_category_shadow);
        // The shadow and the label below share this width, the cover width plus mHeartIconHeight,
        // so both center on the same span.
        LayoutParams layoutParams = new LayoutParams(bookCoverWidth + mHeartIconHeight, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Offsets the shadow from the top of the cell, e.g. 288 - 48 = 240 with the sample numbers
        // above.
        layoutParams.topMargin = mCategoryHeight - shadowTopMargin;
        addView(mShadowView, layoutParams);
        mCategoryName = new TextView(getContext());
        mCategoryName.setTextColor(getResources().getColor(R.color.common_accent_text));
        mCategoryName.setTextSize(12);
        mCategoryName.setGravity(Gravity.CENTER);
        mCategoryName.setPadding(0, heartTopMargin, 0, heartTopMargin);
        mCategoryName.setBackgroundDrawable(ResourceUtil2.getShapeRoundBg(0, 0, 6, getResources().getColor(R.color.common_regin_bg)));
        LayoutParams layoutParams2 = new LayoutParams(bookCoverWidth + mHeartIconHeight, LayoutParams.WRAP_CONTENT);
        layoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(mCategoryName, layoutParams2);
        // The max means at least bottomMinPadding is taken off paddingBottom, or the cover's
        // bottom shadow height when that is larger.
        this.setPadding(0, 0, 0, paddingBottom - Math.max(mBookCoverView.getShadowHeightBottom(), bottomMinPadding));
    }
    
    /**
     * Each constructor runs initView after super, so inflated and code-built cells get the same
     * children.
     */
    public PreferCategoryChildLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }
    
    public PreferCategoryChildLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }
    
    
}
