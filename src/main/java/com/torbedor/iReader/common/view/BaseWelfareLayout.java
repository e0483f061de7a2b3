/*
 * Builds a vertical card for the welfare center list: a bold 16dp title over a 12dp subtitle, on a
 * background from ResourceUtil2.getShapeRoundBg with mDp10 and white, with 16dp side margins. The
 * margins are set as RecyclerView.LayoutParams so the card can be used directly as a list item.
 * After adding both text views, initView calls customView with itself, which is the hook
 * subclasses override to append their own content below the subtitle.
 */
package com.torbedor.iReader.common.view;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.util.ResourceUtil2;
import com.torbedor.iReader.common.util.CommonUtil;

/**
 * 福利中心基础布局
 */
public class BaseWelfareLayout extends LinearLayout {
    public TextView mTitleView;
    public TextView mSubTitle;
    /**
     * Public so callers and subclasses can change the item margins; the same object is the view's
     * layout params.
     */
    public RecyclerView.LayoutParams params;

    public int mDp10;
    public int mDp16;
    public int mDp6;


    public BaseWelfareLayout(Context context) {
        super(context);
        initView();
    }

    public BaseWelfareLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BaseWelfareLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {

        // Pixel values are computed once from dp and reused for margins and the background.
        mDp10 = CommonUtil.dipToPixel(getContext(), 10);
        mDp16 = CommonUtil.dipToPixel(getContext(), 16);
        mDp6 = CommonUtil.dipToPixel(getContext(), 6);

        setOrientation(VERTICAL);
        setBackgroundDrawable(ResourceUtil2.getShapeRoundBg(0, 0, mDp10, getResources().getColor(R.color.white)));
        //左右间距16
        params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        this.params.leftMargin = params.rightMargin = mDp16;

        setLayoutParams(this.params);

        mTitleView = new TextView(getContext());
        mTitleView.setTextColor(getResources().getColor(R.color.common_text_primary));
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        TextPaint titlePaint = mTitleView.getPaint();
        titlePaint.setFakeBoldText(true);//加粗
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The title gets 16dp on the left, right and top; the subtitle below adds only a 6dp top
        // gap.
        ll.leftMargin = ll.rightMargin = ll.topMargin = mDp16;
        addView(mTitleView, ll);

        mSubTitle = new TextView(getContext());
        mSubTitle.setTextColor(getResources().getColor(R.color.common_text_tertiary));
        mSubTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        ll = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ll.leftMargin = ll.rightMargin = mDp16;
        ll.topMargin = mDp6;

        addView(mSubTitle, ll);

        // Runs inside the constructor, so an override executes before the subclass's field
        // initializers and constructor body have run.
        customView(BaseWelfareLayout.this);
    }

    /**
     * 自定义填充view，用来拓展view
     */
    public void customView(View view) {

    }
}
