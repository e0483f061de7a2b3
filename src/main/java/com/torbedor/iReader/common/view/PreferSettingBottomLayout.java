/*
 * Builds the bottom bar of the preference page, a vertical stack of a horizontal label strip, a
 * thin gradient ShadowView and a full-width bold done button. Its FrameLayout params with BOTTOM
 * gravity mean it expects a FrameLayout parent. The strip starts hidden. Callers build chips with
 * getLabelView, add them to mLabelContent and show mLabelScrollView. Each chip's delete icon
 * carries its index as a tag, and refeshTag renumbers the tags after chips are removed. While a
 * finger is on the strip, PluginRely gestures are switched off, and they come back on when the
 * touch ends.
 */
package com.torbedor.iReader.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.util.CommonUtil;
import com.torbedor.iReader.common.util.ResourceUtil2;
import com.torbedor.iReader.common.widiget.ShadowView;
import com.torbedor.iReader.plugin.PluginRely;

/**
 * 偏好设置页面完成按钮
 */
public class PreferSettingBottomLayout extends LinearLayout {

    public HorizontalScrollView mLabelScrollView;
    public LinearLayout mLabelContent;
    public TextView mDoneButton;

    /**
     * Cached in init because getLabelView needs these sizes long after construction.
     */
    private int mDp3;
    private int mDp6;
    private int mDp8;
    private int mDp9;
    private int mDp2;

    /**
     * Holds the x of the last ACTION_DOWN, compared against on each ACTION_MOVE.
     */
    private float mLastMoveX;

    public PreferSettingBottomLayout(Context context) {
        super(context);
        init();
    }

    private void init() {
        final int textSize = CommonUtil.dipToPixel(getContext(), 14);
        mDp3 = CommonUtil.dipToPixel(getContext(), 3);
        mDp8 = CommonUtil.dipToPixel(getContext(), 8);
        mDp9 = CommonUtil.dipToPixel(getContext(), 9);
        mDp6 = CommonUtil.dipToPixel(getContext(), 6);
        mDp2 = CommonUtil.dipToPixel(getContext(), 2);

        setOrientation(VERTICAL);

        FrameLayout.LayoutParams baselayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        baselayoutParams.gravity = Gravity.BOTTOM;
        this.setLayoutParams(baselayoutParams);
        // Every event still reaches super.dispatchTouchEvent, so the strip scrolls as usual. The
        // switch only switches PluginRely gestures off on down and on sideways moves, and back on
        // when the touch ends.
        mLabelScrollView = new HorizontalScrollView(getContext()) {
            @Override
            public boolean dispatchTouchEvent(MotionEvent ev) {
                float x = ev.getX();
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        PluginRely.enableGesture(false);
                        mLastMoveX = x;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (x > mLastMoveX) {
                            PluginRely.enableGesture(false);
                        } else if (x < mLastMoveX) {
                            PluginRely.enableGesture(false);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    // CANCEL is handled with UP, so a touch taken over by a parent still switches
                    // gestures back on instead of leaving them off.
                    case MotionEvent.ACTION_CANCEL:
                        PluginRely.enableGesture(true);
                        break;
                    default:
                        break;
                }

                return super.dispatchTouchEvent(ev);
            }
        };
        // GONE, so the bar shows only the shadow and the button until a caller reveals the strip.
        mLabelScrollView.setVisibility(GONE);

        //水平不显示垂直滚动条相对应的就是setVerticalScrollBarEnabled
        mLabelScrollView.setHorizontalScrollBarEnabled(false);
        mLabelScrollView.setBackgroundColor(getResources().getColor(R.color.color_white_95));
        LayoutParams horizontalScrollViewLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(mLabelScrollView, horizontalScrollViewLayoutParams);

        //水平的滚动view中添加horizontalLinearLayout，这样子布局就可以根据个数扩展长度了
        mLabelContent = new LinearLayout(getContext());
        mLabelContent.setOrientation(LinearLayout.HORIZONTAL);
        mLabelContent.setPadding(mDp8, mDp6, mDp8, 0);
        mLabelContent.setBackgroundColor(getResources().getColor(R.color.color_white_95));
        LayoutParams itemLabelLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        // A HorizontalScrollView takes a single direct child, so chips go into mLabelContent,
        // which widens with each one added.
        mLabelScrollView.addView(mLabelContent, itemLabelLayoutParams);

        ShadowView shadow = new ShadowView(getContext());
        shadow.setBackgroundColor(getResources().getColor(R.color.color_white_95));
        LayoutParams shadowLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, mDp6);
        // Draws the gradient from transparent to common_white_5 over the bar's width and 6 dip
        // amounts of height.
        shadow.setGradientBackgracd(new int[]{getResources().getColor(R.color.transparent), getResources().getColor(R.color.common_white_5)});
        addView(shadow, shadowLayoutParams);

        mDoneButton = new TextView(getContext());
        mDoneButton.setTextSize(16);
        mDoneButton.setSingleLine();
        mDoneButton.getPaint().setFakeBoldText(true);
        mDoneButton.setBackgroundColor(getResources().getColor(R.color.white));
        mDoneButton.setGravity(Gravity.CENTER_HORIZONTAL);
        // The 14-dip pixel value is used here as top and bottom padding, not as a text size.
        mDoneButton.setPadding(0, textSize, 0, textSize);

        final LayoutParams doneButtonParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(mDoneButton, doneButtonParams);
    }

    public PreferSettingBottomLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PreferSettingBottomLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 获取TagView
     *
     * @param tag         点击删除Tag，需要告知页面删除Tagx
     * @param labelName   标签的内容
     * @return TagView
     */
    public LinearLayout getLabelView(String labelName, int tag, OnClickListener onClickListener) {
        // Returns a detached chip with its own params, which include an 8-dip right margin and
        // vertical centering. The caller adds it to mLabelContent.
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setBackgroundDrawable(ResourceUtil2.getShapeRoundBg(0, 0, mDp9, getResources().getColor(R.color.common_label_bg)));
        LinearLayout.LayoutParams linearLayoutLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayoutLayoutParams.rightMargin = mDp8;
        linearLayoutLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        linearLayout.setLayoutParams(linearLayoutLayoutParams);

        TextView textView = new TextView(getContext());
        textView.setTextSize(11);
        textView.setTextColor(getResources().getColor(R.color.common_text_secondary));
        textView.setSingleLine();
        textView.setText(labelName);
        LinearLayout.LayoutParams textViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textViewLayoutParams.topMargin = textViewLayoutParams.bottomMargin = mDp3;
        textViewLayoutParams.leftMargin = mDp8;
        textView.setLayoutParams(textViewLayoutParams);
        linearLayout.addView(textView, textViewLayoutParams);
        // The delete icon is the chip's second child (index 1), which refeshTag relies on.
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(R.drawable.icon_deleter);
        imageView.setPadding(mDp6, mDp6, mDp6, mDp6);
        // The listener receives this ImageView, so the int tag tells it which chip was tapped.
        imageView.setTag(tag);
        // The icon is 21 by 21 dip amounts (6 + 9 + 6), and the 6 padding on each side leaves 9
        // for the drawable.
        LayoutParams imgLayoutParam = new LinearLayout.LayoutParams(mDp6 + mDp9 + mDp6, mDp9 + mDp6 + mDp6);
        imgLayoutParam.rightMargin = mDp2;
        linearLayout.addView(imageView, imgLayoutParam);
        imageView.setOnClickListener(onClickListener);
        return linearLayout;
    }


    /**
     * Sets each chip's delete-icon tag to its current position, so after removing the middle chip
     * of tags 0, 1, 2 the rest become 0, 1. Every child of mLabelContent must be a chip from
     * getLabelView, or the cast and getChildAt(1) fail.
     */
    public void refeshTag() {
        if (mLabelContent != null) {
            for (int i = 0; i < mLabelContent.getChildCount(); i++) {
                LinearLayout linearLayout = (LinearLayout) mLabelContent.getChildAt(i);
                if (linearLayout != null) {
                    linearLayout.getChildAt(1).setTag(i);
                }
            }
        }
    }
}
