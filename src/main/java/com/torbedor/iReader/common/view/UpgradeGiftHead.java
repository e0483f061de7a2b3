/*
 * Builds a horizontal header row in code: a round avatar, then a middle block with the current
 * level, next level, a progress line and experience text, then a button on the right. init creates
 * the views once with placeholder text. setInfo later writes the real levels, experience and
 * progress, and the two click setters attach listeners to the avatar and the button. onMeasure
 * pins the row's height to mHeight.
 */
package com.torbedor.iReader.common.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.util.CommonUtil;

public class UpgradeGiftHead extends LinearLayout {
    private AdapterImageView mAvatarIv;

    private TextView mLevelTv;
    private TextView mNextLevelTv;
    private TextView mExperienceTv;
    private RoundProgressLine mRoundProgressLine;
    private RoundShapeButton mGoUpdate;

    /**
     * Read only by addCenterLayout while the views are built. The level label treats it as dp; the
     * others use TextView's default unit, sp.
     */
    private int mTextSize;
    /**
     * Fixed height in pixels of both the whole row and the middle block: 40dp.
     */
    private int mHeight;


    public UpgradeGiftHead(Context context) {
        super(context);
        init(context);
    }

    public UpgradeGiftHead(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UpgradeGiftHead(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        int padding = CommonUtil.dipToPixel2(getContext(), 20);
        setPadding(padding, 0, padding, 0);
        // Both fields must be set before the add methods run, since those read them.
        mTextSize = 10;
        mHeight = CommonUtil.dipToPixel2(getContext(), 40);

        addLeftAvatar(context);
        addCenterLayout(context);
        addRightLayout(context);
    }

    private void addLeftAvatar(Context context) {
        mAvatarIv = new AdapterImageView(context);
        mAvatarIv.setShape(MultiShapeView.SHAPE_CIRCLE);
        mAvatarIv.setImageDefault(VolleyLoader.getInstance().get(context, R.drawable.profile_default_no_login));
        int width = CommonUtil.dipToPixel2(getContext(), 40);
        mAvatarIv.setWH(1, 1);
        mAvatarIv.setLayoutParams(new LinearLayout.LayoutParams(width, width));
        addView(mAvatarIv);
    }

    private void addCenterLayout(Context context) {
        RelativeLayout relativeLayout = new RelativeLayout(context);

        RelativeLayout.LayoutParams levKeyParams;
        mLevelTv = new TextView(context);
        mLevelTv.setText("我的等级：LV3");
        mLevelTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,mTextSize);
        mLevelTv.setTextColor(Color.parseColor("#A6222222"));
        levKeyParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                CommonUtil.dipToPixel2(context,15));
        levKeyParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        levKeyParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        relativeLayout.addView(mLevelTv, levKeyParams);

        RelativeLayout.LayoutParams levValParams;
        mNextLevelTv = new TextView(context);
        mNextLevelTv.setText("LV4");
        mNextLevelTv.setTextSize(mTextSize);
        mNextLevelTv.setTextColor(Color.parseColor("#59222222"));
        levValParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                CommonUtil.dipToPixel2(context,15));
        levValParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        levValParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        relativeLayout.addView(mNextLevelTv, levValParams);

        RelativeLayout.LayoutParams expKeyParams;
        mExperienceTv = new TextView(context);
        mExperienceTv.setText("600/800经验");
        mExperienceTv.setTextSize(mTextSize);
        mExperienceTv.setHeight(CommonUtil.dipToPixel2(context,15));
        mExperienceTv.setTextColor(Color.parseColor("#A6222222"));
        // The id lets the progress line be placed ABOVE this text.
        mExperienceTv.setId(R.id.id_head_experience_title);
        expKeyParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                CommonUtil.dipToPixel2(context,15));
        expKeyParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        expKeyParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        relativeLayout.addView(mExperienceTv, expKeyParams);

        RelativeLayout.LayoutParams progressParams;
        mRoundProgressLine = new RoundProgressLine(context);
        progressParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, CommonUtil.dipToPixel2(context, 8));
        progressParams.addRule(RelativeLayout.ABOVE, mExperienceTv.getId());
        progressParams.bottomMargin = CommonUtil.dipToPixel2(context, 2);
        relativeLayout.addView(mRoundProgressLine, progressParams);

        // Width 0 with weight 1 gives the middle block all the width left after the avatar, its
        // 8dp and 22dp margins, and the 50dp button.
        LayoutParams params = new LayoutParams(0, mHeight, 1);
        params.gravity = Gravity.CENTER_VERTICAL;
        params.leftMargin = CommonUtil.dipToPixel2(context, 8);
        params.rightMargin = CommonUtil.dipToPixel2(context, 22);
        addView(relativeLayout, params);
    }

    private void addRightLayout(Context context) {
        mGoUpdate = new RoundShapeButton(context);
        mGoUpdate.setText("去升级");
        mGoUpdate.setTextColor(getResources().getColor(R.color.gift_center_gift));

        LayoutParams params = new LayoutParams(CommonUtil.dipToPixel2(context, 50), CommonUtil.dipToPixel2(context, 20));
        params.gravity = Gravity.CENTER_VERTICAL;
        addView(mGoUpdate, params);
    }

    public AdapterImageView getAvatarIv() {
        return mAvatarIv;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // LinearLayout measures the children first. The row then takes the offered width size in
        // every mode and a fixed mHeight, ignoring the height spec.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int heightModeExact = MeasureSpec.makeMeasureSpec(mHeight, MeasureSpec.EXACTLY);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightModeExact));
    }

    public void setClickAvatar(OnClickListener listener) {
        mAvatarIv.setOnClickListener(listener);
    }

    public void setClickGoUpdate(OnClickListener listener) {
        mGoUpdate.setOnClickListener(listener);
    }

    /**
     * Progress is selfExp / nextExp as a float, so 600 and 800 give 0.75. nextExp 0 yields 0,
     * where float division would give infinity or NaN.
     */
    public void setInfo(int selfLev, int nextLev, int selfExp, int nextExp) {
        mLevelTv.setText(String.format("我的等级:  LV%d", selfLev));
        mNextLevelTv.setText(String.format("LV%d", nextLev));
        mExperienceTv.setText(String.format("%d/%d经验", selfExp, nextExp));
        float progress = nextExp == 0 ? 0 : (float) selfExp / nextExp;
        mRoundProgressLine.setProgress(progress);
    }

    /**
     * Only stores the value. The text views read mTextSize only during construction, so a later
     * call does not resize existing text.
     */
    public void setTextSize(int sp) {
        mTextSize = sp;
    }

}
