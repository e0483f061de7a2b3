/*
 * Builds a grid cell a quarter of PluginRely.getDisplayWidth() wide for a RecyclerView. A rounded
 * AdapterImageView sits centered, with a shadow image behind its lower edge, and a FrameLayout
 * badge at its top-right corner stacks a heart icon under a count TextView. initView, called by
 * every constructor, derives the image width from the display width and four gaps, and the image
 * height from that width. Callers set the picture on mCategoryView and the count on
 * mSelectNumView, and toggle mShadowView and mHeartLayout.
 */
package com.torbedor.iReader.common.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.util.CommonUtil;
import com.torbedor.iReader.common.widiget.AdapterImageView;
import com.torbedor.iReader.plugin.PluginRely;

public class PreferCategoryLayout extends RelativeLayout {
    public AdapterImageView mCategoryView;
    public TextView mSelectNumView;
    public ImageView mShadowView;
    public FrameLayout mHeartLayout;

    public PreferCategoryLayout(@NonNull Context context) {
        super(context);
        initView();
    }

    private void initView() {
        final int mHorizontalSpace = CommonUtil.dipToPixel(getContext(), 16);
        final int heartWidth = CommonUtil.dipToPixel(getContext(), 18);
        final int sidePadding = CommonUtil.dipToPixel(getContext(), 8);
        final int dp12 = CommonUtil.dipToPixel(getContext(), 12);
        final int shadowHeight = CommonUtil.dipToPixel(getContext(), 28);
        final int dp20 = CommonUtil.dipToPixel(getContext(), 20);
        final int beiginOffsetHeart = CommonUtil.dipToPixel(getContext(), 5);
        final int numBottomMargin = CommonUtil.dipToPixel(getContext(), 1);

        // Five 16-dip gaps are removed before splitting into four, e.g. with 1080 and a 48 px gap:
        // (1080 - 240) / 4 = 210.
        final int width = (PluginRely.getDisplayWidth() - mHorizontalSpace * 5) / 4;
        final int mWidth = PluginRely.getDisplayWidth() / 4;
        setLayoutParams(new RecyclerView.LayoutParams(mWidth, LayoutParams.WRAP_CONTENT));
        mShadowView = new ImageView(getContext());
        mShadowView.setId(R.id.id_prefer_category_shadow_view);
        mShadowView.setBackgroundResource(R.drawable.icon_category_shadow);
        // INVISIBLE keeps the shadow's space, so showing it later does not shift the other
        // children.
        mShadowView.setVisibility(INVISIBLE);
        LayoutParams layoutParams = new LayoutParams(width, shadowHeight);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // With width 210 the image is 210 * 96 / 70 = 288 tall, so the shadow starts at 288 - 48 =
        // 240 and overlaps the image's lower edge.
        layoutParams.topMargin = ((width * 96) / 70) - mHorizontalSpace;
        addView(mShadowView, layoutParams);
        mCategoryView = new AdapterImageView(getContext());
        mCategoryView.setId(R.id.id_prefer_category_view);
        mCategoryView.setRoundRadius(8);
        // setWH(70, 96) matches the bitmap below, which is width by width * 96 / 70, e.g. 210 by
        // 288.
        mCategoryView.setWH(70, 96);
        final Drawable defaultDrawable = getResources().getDrawable(R.drawable.bg_default);
        mCategoryView.setBgBitmap(CommonUtil.drawableToBitmapDrawable(defaultDrawable, width, (width * 96) / 70).getBitmap());
        LayoutParams layoutParams2 = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
        layoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(mCategoryView, layoutParams2);
        mHeartLayout = new FrameLayout(getContext());
        LayoutParams heartLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // ALIGN_RIGHT finds the image through the id set on it above. The margins move the badge
        // in from the image's top-right corner.
        heartLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, mCategoryView.getId());
        heartLayoutParams.rightMargin = beiginOffsetHeart;
        heartLayoutParams.topMargin = beiginOffsetHeart;
        addView(mHeartLayout, heartLayoutParams);
        ImageView mHeartImageView = new ImageView(getContext());
        mHeartImageView.setImageDrawable(getResources().getDrawable(R.drawable.icon_heart));
        // The heart is heartWidth by mHorizontalSpace (18 by 16 dip amounts); both children share
        // one centered frame, so the number draws on top of the heart.
        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(heartWidth, mHorizontalSpace);
        params1.gravity = Gravity.CENTER;
        mHeartLayout.addView(mHeartImageView, params1);

        mSelectNumView = new TextView(getContext());
        FrameLayout.LayoutParams numLayoutParam = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        numLayoutParam.gravity = Gravity.CENTER;
        // The bottom margin lifts the number slightly above the frame's center.
        numLayoutParam.bottomMargin = numBottomMargin;
        mSelectNumView.setTextSize(10);
        mSelectNumView.setTextColor(getResources().getColor(R.color.white));
        mHeartLayout.addView(mSelectNumView, numLayoutParam);
        // The side padding is 8 dip amounts on each side; the bottom padding is the pixel
        // difference of the 20 and 12 dip amounts.
        this.setPadding(sidePadding, 0, sidePadding, dp20 - dp12);
    }

    public PreferCategoryLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PreferCategoryLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }
}
