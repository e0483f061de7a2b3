/*
 * Builds a settings category row entirely in code, for use as a RecyclerView item: two title
 * labels share the left edge, and two preview check boxes sit in a full-width horizontal strip
 * centred vertically. The "expand" label and check box start visible and the "close" pair starts
 * invisible, so both pairs keep their space and the row's size does not change when outside code
 * swaps their visibility. The children are exposed as public fields, and every instance shares the
 * dp sizes computed once at class load.
 */
package com.torbedor.iReader.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.util.CommonUtil;
import com.torbedor.iReader.common.widiget.PreviewCheckBox;
import com.torbedor.iReader.plugin.PluginRely;

/**
 * 二级配置的分类标题view
 */
public class SecondPreferenceTypeRelativeLayout extends RelativeLayout {

    /**
     * Converted once at class initialisation through PluginRely's app context, so that context
     * must exist before this class is first used; every instance shares these pixel values.
     */
    public static final int sDp10 = CommonUtil.dipToPixel(PluginRely.getAppContext(), 10);
    public static final int sDp5 = CommonUtil.dipToPixel(PluginRely.getAppContext(), 5);
    public static final int sDp14 = CommonUtil.dipToPixel(PluginRely.getAppContext(), 14);
    public static final int sDp30 = CommonUtil.dipToPixel(PluginRely.getAppContext(), 30);
    public static final int sDp40 = CommonUtil.dipToPixel(PluginRely.getAppContext(), 40);
    /**
     * Loaded once per row and passed to both check boxes through setSelectDefaultBp.
     */
    private Bitmap mDefaultBp;

    /**
     * Public so code holding the row can set text, state and visibility directly; nothing in this
     * class changes them after init.
     */
    public TextView mTvExpandName;
    public TextView mTvCloseName;
    public PreviewCheckBox mCloseCheckBox;
    public PreviewCheckBox mExpandCheckBox;

    public SecondPreferenceTypeRelativeLayout(Context context) {
        this(context, null);
    }

    public SecondPreferenceTypeRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so init runs exactly once whichever constructor
     * inflates the view.
     */
    public SecondPreferenceTypeRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mDefaultBp = VolleyLoader.getInstance().get(context, R.drawable.icon_preference_preview_check_off);
        // The row sets its own RecyclerView params: full parent width, wrap-content height.
        setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        // 展开名字
        mTvExpandName = new TextView(context);
        // The 10dp top and bottom padding on the labels and check boxes is what gives the
        // wrap-content row its height.
        mTvExpandName.setPadding(0, sDp10, 0, sDp10);
        // Both labels align to the parent's left edge and differ only in left margin (40dp against
        // 10dp), so they overlap in the same band with different indents.
        mTvExpandName.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mTvExpandName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        mTvExpandName.setTextColor(0xFF222222);
        ((LayoutParams) mTvExpandName.getLayoutParams()).addRule(ALIGN_PARENT_LEFT, TRUE);
        ((LayoutParams) mTvExpandName.getLayoutParams()).leftMargin = sDp40;
        // 关闭名字
        mTvCloseName = new TextView(context);
        mTvCloseName.setPadding(0, sDp10, 0, sDp10);
        // INVISIBLE rather than GONE keeps the close label in measurement, so showing it later
        // does not resize the row.
        mTvCloseName.setVisibility(INVISIBLE);
        mTvCloseName.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mTvCloseName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        mTvCloseName.setTextColor(0xFF222222);
        ((LayoutParams) mTvCloseName.getLayoutParams()).addRule(ALIGN_PARENT_LEFT, TRUE);
        ((LayoutParams) mTvCloseName.getLayoutParams()).leftMargin = sDp10;

        // Added in this order, the close label draws above the expand label where they overlap.
        addView(mTvExpandName);
        addView(mTvCloseName);

        // 勾选框容器
        LinearLayout chooseLl = new LinearLayout(context);
        chooseLl.setGravity(Gravity.CENTER_VERTICAL);
        // A match-parent width lets the weighted spacers place the check boxes at proportional
        // positions, whatever the label length.
        chooseLl.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        ((LayoutParams) chooseLl.getLayoutParams()).addRule(CENTER_VERTICAL, TRUE);
        chooseLl.setOrientation(LinearLayout.HORIZONTAL);

        // 占位
        View left = new View(context);
        // Zero width with weight 1 on both spacers splits the leftover width evenly; in a 360px
        // row with two 40px boxes and a 30px right margin, each spacer gets (360-80-30)/2 = 125px.
        left.setLayoutParams(new LinearLayout.LayoutParams(0,sDp14));
        ((LinearLayout.LayoutParams) left.getLayoutParams()).weight = 1f;
        chooseLl.addView(left);

        // 关闭
        mCloseCheckBox = new PreviewCheckBox(context);
        mCloseCheckBox.setPadding(sDp10, sDp10, sDp10, sDp10);
        mCloseCheckBox.setSelectDefaultBp(mDefaultBp);
        // Invisible but still laid out, so the expand check box stays in the same place when the
        // close box is shown.
        mCloseCheckBox.setVisibility(INVISIBLE);
        mCloseCheckBox.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        chooseLl.addView(mCloseCheckBox);

        // 占位
        View center = new View(context);
        center.setLayoutParams(new LinearLayout.LayoutParams(0,sDp14));
        ((LinearLayout.LayoutParams) center.getLayoutParams()).weight = 1f;
        chooseLl.addView(center);

        // 展开
        mExpandCheckBox = new PreviewCheckBox(context);
        mExpandCheckBox.setPadding(sDp10, sDp10, sDp10, sDp10);
        mExpandCheckBox.setSelectDefaultBp(mDefaultBp);
        // The 30dp right margin keeps the expand box off the row's right edge and is taken from
        // the width the spacers share.
        mExpandCheckBox.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        ((LinearLayout.LayoutParams) mExpandCheckBox.getLayoutParams()).rightMargin = sDp30;
        chooseLl.addView(mExpandCheckBox);

        // Added last, so the check box strip draws on top of both labels.
        addView(chooseLl);
    }
}
