/*
 * Builds a reward-claim dialog body entirely in code: a transparent vertical LinearLayout holding
 * a close icon at the top right and, below it, a fixed-width inner panel with a bold title, a
 * subtitle and two rounded buttons stacked vertically. Every constructor calls initView, so all
 * children exist as soon as the layout is created. All sizes come from dimension resources,
 * resolved once to whole pixels. The subtitle and complete label come from string resources here.
 * Callers fill in the title and share label through the public fields and attach click handlers to
 * them.
 */
package com.torbedor.iReader.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.util.ResourceUtil2;

public class WelfareReceiveDialogLayout extends LinearLayout {

    public ImageView mCloseView;
    public TextView mTitleView; 
    public TextView mSubTitle;
    public TextView mCompleteView;
    public TextView mShareView;

    public WelfareReceiveDialogLayout(Context context) {
        super(context);
        initView();
    }

    public WelfareReceiveDialogLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public WelfareReceiveDialogLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }
    
    /**
     * Children are added in order, and that order sets their vertical position: the close icon
     * first, then the panel. Inside the panel come the title, the subtitle, the complete button
     * and the share button.
     */
    private void initView() {
        // 完成按钮 距离上方的距离
        int completeViewBottomMargin = getResources().getDimensionPixelOffset(R.dimen.dp_48);
        int shareViewBottomMargin = getResources().getDimensionPixelOffset(R.dimen.dp_8);
        int roundSize = getResources().getDimensionPixelOffset(R.dimen.dp_9);
        
        int margin = getResources().getDimensionPixelOffset(R.dimen.dp_36);
        int closeBottomMargin = getResources().getDimensionPixelOffset(R.dimen.dp_28);
        // 关闭按钮  距离 底部的距离
        int closeBottomMargin2 = getResources().getDimensionPixelOffset(R.dimen.dp_30);
        
        int sizeMargin = getResources().getDimensionPixelOffset(R.dimen.dp_32);
        int dialogWidth = getResources().getDimensionPixelOffset(R.dimen.dp_288);
        
        int subTitleTopMargin = getResources().getDimensionPixelOffset(R.dimen.dp_12);
        int strokeWidth = getResources().getDimensionPixelOffset(R.dimen.dp_1);
        int buttonSpace = getResources().getDimensionPixelOffset(R.dimen.dp_42);
        
        int buttonBottom = getResources().getDimensionPixelOffset(R.dimen.dp_24);
        int dialogBottomMargin = getResources().getDimensionPixelOffset(R.dimen.dp_54);
        
        // Text sizes are read as pixel offsets and later applied with COMPLEX_UNIT_PX, so the
        // resource conversion is the only scaling they get.
        int titleSize = getResources().getDimensionPixelOffset(R.dimen.sp_16);
        int subtitleSize = getResources().getDimensionPixelOffset(R.dimen.sp_12);
        int buttonTextSize = getResources().getDimensionPixelOffset(R.dimen.sp_13);
        
        setOrientation(LinearLayout.VERTICAL);
        // A transparent background means only the close icon and the panel's own drawable are
        // visible.
        setBackgroundColor(getResources().getColor(R.color.transparent));
        
        mCloseView = new ImageView(getContext());
        // The close icon is set as a bitmap fetched through the VolleyLoader singleton by drawable
        // id, not as a drawable resource.
        mCloseView.setImageBitmap(VolleyLoader.getInstance().get(getContext(), R.drawable.icon_close));
        
        LayoutParams closeLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Gravity.RIGHT places the icon against the right edge, inset by the same margin value the
        // panel uses on its sides. The bottom margin (closeBottomMargin2) is the gap above the
        // panel.
        closeLp.gravity = Gravity.RIGHT;
        closeLp.rightMargin = margin;
        closeLp.bottomMargin = closeBottomMargin2;
        addView(mCloseView, closeLp);
        
        LinearLayout mRootLayout = new LinearLayout(getContext());
        mRootLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.welfare_center_dialog_bg));
        mRootLayout.setOrientation(LinearLayout.VERTICAL);
        
        // The panel has a fixed width of dialogWidth and wraps its height around its four
        // children.
        LayoutParams rootLp = new LayoutParams(dialogWidth, LayoutParams.WRAP_CONTENT);
        rootLp.gravity = Gravity.CENTER_HORIZONTAL;
        rootLp.rightMargin = margin;
        rootLp.leftMargin = margin;
        rootLp.bottomMargin = dialogBottomMargin;
        
        addView(mRootLayout, rootLp);
        
        mTitleView = new TextView(getContext());
        mTitleView.setTextColor(getResources().getColor(R.color.common_text_secondary));
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        // Bold is faked on the Paint rather than by changing the typeface.
        mTitleView.getPaint().setFakeBoldText(true);
        
        LayoutParams tittleLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tittleLp.gravity = Gravity.CENTER_HORIZONTAL;
        tittleLp.topMargin = sizeMargin;
        // The title gets no text here, so it stays empty until a caller sets mTitleView.
        mRootLayout.addView(mTitleView, tittleLp); 
        
        mSubTitle =  new TextView(getContext());
        mSubTitle.setTextColor(getResources().getColor(R.color.common_text_tertiary));
        mSubTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, subtitleSize);
        mSubTitle.setText(getResources().getString(R.string.welfare_center_receive_dialog_subtitle));
        LayoutParams subTitleLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        subTitleLp.gravity = Gravity.CENTER_HORIZONTAL;
        subTitleLp.topMargin = subTitleTopMargin;
        mRootLayout.addView(mSubTitle, subTitleLp); 
        
        mCompleteView = new TextView(getContext());
        mCompleteView.setText(getResources().getString(R.string.welfare_center_receive_dialog_complete));
        mCompleteView.setTextColor(getResources().getColor(R.color.white));
        mCompleteView.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSize);
        mCompleteView.setGravity(Gravity.CENTER);
        // The same margin value that insets the icon and panel is also the button height. Half of
        // it, margin / 2, is passed to ResourceUtil2.getShapeRoundBg together with the 1dp stroke
        // width and white. This button passes transparent as the last color, where the share
        // button passes white.
        mCompleteView.setBackgroundDrawable(ResourceUtil2.getShapeRoundBg(strokeWidth, getResources().getColor(R.color.white), margin / 2, getResources().getColor(R.color.transparent)));
        // MATCH_PARENT minus buttonSpace on both sides makes the button dialogWidth - 2 *
        // buttonSpace wide. In dp that is 288 - 2 * 42 = 204.
        LayoutParams completeViewLp  = new LayoutParams(LayoutParams.MATCH_PARENT, margin);
        
        completeViewLp.gravity = Gravity.CENTER_HORIZONTAL;
        completeViewLp.topMargin = completeViewBottomMargin;
        completeViewLp.rightMargin = buttonSpace;
        completeViewLp.leftMargin = buttonSpace;
        mRootLayout.addView(mCompleteView, completeViewLp);
        
        mShareView = new TextView(getContext());
        // The text color is a fixed ARGB literal rather than a color resource. The label text is
        // not set here.
        mShareView.setTextColor(0xFF9A712F);
        mShareView.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSize);
        mShareView.setGravity(Gravity.CENTER);
        mShareView.setBackgroundDrawable(ResourceUtil2.getShapeRoundBg(strokeWidth, getResources().getColor(R.color.white), margin / 2, getResources().getColor(R.color.white)));
        LayoutParams shareViewLp  = new LayoutParams(LayoutParams.MATCH_PARENT, margin);
        shareViewLp.gravity = Gravity.CENTER_HORIZONTAL;
        // The share button sits subTitleTopMargin below the complete button. Its buttonBottom
        // margin is the space left between it and the panel's bottom edge.
        shareViewLp.topMargin = subTitleTopMargin;
        shareViewLp.rightMargin = buttonSpace;
        shareViewLp.leftMargin = buttonSpace;
        shareViewLp.bottomMargin = buttonBottom;
        mRootLayout.addView(mShareView, shareViewLp);
    }

}
