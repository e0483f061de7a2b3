/*
 * Builds a welfare card that shows a row of daily check-in markers above a check-in button.
 * customView sizes the card and adds an empty public row, mContentLayout, and the button,
 * mCheckInView. getDayView builds one marker column from a CheckInInfo, and styles it from its
 * current and status flags through setBackground, setTextColor and getIconId. It also keeps the
 * views of the day whose current is 1. checkInSuccess later restyles those kept views as checked
 * in, so it must run after that day's view has been built.
 */
package com.torbedor.iReader.common.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.model.CheckInInfo;
import com.torbedor.iReader.common.util.CommonUtil;
import com.torbedor.iReader.common.util.ResourceUtil2;
import com.torbedor.iReader.plugin.PluginRely;

public class WelfareCheckInLayout extends BaseWelfareLayout {

    public TextView     mCheckInView;
    public LinearLayout mContentLayout;
    private TextView    mCoinsNum;
    private TextView    mPlus;
    /**
     * Pixel sizes that customView computes, then read by getDayView and setBackground; getDayView
     * returns views sized from zero if it runs before customView.
     */
    private int         mDp39;
    private int         mDp36;
    private int         mDp8;
    private int         dayLayoutMargin;
    /**
     * Ring width used for every marker background.
     */
    private int         mStrokeWidth;
    /**
     * This field and mPlus, mCoinsNum and mReceiveLayout point into the column whose current is 1;
     * checkInSuccess dereferences all four without a null check.
     */
    private ImageView   mCurrentCheckInIv;
    private FrameLayout mReceiveLayout;


    public WelfareCheckInLayout(Context context) {
        super(context);
    }

    /**
     * 签到成功设置背景和文字颜色
     */
    public void checkInSuccess() {
        // Passing current = 1 and status = 1 gives the checked-in icon, ring and text colors that
        // a freshly built checked-in day would get.
        mCurrentCheckInIv.setImageDrawable(getResources().getDrawable(getIconId(1, 1)));
        setBackground(mReceiveLayout, 1, 1);
        setTextColor(mPlus, 1, 1);
        setTextColor(mCoinsNum, 1, 1);
        invalidate();
    }

    @Override
    public void customView(View view) {
        super.customView(view);
        int topOffset = CommonUtil.dipToPixel(getContext(), 23);
        int buttonBottom = CommonUtil.dipToPixel(getContext(), 20);

        mDp39 = CommonUtil.dipToPixel(getContext(), 39);
        mDp36 = CommonUtil.dipToPixel(getContext(), 36);
        int dp48 = getResources().getDimensionPixelOffset(R.dimen.dp_48);
        mDp8 = getResources().getDimensionPixelOffset(R.dimen.dp_8);
        // Splits the width left over by seven 39dp columns and four mDp16 insets into six gaps.
        // For example, at 1080 px wide with mDp16 = 48 and mDp39 = 117, this gives (1080 - 192 -
        // 819) / 6 = 11, because integer division drops the remainder.
        dayLayoutMargin = (PluginRely.getDisplayWidth() - this.mDp16 * 4 - mDp39 * 7) / 6;
        mStrokeWidth = CommonUtil.dipToPixel(getContext(), 1.5f);
        // params comes from BaseWelfareLayout; only its top margin is set here.
        params.topMargin = buttonBottom;

        setPadding(0, 0, 0, buttonBottom);
        mContentLayout = new LinearLayout(getContext());
        mContentLayout.setOrientation(HORIZONTAL);
        // The side padding is two of the four mDp16 insets taken out in dayLayoutMargin.
        mContentLayout.setPadding(mDp16, topOffset, mDp16, 0);
        LinearLayout.LayoutParams contentLayout = new LinearLayout.LayoutParams(LayoutParams.
                MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(mContentLayout, contentLayout);

        mCheckInView = new TextView(getContext());
        mCheckInView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        mCheckInView.setPadding(dp48, mDp8, dp48, mDp8);

        LinearLayout.LayoutParams checkInParam = new LinearLayout.LayoutParams(LayoutParams
                .WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        checkInParam.gravity = Gravity.CENTER_HORIZONTAL;
        checkInParam.topMargin = buttonBottom;
        addView(mCheckInView, checkInParam);
    }

    /**
     * Returns null for null info; otherwise returns a vertical column holding a 39dp ringed square
     * with an icon and a "+coins" row, and the day's name below it. The position is stored as the
     * column's tag.
     */
    public View getDayView(CheckInInfo checkInInfo, int position) {
        if (checkInInfo == null) {
            return null;
        }
        LinearLayout dayLayout = new LinearLayout(getContext());
        dayLayout.setTag(position);
        dayLayout.setOrientation(VERTICAL);
        LinearLayout.LayoutParams dayLatParam = new LinearLayout.LayoutParams(mDp39, LayoutParams
                .WRAP_CONTENT);
        // Position 6 is the seventh and last column, so it drops the trailing gap and the row's
        // total matches the width used for dayLayoutMargin.
        dayLatParam.rightMargin = position == 6 ? 0 : dayLayoutMargin;
        dayLatParam.gravity = Gravity.CENTER_HORIZONTAL;
        dayLayout.setLayoutParams(dayLatParam);

        // This local shadows the field; the field is only assigned further down, for the current
        // day.
        FrameLayout mReceiveLayout = new FrameLayout(getContext());
        setBackground(mReceiveLayout, checkInInfo.current, checkInInfo.status);
        LinearLayout.LayoutParams contentLayout = new LinearLayout.LayoutParams(mDp39, mDp39);
        dayLayout.addView(mReceiveLayout, contentLayout);

        ImageView ivReceived = new ImageView(getContext());
        ivReceived.setImageDrawable(getResources().getDrawable(getIconId(checkInInfo.current,
                checkInInfo.status)));
        FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(mDp36, mDp36);
        imageParams.gravity = Gravity.CENTER;
        mReceiveLayout.addView(ivReceived, imageParams);

        // Laid over the icon in the same frame, 8dp from the top, so the reward text sits on the
        // marker.
        LinearLayout mADContentLayout = new LinearLayout(getContext());
        mADContentLayout.setOrientation(LinearLayout.HORIZONTAL);
        mADContentLayout.setGravity(Gravity.BOTTOM);
        FrameLayout.LayoutParams content = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        content.gravity = Gravity.CENTER_HORIZONTAL;
        content.topMargin = mDp8;
        mReceiveLayout.addView(mADContentLayout, content);

        TextView tvPlus = new TextView(getContext());
        setTextColor(tvPlus, checkInInfo.current, checkInInfo.status);
        tvPlus.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        tvPlus.setText("+");
        LinearLayout.LayoutParams plusParams = new LinearLayout.LayoutParams(LayoutParams
                .WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        plusParams.gravity = Gravity.BOTTOM;
        mADContentLayout.addView(tvPlus, plusParams);

        TextView tvCoins = new TextView(getContext());
        tvCoins.setTextColor(getResources().getColor(R.color.common_text_secondary));
        tvCoins.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        tvCoins.setText(checkInInfo.coins);
        // This call replaces the secondary text color set above, so the final color depends only
        // on current and status.
        setTextColor(tvCoins, checkInInfo.current, checkInInfo.status);
        LinearLayout.LayoutParams coinsParams = new LinearLayout.LayoutParams(LayoutParams
                .WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        coinsParams.gravity = Gravity.BOTTOM;
        mADContentLayout.addView(tvCoins, coinsParams);


        TextView tvDays = new TextView(getContext());
        tvDays.setTextColor(getResources().getColor(R.color.common_text_secondary));
        tvDays.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        tvDays.setText(checkInInfo.name);
        LinearLayout.LayoutParams daysParams = new LinearLayout.LayoutParams(LayoutParams
                .WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        daysParams.topMargin = mDp6;
        daysParams.gravity = Gravity.CENTER_HORIZONTAL;
        dayLayout.addView(tvDays, daysParams);

        // If several infos have current == 1, the last one built wins; if none has it, the fields
        // keep their earlier values.
        if (checkInInfo.current == 1) {
            mCurrentCheckInIv = ivReceived;
            mPlus = tvPlus;
            mCoinsNum = tvCoins;
            this.mReceiveLayout = mReceiveLayout;

        }
        return dayLayout;
    }

    /**
     * Gives the view a transparent fill with a ring of radius mDp39 / 2, which makes a circle on
     * the 39dp square. Only the current day gets a colored ring, one color when status is 1 and
     * another otherwise; every other day gets a white ring.
     */
    public void setBackground(View view, int current, int status) {
        if (current == 1) {
            view.setBackgroundDrawable(ResourceUtil2.getShapeRoundBg(mStrokeWidth,
                    status == 1 ? Color.parseColor("#D38363") : Color.parseColor("#E0A68F"),
                    mDp39 / 2, Color.TRANSPARENT));
        } else {
            view.setBackgroundDrawable(ResourceUtil2.getShapeRoundBg(mStrokeWidth, Color.WHITE,
                    mDp39 / 2, Color.TRANSPARENT));
        }
    }

    /**
     * status 1 picks one color whatever the value of current; otherwise the current day and the
     * other days each get their own color.
     */
    public void setTextColor(TextView view, int current, int status) {
        if (status == 1) {
            view.setTextColor(Color.parseColor("#DDB393"));
        } else {
            view.setTextColor(current == 1 ? Color.parseColor("#B3662D") : Color.parseColor
                    ("#C38557"));
        }
    }

    /**
     * Chooses among three icons. status 1 gives the checked-in icon. Otherwise current 1 gives the
     * needs-check-in icon, and anything else gives the not-checked-in icon.
     */
    private int getIconId(int current, int status) {
        int iconId;
        if (status == 1) {
            iconId = R.drawable.icon_welfare_has_check_in;
        } else {
            iconId = current == 1 ? R.drawable.icon_welfare_need_check_in : R.drawable
                    .icon_welfare_not_check_in;
        }
        return iconId;
    }

    public WelfareCheckInLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WelfareCheckInLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
