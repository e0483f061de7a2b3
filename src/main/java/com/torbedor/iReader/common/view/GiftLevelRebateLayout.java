/*
 * Builds, in code, a vertical section for the level rebate: an 8dp grey divider, a bold title, a
 * small LineTextView caption, a row with two text lines on the left and a claim button on the
 * right, and a thin bottom line. All views are created once in init. The public methods only
 * change text, visibility, the button's enabled state or its callback. The button's click goes
 * through mButtonListener, which the handler reads on every click, so it may be set at any time.
 */
package com.torbedor.iReader.common.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.util.CommonUtil;

public class GiftLevelRebateLayout extends LinearLayout {
    private RelativeLayout mCenterLayout;
    private TextView       mDescrptionTv;
    private LineTextView mMSmallTitle;
    View mTopDivider;
    //提交button
    private RoundShapeButton mGetButton;

    private TextView mCastTv;
    private TextView mBigTitle;
    private View     mLineView;
    //按钮回调
    private ButtonListener mButtonListener;

    public GiftLevelRebateLayout(Context context) {
        super(context);
        init(context);
    }

    public GiftLevelRebateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GiftLevelRebateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        // The layout sets its own full-width, wrap-content params. A parent that adds it with
        // other params replaces these.
        LayoutParams layoutParams=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);
        initView(context);
    }

    private void initView(Context context) {
        //分割线
        int padding = CommonUtil.dipToPixel2(context, 20);
        mTopDivider = new View(context);
        mTopDivider.setBackgroundColor(getResources().getColor(R.color.divider_color));
        int dp8 = CommonUtil.dipToPixel(context, 8);
        // The divider is 8dp tall and sits 8dp below the top edge, so it ends 16dp from the top.
        LayoutParams vishuParams=new LayoutParams(LayoutParams.MATCH_PARENT, dp8);
        vishuParams.topMargin = dp8;
        addView(mTopDivider,vishuParams);

        //标题
        mBigTitle = new TextView(context);
        mBigTitle.setId(R.id.level_rebate_title);
        mBigTitle.setTextSize(16);
        mBigTitle.getPaint().setFakeBoldText(true);
        mBigTitle.setTextColor(Color.parseColor("#FF222222"));
        mBigTitle.setText("升级礼包领取记录");
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.setMargins(padding,CommonUtil.dipToPixel2(context, 16), padding, 0);
        addView(mBigTitle,titleParams);

        //节点描述
        mMSmallTitle = new LineTextView(context);
        mMSmallTitle.setTextSize(13);
        mMSmallTitle.setTextColor(Color.parseColor("#222222"));
        mMSmallTitle.setText("消费特权");
        mMSmallTitle.setId(R.id.level_rebate_small_title);
        // The caption gets a fixed 152dp by 13dp box rather than wrap-content, so its text is
        // bounded by that box.
        LayoutParams contentParams = new LayoutParams(CommonUtil.dipToPixel2(context,152),CommonUtil.dipToPixel2(context,13));
        contentParams.bottomMargin = padding;
        contentParams.leftMargin = padding;
        contentParams.topMargin = padding;
        addView(mMSmallTitle,contentParams);

        mCenterLayout = new RelativeLayout(context);
        mCenterLayout.setPadding(padding, 0, padding, 0);

        LinearLayout textLayout = new LinearLayout(context);
        textLayout.setOrientation(VERTICAL);

        //描述
        mDescrptionTv = new TextView(context);
        mDescrptionTv.setTextSize(13);
        mDescrptionTv.setTextColor(Color.parseColor("#A6222222"));
        mDescrptionTv.setText("累计消费满500阅饼送10代金券");
        LayoutParams descParams=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        descParams.bottomMargin = CommonUtil.dipToPixel2(context,12);
        textLayout.addView(mDescrptionTv,descParams);

        mCastTv = new TextView(context);
        mCastTv.setTextSize(13);
        mCastTv.setTextColor(Color.parseColor("#A6222222"));
        LayoutParams castParams=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        mCastTv.setLayoutParams(castParams);
        // setInfo later replaces this with the same resource formatted with level and coupon.
        mCastTv.setText(R.string.level_rebate);
        textLayout.addView(mCastTv);

        // The text column is pinned left and centered vertically, opposite the button, which is
        // pinned right in the same row.
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        textParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mCenterLayout.addView(textLayout, textParams);

        mGetButton = new RoundShapeButton(context);
        mGetButton.setText("领取");

        mGetButton.setTextColor(getResources().getColor(R.color.gift_center_gift));
        int dp10 = CommonUtil.dipToPixel(context, 10);
        int dp4 = CommonUtil.dipToPixel(context, 4);
        //设置padding
        mGetButton.setPadding(dp10, dp4, dp10, dp4);
        //右边可以领取
        RelativeLayout.LayoutParams rBtnLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rBtnLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rBtnLp.addRule(RelativeLayout.CENTER_VERTICAL);
        rBtnLp.addRule(RelativeLayout.ALIGN_RIGHT);
        mCenterLayout.addView(mGetButton, rBtnLp);
        mGetButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check lets clicks arrive before setButtonListener is called; such
                // clicks are ignored.
                if (mButtonListener != null) {
                    mButtonListener.onclick();
                }
            }
        });

        LayoutParams centerParams=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        centerParams.bottomMargin = CommonUtil.dipToPixel2(context,16);
        addView(mCenterLayout,centerParams);

        //分割线
        mLineView = new View(context);
        mLineView.setBackgroundColor(Color.parseColor("#1A222222"));
        // A faint grey hairline 0.33dp tall, inset 20dp on both sides to line up with the text
        // above.
        LayoutParams lineParams=new LayoutParams(LayoutParams.MATCH_PARENT, CommonUtil.dipToPixel(getContext(), 0.33f));
        lineParams.setMargins(padding,0,padding,0);
        addView(mLineView,lineParams);
    }

    /**
     * Hides the caption, the text-and-button row and the bottom line, but leaves the top divider
     * and title showing. GONE also frees their space, and no method here makes them visible again.
     */
    public void goneLevelRebate(){
        mCenterLayout.setVisibility(GONE);
        mMSmallTitle.setVisibility(GONE);
        mLineView.setVisibility(GONE);
    }

    public void setButtonEnable(boolean status) {
        mGetButton.setEnable(status);
    }

    public void setButtonListener(ButtonListener buttonListener) {
        this.mButtonListener = buttonListener;
    }

    public void setButtonText(String str) {
        mGetButton.setText(str);
    }

    /**
     * The first line takes the caller's text as is. The second is built from the level_rebate
     * resource with level and coupon as its two format arguments, in that order; for example,
     * level 4 and coupon 10 are inserted as 4 then 10.
     */
    public void setInfo(String descirption ,int level,int coupon) {
        mDescrptionTv.setText(descirption);
        //节点描述
        mCastTv.setText(getContext().getString(R.string.level_rebate, level,coupon));
    }
}
